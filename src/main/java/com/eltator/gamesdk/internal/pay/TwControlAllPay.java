/*
 * Starts an Alipay payment through TwMobileSecurePayer and maps its three outcomes onto the SDK's
 * result channels. Each outcome goes both to the plugin result listener and, as a PayResultEvent,
 * to the default EventBus: code 10 for success, 11 for failure and 33 for cancel. Every outcome
 * also releases the fast-click guard keyed "AliPayTag".
 */
package com.eltator.gamesdk.internal.pay;

import android.app.Activity;
import android.content.Context;

import com.eltator.alipay.TwMobileSecurePayer;
import com.eltator.alipay.callback.AlipayResultCallBack;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import de.greenrobot.event.EventBus;

public class TwControlAllPay {
	private static final String TAG = "TwControlAllPay";

	/**
	 * Static lock, so calls to alipay are serialized across all instances, not only within one
	 * object.
	 */
	private static final Object object = new Object();
	private String alipayId = null;

	private final Context mContext;	
	
	public TwControlAllPay(Context con) {
		this.mContext = con;				
	}




	/**
	 * The stored context must be an Activity; otherwise the cast throws, the exception is only
	 * printed, and no result callback or event fires.
	 */
	public void alipay(String payInfo) {

		synchronized (object) {

			try {				
				new TwMobileSecurePayer().pay(payInfo, (Activity) mContext, new AlipayResultCallBack() {

					@Override
					public void payCancel(int code, String payInfo, String payMsg) {
						SDKPlugin.getInstance().getPluginResultListener().onResult(33,"pay cancel");
						EventBus.getDefault().post(new PayResultEvent(33,"pay cancel"));
						// Cancel and failure also send a log report carrying the payer's info and
						// message, as kinds 4 and 5; success sends none.
						String msg = "payInfo:" + payInfo + "\n" +
								"payMsg:" + payMsg;
						LogReportUtils.getDefault().onLoginErrorReport(4, 0,msg,"","");

                        IsFastClickUtils.setFastClickTrue("AliPayTag");
					}

					@Override
					public void payFail(int code, String payInfo, String payMsg) {
						SDKPlugin.getInstance().getPluginResultListener().onResult(11,"pay fail");
						EventBus.getDefault().post(new PayResultEvent(11,"pay fail"));
						String msg = "payInfo:" + payInfo + "\n" +
								"payMsg:" + payMsg;
						LogReportUtils.getDefault().onLoginErrorReport(5, 0,msg,"","");
                        IsFastClickUtils.setFastClickTrue("AliPayTag");
					}

					@Override

					public void paySuccess(int code, String payInfo, String payMsg) {
						SDKPlugin.getInstance().getPluginResultListener().onResult(10,"pay success");
						EventBus.getDefault().post(new PayResultEvent(10,"pay success"));
                        //解除点击延时
                        IsFastClickUtils.setFastClickTrue("AliPayTag");
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public String getAlipayId() {
		return alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}
}

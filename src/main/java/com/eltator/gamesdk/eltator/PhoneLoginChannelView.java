/*
 * Builds a phone-number login panel that passes the current channel id on success. Tapping the
 * code button posts the typed phone number under the get_login_phone_code action. A successful
 * reply starts the button's countdown and is kept in commentResult. Tapping login then posts that
 * reply's session id with the typed code under check_login_phone_code and, on success, hands the
 * returned account to LoginController. Login must follow a successful code request, since
 * commentResult stays null until then.
 */
package com.eltator.gamesdk.eltator;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 *@描述 渠道的手机号登录，登录时传入当前渠道ID
 */

public class PhoneLoginChannelView extends FrameLayout implements View.OnClickListener {

	/**
	 * Layout inflated with this view as its parent, so the lookups in initViews find the children
	 * attached here.
	 */
	private final View rootView;
	private EditText phoneInput;
	private EditText codeInput;
	private CountDownTimerButton getCodeButton;
	private Button loginButton;

	/**
	 * Reply from the last successful code request. Its session id ties the later code check to
	 * that request, and a failed resend leaves the earlier reply in place.
	 */
	private CommentHttpResult commentResult;
	private Activity activity;

	public PhoneLoginChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or the cast throws; toasts and loading dialogs are
		// shown on it.
		activity = (Activity) context;
		int layoutId = TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao");
		rootView = inflate(context, layoutId, this);
		initViews();
	}

	public PhoneLoginChannelView(Context context) {
		super(context);
		activity = (Activity) context;
		int layoutId = TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao");
		rootView = inflate(context, layoutId, this);
		initViews();
	}

	private void initViews() {
		phoneInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
		codeInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id",  "eltator_verificationcode_input"));
		getCodeButton = (CountDownTimerButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
		loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_phonenum"));
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == getCodeButton){
			getVerificationCode();
		} else if(v == loginButton){
			login();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode(){
		LoadingDialog.show(activity, "验证码发送中", true);
		TwHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("get_login_phone_code")
				.addParams("phone", phoneInput.getText().toString())
				.build()
				.execute(new CallBackAdapter(CommentHttpResult.class) {
					@Override
					protected void onNext(BaseData baseData) {
						onCommentResult((CommentHttpResult) baseData);
					}

					protected void onCommentResult(CommentHttpResult t) {
						getCodeButton.startCountDown();
						commentResult = t;
						ToastUtils.toastShow(activity, "发送验证码成功");
					}

					@Override
					protected void onError(int status_code, String msg) {
						ToastUtils.toastShow(activity, msg);
					}


				});
	}

	private void login(){
		// Without a stored reply there is no session id to send, so the user is told to request a
		// code first.
		if(commentResult != null) {
			LoadingDialog.show(activity, "登陆中...", true);
			TwHttpUtils.getInstance()
					.postBASE_URL()
					.addDo("check_login_phone_code")
					.addParams("phpsessid", commentResult.getSessionid())
					.addParams("code", codeInput.getText().toString())
					.build()
					.execute(new CallBackAdapter(LoginReturn.class) {
						@Override
						protected void onNext(BaseData baseData) {
							onLoginResult((LoginReturn)baseData);
						}

						protected void onLoginResult(LoginReturn lr) {
							// Success is shown on the Activity held in TwBaseInfo.gContext, not on
							// this view's own activity. TwBaseInfo.gChannelId is passed as the
							// channel argument and is null until something assigns it.
							LoginController.getInstance().showLoginSuccess((Activity) TwBaseInfo.gContext, lr.getUname(), lr.getPwd(), true, TwBaseInfo.gChannelId,lr.getCancel_reset_login(),lr.getCancel_reset_msg(),true);
							// A registration report, carrying the returned name and uid, is sent
							// only when reg equals 1.
							if(lr.getReg() == 1){
								LogReportUtils.getDefault().onRegisterReport(lr.getUname(), lr.getUid());
							}
						}

						@Override
						protected void onError(int status_code, String msg) {
							ToastUtils.toastShow(activity, msg);
						}

					});
		} else {
			ToastUtils.toastShow(activity, "请先获取验证码");
		}
	}
}

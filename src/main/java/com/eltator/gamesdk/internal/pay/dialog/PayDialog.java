/*
 * Runs the order-confirmation dialog of a payment and carries it through to a result. initView
 * reads the TWPayParams from the arguments and fills the labels. It then picks one of two
 * method-selection layouts from the cached init config and preselects a voucher. A click on WeChat
 * or Alipay saves the order locally and asks the view model for a pay type chosen by which payment
 * app is installed. requestPaySuccess then shows a QR code and polls, opens a web pay page for a
 * result, or hands off to the Alipay app. Outcomes come back through PayResultEvent on EventBus,
 * onActivityResult and the public query callbacks; the flags isQr, isWebWxPay, isWebAliPay and
 * isUnkownPayRet decide whether an order query is sent at all.
 */
package com.eltator.gamesdk.internal.pay.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.dialog.TwCouponDialog;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.internal.pay.TwControlAllPay;
import com.eltator.gamesdk.internal.pay.TwPayContract;
import com.eltator.gamesdk.internal.pay.model.PayDialogViewModel;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TittleBarUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment whose view model is built by provide() with a back reference to this dialog.
 */
public class PayDialog extends AbsDialogFragmentViewController<PayDialogViewModel> implements View.OnClickListener {

  private ImageView closeImg;
  private ImageView qrImg;
  private TextView serviceNameTv;
  private TextView qrServiceNameTv;
  private TextView gameNameTv;
  private LinearLayout wxPayLL;
  private LinearLayout qrLL;
  private LinearLayout zfbpPayLL;
  private PercentRelativeLayout paySelectLL;
  private PercentRelativeLayout payNormalPll;
  private LinearLayout notifyLL;
  private ImageView payNotifyImg;
  private TextView priceTV;
  private TextView gameHintTv;
  private TextView qrGameHintTv;
  private TextView notifyPaomadengTv;
  private TwLoadingDialog twLoadingDialog;
  private TextView qrSelectorTv;
  private TextView priceDiscountTv;
  private TWPayParams mPayParams;
  /**
   * Stays empty until a method is picked, then holds "wx" or "zfb". It is written into the saved
   * order, the pay reports and the failure report.
   */
  private String payChannel = "";
  private TextView tvCouponPrice;
  private TextView tvOriginalPrice;
  private LinearLayout mLinearLayoutNormalPaySelect;
  private RelativeLayout mRelativeLayoutCheckPaySelect;
  private AnimationDrawable mFrameAnim;
  private CustomNestRadioGroup mRadioGroupCheckSelectPay;
  private Button mButtonCheckSelectPay;
  private LinearLayout llRoleInfo;
  private TextView mTextViewPayUIRoleName;
  private LinearLayout mLLCoupon;
  /**
   * Vouchers come from the pay params. setDataAfterCoupon loops over this list, and each of its
   * callers runs only after the list has been checked non-empty.
   */
  private List<TWOrder.VoucherBean> voucherBeanList;
  /**
   * isWebWxPay, isWebAliPay, isUnkownPayRet and isQr are the only conditions under which
   * getOrderResult sends a query. isRequestPay makes requestPaySuccess act once per dialog.
   */
  private boolean isWebWxPay = false;
  private boolean isWebAliPay = false;
  private boolean isUnkownPayRet = false;
  private boolean isQr = false;
  private boolean isRequestPay = false;
  /**
   * Created by startPoll; cancelled and cleared in dismiss so no poll tick runs after the dialog
   * closes.
   */
  CountDownTimer countDownTimer;

  /**
   * False while QR polling runs and true after the timer's final tick. queryOrderPayFail reports a
   * QR failure only once this is true.
   */
  private boolean isPollEnd;

  /**
   * Besides closing, this stops event delivery, clears the global showing flag set in onClick and
   * stops any QR poll.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    EventBus.getDefault().unregister(this);
    Constants.TWPAYDIALOGSHOWING = false;
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @Override
  public String getLayoutId() {
    return "eltator_dialog_pay_v2";
  }

  @Override
  public void initView(final View view) {
    TittleBarUtils tittleBarUtils = new TittleBarUtils(view);
    tittleBarUtils.backEnable(false)
      .tittle("确认订单")
      .tittleEnable(true)
      .imageEnable(false);

    Constants.ISPAYCALLBACK = false;
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back reports the cancel code 33 before closing. Menu is swallowed so it cannot act while
        // the dialog is up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          LogUtil.i("onkeydown");
          SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
          dismiss();
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
          return true;
        }
        return false;
      }
    });
    // Registered before any pay starts, so PayResultEvent reaches onEventMainThread; both dismiss
    // and onDestroyView unregister.
    EventBus.getDefault().register(this);
    getDialog().setCanceledOnTouchOutside(false);
    // Views are looked up by resource name through TwUtils.addRInfo rather than by generated ids.
    notifyLL = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_notify"));
    notifyLL.setVisibility(View.GONE);
    closeImg = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_close"));
    closeImg.setOnClickListener(this);
    serviceNameTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_service_name"));
    gameNameTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_name"));
    wxPayLL = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_wxpay"));
    wxPayLL.setOnClickListener(this);
    zfbpPayLL = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_zfbpay"));
    zfbpPayLL.setOnClickListener(this);
    priceTV = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price"));
    gameHintTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_hint"));
    notifyPaomadengTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_notify"));
    priceDiscountTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price_discount"));
    payNormalPll = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_pll_normal"));
    paySelectLL = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay_select"));
    mLinearLayoutNormalPaySelect = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay"));
    payNotifyImg = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_notify"));
    mRelativeLayoutCheckPaySelect = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_rl_pay_check"));
    mRadioGroupCheckSelectPay = (CustomNestRadioGroup) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_pay"));
    mButtonCheckSelectPay = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_select_pay"));
    mButtonCheckSelectPay.setOnClickListener(this);
    llRoleInfo = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_role_info"));

    mTextViewPayUIRoleName = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_role_name"));
    initQr(view);
    initCoupon(view);
    mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo(getActivity(), "drawable", "eltator_pay_notify_anim"));
    // Must run last: initData and initCouponData write into views found above, including the
    // coupon row and price labels.
    initData(view);
  }

  private void initCoupon(View view) {
    mLLCoupon = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_coupon"));
    tvOriginalPrice = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_or_price"));
    tvCouponPrice = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_coupon_price"));
    tvCouponPrice.setOnClickListener(this);
  }

  private void initQr(View view) {
    qrLL = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_qr"));
    qrImg = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_img"));
    qrSelectorTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_select"));
    qrServiceNameTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_service_name"));
    qrGameHintTv = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_game_hint"));
  }

  private void initData(View view) {
    // setNotifyPaomadeng has an empty body, so a session id changes nothing here.
    if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
      setNotifyPaomadeng();
    }
    Bundle arguments = getArguments();
    if (arguments != null) {
      mPayParams = (TWPayParams) arguments.getSerializable("TWPayParams");
      if (mPayParams != null) {
        // The price and order id are stored as the last pay in shared static fields before any UI
        // work.
        TwPayContract.lastPayMoney = mPayParams.getPrice();
        TwPayContract.lastPayOrderId = mPayParams.getOrderID();
        LogReportUtils.getDefault().onOrderReport(mPayParams);

        FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(mPayParams));

        serviceNameTv.setText("[" + mPayParams.getServerName() + "]");
        gameNameTv.setText(mPayParams.getRoleName());
        priceTV.setText(mPayParams.getPrice() + "元");
        gameHintTv.setText(mPayParams.getProductName());
        initCouponData(mPayParams);
        String initJson = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        // A cached init config with uiConfig checkUp == 1 shows the radio-group layout; any other
        // value or a missing config shows the normal row of pay buttons.
        if (!TextUtils.isEmpty(initJson)) {
          InitBean initBean = JsonUtils.fromJson(initJson, InitBean.class);
          if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
            if (initBean.getData().getUiConfig().getCheckUp() == 1) {
              mRelativeLayoutCheckPaySelect.setVisibility(View.VISIBLE);
            } else {
              mLinearLayoutNormalPaySelect.setVisibility(View.VISIBLE);
            }
          } else {
            mLinearLayoutNormalPaySelect.setVisibility(View.VISIBLE);
          }
          //优惠券显示判断
          if (initBean != null && initBean.getData() != null && initBean.getData().getVoucherConfig() != null) {
            // The coupon row is shown only when voucherConfig use_voucher == 1. With no cached
            // init JSON at all, its visibility is left as the layout defines it.
            if (initBean.getData().getVoucherConfig().getUse_voucher() == 1) {
              mLLCoupon.setVisibility(View.VISIBLE);
            } else {
              mLLCoupon.setVisibility(View.GONE);
            }
          } else {
            mLLCoupon.setVisibility(View.GONE);
          }
        } else {
          mLinearLayoutNormalPaySelect.setVisibility(View.VISIBLE);
        }

        JSONObject json = new JSONObject();
        try {
          // Purchase step "12" is sent with the order number once the view finishes inflating.
          json.put("SDK_PURCHASE_ID", "12");
          json.put("ornum", mPayParams.getOrderID());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        addViewInflateFinishReport(view, true, "SDK_PURCHASE", json);
      } else {
        // Without arguments or pay params, the dialog closes at once and the "pay" event ends as
        // failed.
        dismissAllowingStateLoss();
        Boom.endEvent("pay", false, "TWPayParams is null");
      }
    } else {
      dismissAllowingStateLoss();
      Boom.endEvent("pay", false, "TWPayParams is null");
    }
  }

  /**
   * When vouchers exist, the first one is applied by default. For example, with price 30 and a
   * first voucher of 5, the price label reads 25.0元 and the original price is shown struck
   * through.
   */
  private void initCouponData(TWPayParams twPayParams) {
    voucherBeanList = twPayParams.getVoucher();
    if (voucherBeanList != null && voucherBeanList.size() > 0) {
      tvCouponPrice.setTextColor(getResources().
        getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_red")));
      setDataAfterCoupon(voucherBeanList.get(0).getCode(), voucherBeanList.get(0).getMoney());
    } else {
      tvCouponPrice.setText("暂无可用");
      tvCouponPrice.setTextColor(getResources().
        getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_input_text_color")));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reached when the web pay page started with request code 123 returns. The Alipay click guard
    // is cleared so a retry is not blocked for the full 5 seconds, and the order is queried with a
    // loading indicator.
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.e("网页支付回调 = " + requestCode + " " + resultCode);
    IsFastClickUtils.setFastClickTrue("AliPayTag");
    getOrderResult(true);
  }

  /**
   * 查询订单状态
   */
  private void getOrderResult(boolean showLoad) {
    // The Alipay-app path sets none of these flags, so it is queried only after a code 11
    // PayResultEvent sets isUnkownPayRet.
    if (isUnkownPayRet || isWebWxPay || isQr || isWebAliPay) {
      viewModel.queryOrderStatus(mPayParams.getOrderID(), showLoad);
    }
  }

  /**
   * Success path for an order query. It reports code 10 and records the purchase with the chosen
   * channel. It then deletes the local order stored by saveOrder and closes, which also stops
   * polling.
   */
  public void queryOrderPaySuccess(QueryOrderResultBean queryOrderResultBean) {
    ToastUtils.toastShow(getActivity(), queryOrderResultBean.getErrorMessage());
    SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
    FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(mPayParams));
    LogReportUtils.getDefault().onPayReport(mPayParams, payChannel, true);
    SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(mPayParams);
    dismiss();
  }

  @Override
  public void onClick(View v) {
    // Set on every click and cleared again in dismiss.
    Constants.TWPAYDIALOGSHOWING = true;
    if (v == closeImg) {
      dismiss();
      // The close icon reports the same cancel code as the back key and ends the "pay" event.
      SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
      Boom.endEvent("pay");
    } else if (v == wxPayLL) {
      payChannel = "wx";
      weChatPay();
      reportPayType("rolet");
    } else if (v == zfbpPayLL) {
      payChannel = "zfb";
      alipay();
      reportPayType("roleo");
    } else if (v == tvCouponPrice) {
      if (voucherBeanList != null && voucherBeanList.size() > 0) {
        TwCouponDialog couponDialog = new TwCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_TWORDER_VOUCHER", (Serializable) voucherBeanList);
        couponDialog.setArguments(bundle);
        couponDialog.setCouponCallback(new TwCouponDialog.CouponCallback() {
          @Override
          public void onSelected(String code, float discount) {
            setDataAfterCoupon(code, discount);
          }

          @Override
          public void onCancel() {
            setDataAfterCoupon("", 0);
          }
        });
        couponDialog.show(getFragmentManager(), "twCouponDialog");
      } else {
        ToastUtils.toastShow(getActivity(), "暂无优惠券可用");
      }
    } else if (v == mButtonCheckSelectPay) {
      int checkedId = mRadioGroupCheckSelectPay.getCheckedRadioButtonId();
      // -1 means no radio button is checked.
      if (checkedId == -1) {
        ToastUtils.toastShow(getActivity(), "请选择支付方式");
      } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_zfb_pay")) {
        payChannel = "zfb";
        alipay();
        reportPayType("roleo");
      } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_hb_pay")) {
        // The Huabei option uses the Alipay channel; it only sets the hb flag on the params before
        // the same alipay flow.
        payChannel = "zfb";
        mPayParams.setHb(true);
        alipay();
        reportPayType("roleo");
      } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_wx_pay")) {
        payChannel = "wx";
        weChatPay();
        reportPayType("rolet");
      }
    }
  }

  /**
   * Sends purchase step "13" with the order number. The type is "rolet" for WeChat and "roleo" for
   * Alipay.
   */
  private void reportPayType(String type) {
    JSONObject json = new JSONObject();
    try {
      json.put("SDK_PURCHASE_ID", "13");
      json.put("ornum", mPayParams.getOrderID());
      json.put("gameroleid", type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    LogReportUtils.getDefault().onReport("SDK_PURCHASE", json);
  }

  /**
   * Stores the params as JSON plus paymentChannel, keyed by order id, before the pay request. If
   * adding the channel throws, the JSON is saved without it. On success the order is removed
   * through deleteDatabaseOrder.
   */
  private void saveOrder() {
    String orderParamsJson = JsonUtils.toJson(mPayParams);
    if (TextUtils.isEmpty(orderParamsJson)) {
      TwLogUtils.w("payParams is null");
    } else {
      try {
        JSONObject jsonObject = new JSONObject(orderParamsJson);
        jsonObject.put("paymentChannel", payChannel);
        orderParamsJson = jsonObject.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      Order order = new Order();
      order.setOrderId(mPayParams.getOrderID());
      order.setPayParams(orderParamsJson);
      OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }
  }

  /**
   * The type string is one of wxWap, wxQr, aliApp, aliWap or aliQr, and requestPaySuccess
   * dispatches on the same values.
   */
  private void webPay(String type) {
    viewModel.requestPay(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), type, mPayParams);
  }

  private void setNotifyPaomadeng() {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (getDialog() != null && getDialog().getWindow() != null) {
      // Sizes from the shorter screen side. For example, 1920x1080 landscape gives a 972x810
      // window, and 1080x1920 portrait gives the same size.
      if (dm.widthPixels > dm.heightPixels) {
        getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), (int) (dm.heightPixels * 0.75));
      } else {
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.75));
      }
    }
  }

  public void onEventMainThread(PayResultEvent event) {
    LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
    Boom.put("pay", "PayResultEvent", new Gson().toJson(event));

    String msg = "";
    // Code 10 reports success, deletes the local order and ends the event. It does not return, so
    // it falls through to the "支付成功" toast.
    if (event.getPayCode() == 10) { //成功
      SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
      LogReportUtils.getDefault().onPayReport(mPayParams, payChannel, true);
      SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(mPayParams);
      dismiss();
      Boom.endEvent("pay");
      msg = "支付成功";
    } else if (event.getPayCode() == 11) { //失败，查询订单

      // Code 11 is treated as an unknown result. It sets the flag that lets getOrderResult query,
      // then returns early so the dialog stays open for the query outcome.
      isUnkownPayRet = true;
      getOrderResult(true);
      return;

    } else if (event.getPayCode() == 33) {
      msg = "支付取消";
    }

    // Code 10033 shows the event's own message. Any code not handled above leaves msg empty but
    // still toasts and closes.
    if (event.getPayCode() == 10033) {
      msg = event.getMsg();
    }

    ToastUtils.toastShow(getActivity(), msg);
    dismiss();
  }

  /**
   * 支付失败
   */
  public void payFailDeal(int code, String msg) {
    // Closes the loading dialog, shows the code and message, reports code 11 to the plugin
    // listener and closes.
    TwLoadingDialog.cancelDialogForLoading();
    ToastUtils.toastShow(getActivity(), "支付失败，错误码：" + code + "  " + msg);
    SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
    dismiss();
  }

  /**
   * 查询订单支付失败
   */
  public void queryOrderPayFail(int code, String msg, String orderId) {
    // During QR polling, failed queries are ignored until the 2-minute timer ends. Non-QR flows
    // report the first failure.
    if(isPollEnd|| !isQr){
      LogUtil.e("Payquery ret:" + code + ":" + msg);
      String orderParamsJson = JsonUtils.toJson(mPayParams);
      try {
        JSONObject jsonObject = new JSONObject(orderParamsJson);
        jsonObject.put("paymentChannel", payChannel);
        orderParamsJson = jsonObject.toString();
      } catch (JSONException e) {

      }
      // The order id's hashCode is passed as the numeric key, together with the params JSON
      // carrying paymentChannel. If that JSON step throws, it is sent without the channel.
      SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(orderId.hashCode(), orderParamsJson);
      payFailDeal(code, msg);
    }
  }

  /**
   * 微信支付
   */
  private void weChatPay() {
    // A 300 ms guard drops double taps before anything is saved or requested.
    if (IsFastClickUtils.isFastClick(300)) {
      LogUtil.e("多次点击，返回...................");
      return;
    }
    saveOrder();
    // With WeChat installed, a web pay page is used; otherwise a QR code is requested. isQr is set
    // before the request so polling queries are allowed.
    if (CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
      webPay("wxWap");
    } else {
      // 未安装微信，二维码支付
      isQr = true;
      webPay("wxQr");
    }
  }

  /**
   * app 支付宝 || 支付宝网页
   */
  private void alipay() {
    // A 5-second guard under the "AliPayTag" key; onActivityResult clears it after the web page
    // returns.
    if (IsFastClickUtils.isFastClick(5000, "AliPayTag")) {
      LogUtil.e("多次点击，返回...................");
      return;
    }
    saveOrder();
    //安卓支付宝、网页
    if (CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
      // With Alipay installed, channel ids "1" and "68" or an Eltator channel use the app SDK;
      // other channels use the web page. Without the app, a QR code is requested.
      if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator()) {
        webPay("aliApp");
      } else {
        //安卓支付宝走H5支付
        webPay("aliWap");
      }
    } else {
      isQr = true;
      webPay("aliQr");
    }
  }

  public void requestPaySuccess(String payType, RechargeWebJavaBean rechargeWebJavaBean) {
    // Only the first successful request is acted on. A second one is refused with a toast telling
    // the user to place a new order.
    if(isRequestPay){
      ToastUtils.toastShow(getActivity(), "禁止重复发起支付，可重新进行下单");
      return;
    }
    isRequestPay = true;
    //二维码支付
    if ("wxQr".equals(payType)) {
      qRPay(payType, rechargeWebJavaBean.getData().getQrCode());
    } else if ("aliQr".equals(payType)) {
      qRPay(payType, rechargeWebJavaBean.getData().getQrCode());
    } else if ("wxWap".equals(payType)) {
      // The web flags are set before launching, so the query in onActivityResult is sent when the
      // page returns.
      isWebWxPay = true;
      Intent intent = new Intent(getActivity(), TwWebReActivity.class);
      intent.putExtra("bg", "wei");
      intent.putExtra("pay_url", rechargeWebJavaBean.getData().getPayUrl());
      startActivityForResult(intent, 123);
    } else if ("aliWap".equals(payType)) {
      isWebAliPay = true;
      Intent intent = new Intent(getActivity(), TwWebReActivity.class);
      intent.putExtra("bg", "alipay");
      intent.putExtra("pay_url", rechargeWebJavaBean.getData().getPayUrl());
      startActivityForResult(intent, 123);
    } else if ("aliApp".equals(payType)) {
      // The app path sets no query flag; its result is expected through PayResultEvent.
      new TwControlAllPay(getActivity()).alipay(rechargeWebJavaBean.getData().getAppInfo());
    }
  }

  private void qRPay(final String payChannel, String qrCode) {
    //二维码中间页

    qrServiceNameTv.setText(serviceNameTv.getText().toString());
    qrGameHintTv.setText(gameHintTv.getText().toString());
    mTextViewPayUIRoleName.setText(gameNameTv.getText().toString());
    //二维码地址
    if (TextUtils.isEmpty(qrCode)) {
      ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
      return;
    }
    // The label is colored green for WeChat and blue for Alipay, followed by the current price
    // text, which already reflects any voucher.
    String text = payChannel.equals("wxQr") ? "使用<font color='#00d600'> 微信 </font>扫码，支付 <font color='#FFA201'>" + priceTV.getText().toString() : "使用<font color='#00a1f1'> 支付宝 </font>扫码，支付 <font color='#FFA201'>" + priceTV.getText().toString();
    qrSelectorTv.setText(Html.fromHtml(text));

    // Hides every selection layout so only the QR panel remains.
    payNormalPll.setVisibility(View.GONE);
    paySelectLL.setVisibility(View.GONE);
    qrLL.setVisibility(View.VISIBLE);
    mLinearLayoutNormalPaySelect.setVisibility(View.GONE);
    mRelativeLayoutCheckPaySelect.setVisibility(View.GONE);
    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(qrCode, qrImg, true);
    // Reset before polling so failures are suppressed again for this round.
    isPollEnd = false;
    startPoll();
  }

  private void startPoll() {
    // Runs for 120000 ms with a tick every 5000 ms, querying without a loading indicator. onFinish
    // sets isPollEnd first, so the last query's failure is reported.
    countDownTimer = new CountDownTimer(120000, 5000) {

      @Override
      public void onTick(long millisUntilFinished) {
        getOrderResult(false);
      }

      @Override
      public void onFinish() {
        isPollEnd=true;
        getOrderResult(false);
      }
    }.start();
  }

  /**
   * Marks only the voucher whose code matches as checked and stores the code on the params for the
   * pay request. A positive discount with a non-empty code shows the reduced price and the
   * struck-through original and hides the role row. Otherwise the full price and the voucher count
   * are restored.
   */
  private void setDataAfterCoupon(String code, float discount) {

    mPayParams.setVoucherCode(code);
    LogUtil.i("voucher:" + code);
    for (int i = 0; i < voucherBeanList.size(); i++) {
      if (voucherBeanList.get(i).getCode().equals(code)) {
        voucherBeanList.get(i).setChecked(true);
      } else {
        voucherBeanList.get(i).setChecked(false);
      }
    }
    if (discount > 0 && !TextUtils.isEmpty(code)) {
      tvCouponPrice.setText("-￥" + discount);
      llRoleInfo.setVisibility(View.GONE);
      priceTV.setText(mPayParams.getPrice() - discount + "元");
      tvOriginalPrice.setVisibility(View.VISIBLE);
      tvOriginalPrice.getPaint().setAntiAlias(true);
      tvOriginalPrice.getPaint().setFlags
        (Paint.STRIKE_THRU_TEXT_FLAG);
      tvOriginalPrice.setText("原价" + mPayParams.getPrice() + "元");
    } else {
      tvCouponPrice.setText(voucherBeanList.size() + "张可用");
      llRoleInfo.setVisibility(View.VISIBLE);
      priceTV.setText(mPayParams.getPrice() + "元");
      tvOriginalPrice.setVisibility(View.GONE);
    }
  }

  /**
   * The view model is bound to this dialog instance.
   */
  @Override
  protected PayDialogViewModel provide() {
    return new PayDialogViewModel(this);
  }
}

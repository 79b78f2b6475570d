/*
 * Shows a checkout dialog for the one order passed in the fragment arguments. The player picks a
 * payment channel and an optional voucher, and the dialog follows that payment until it succeeds,
 * fails or is cancelled. initView finds the views, then setupPayParams fills them from the order
 * and from the cached init config. A pay click saves the order locally and asks WapPayViewModel
 * for a payment, and the response reaches onPayResponse as a QR code, a web page or an app
 * payment. Outcomes return as a PayResultEvent on the EventBus, through onActivityResult, or
 * through order-status polling whose results arrive at onOrderQueried and onPayQueryResult; the
 * state flags decide when polling runs and whether a failed query closes the dialog.
 */
package com.eltator.gamesdk.internal.com.com;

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
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.dialog.CouponDialog;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.internal.com.AliAppPayer;
import com.eltator.gamesdk.internal.com.PayState;
import com.eltator.gamesdk.internal.com.proguard.WapPayViewModel;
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
import com.eltator.gamesdk.utils.TitleBar;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import com.eltator.gamesdk.widget.LoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick compares the clicked view by identity against the
 * stored view fields.
 */
public class PayDialog2 extends AbsDialogFragmentViewController implements View.OnClickListener {

    private TextView notifyText;
    private ImageView notifyImage;
    private LinearLayout notifyLayout;
    private AnimationDrawable notifyAnimation;

    private ImageView closeImage;
    private TextView serviceNameText;
    private TextView gameNameText;
    private LinearLayout wxPayLayout;
    private LinearLayout aliPayLayout;
    private TextView priceText;
    private TextView gameHintText;
    private LoadingDialog progressView;
    private TextView discountPriceText;
    /**
     * Holds "wx" or "zfb" and is empty until the first pay click; onClick sets it before calling
     * the pay method, so savePayOrder, the purchase reports and the query result all carry the
     * chosen channel.
     */
    private String payChannel = "";//支付渠道标记,
    private CustomNestRadioGroup payTypeGroup;
    private Button selectPayButton;
    private RelativeLayout checkLayout;
    private LinearLayout payLayout;

    private TextView roleNameText;
    private LinearLayout roleInfoLayout;

    private PercentRelativeLayout paySelectLayout;
    private PercentRelativeLayout normalPayLayout;

    /**
     * Set when a QR flow is chosen and not cleared anywhere in this class; it enables polling in
     * queryOrder and makes onPayQueryResult ignore failed queries until the countdown times out.
     */
    private boolean appNotInstalled = false;  //未安装对应支付App，改用二维码支付
    private TWPayParams payParams;
    /**
     * wxWapStarted and aliWapStarted are set when the matching web payment page is launched, and
     * either one lets queryOrder ask for the order status.
     */
    private boolean wxWapStarted = false;
    private boolean aliWapStarted = false;
    /**
     * Set when a PayResultEvent carries code 11, so queryOrder also runs for the app payment path,
     * which sets no other flag.
     */
    private boolean payPending = false;
    /**
     * Becomes true only in the countdown's onFinish; showQrCode resets it to false before each new
     * countdown.
     */
    private boolean timeout;
    /**
     * Set by the first onPayResponse, after which later responses only show a toast, so choosing
     * another channel in the same dialog cannot start a second payment.
     */
    private boolean payStarted = false;//禁止重复发起支付

    /**
     * Created in startCountDown, then cancelled and cleared in dismiss so that no polling
     * continues after the dialog closes.
     */
    CountDownTimer countDownTimer;// 120秒倒计时

    private ImageView qrImage;
    private TextView qrSelectText;
    private LinearLayout qrLayout;

    private TextView qrServiceNameText;
    private TextView qrGameHintText;
    private TextView couponPriceText;
    private TextView originalPriceText;
    private LinearLayout couponLayout;
    /**
     * Voucher list taken from the order; the checked flag on each entry marks the current choice,
     * and the list is handed to CouponDialog.
     */
    private List<TWOrder.VoucherBean> vouchers;

    /**
     * Returns the model built by createViewModel, which subclasses can override; requestPayOrder
     * and queryOrder cast the inherited viewModel field to WapPayViewModel.
     */
    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    protected WapPayViewModel createViewModel() {
        return new WapPayViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_v2";
    }

    @Override
    public void initView(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setRightVisible(false).setTitle("确认订单").setBackVisible(true).setLogoVisible(false);
        Constants.ISPAYCALLBACK = false;
        // Back reports a cancel with code 33 and closes the dialog; returning true for back and
        // menu consumes those keys so the default handling does not also run, while other keys
        // fall through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 处理返回逻辑
                    LogUtil.i("onkeydown");
                    SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");

                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // 这是菜单键

                    return true;
                }
                return false;
            }
        });
        // Registering here lets onEventMainThread receive PayResultEvent; both dismiss and
        // onDestroyView unregister.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        notifyLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_notify"));
        notifyLayout.setVisibility(View.GONE);

        closeImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_close"));
        closeImage.setOnClickListener(this);

        serviceNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_service_name"));
        gameNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_name"));
        wxPayLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_wxpay"));
        wxPayLayout.setOnClickListener(this);
        aliPayLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_zfbpay"));
        aliPayLayout.setOnClickListener(this);
        priceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price"));
        gameHintText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_hint"));
        notifyText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_notify"));
        discountPriceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price_discount"));

        normalPayLayout = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_pll_normal"));
        paySelectLayout = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay_select"));
        payLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay"));
        notifyImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_notify"));
        checkLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_rl_pay_check"));
        payTypeGroup = (CustomNestRadioGroup) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_pay"));
        selectPayButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_select_pay"));
        selectPayButton.setOnClickListener(this);
        //角色信息
        roleInfoLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_role_info"));
        roleNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_role_name"));
        //二维码支付视图
        initQrViews(view);
        //优惠券视图
        initCouponViews(view);

        notifyAnimation = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo(getActivity(), "drawable", "eltator_pay_notify_anim"));
        // Must run after initQrViews and initCouponViews, because setupPayParams can reach
        // showVouchers and applyVoucher, which write to couponPriceText, originalPriceText and
        // roleInfoLayout.
        setupPayParams(view);
    }


    private void initQrViews(View view) {
        qrLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_qr"));
        qrImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_img"));
        qrSelectText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_select"));

        qrServiceNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_service_name"));
        qrGameHintText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_game_hint"));
    }

    private void initCouponViews(View view) {
        couponLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_coupon"));
        originalPriceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_or_price"));
        couponPriceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_coupon_price"));
        couponPriceText.setOnClickListener(this);
    }

    /**
     * Preselects the first voucher when any exist, so the discounted price shows without opening
     * CouponDialog; with no vouchers, no code is set on payParams and the label takes the input
     * text colour.
     */
    private void showVouchers(TWPayParams payParams) {
        vouchers = payParams.getVoucher();

        if (vouchers != null && vouchers.size() > 0) {
            couponPriceText.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_red")));
            applyVoucher(vouchers.get(0).getCode(), vouchers.get(0).getMoney());
        } else {
            couponPriceText.setText("暂无可用");
            couponPriceText.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_input_text_color")));
        }

    }

    /**
     * 使用所选优惠券
     *
     * @param voucher 优惠券code
     * @param price   可用金额
     */
    private void applyVoucher(String voucher, float price) {
        // The code is set even when empty, so clearing through onVoucherCleared also removes it
        // from the order sent with the next payment request.
        payParams.setVoucherCode(voucher);
        LogUtil.i("voucher:" + voucher);

        // Marks only the entries whose code matches; an empty code matches none, so every entry
        // ends up unchecked.
        for (int i = 0; i < vouchers.size(); i++) {
            if (vouchers.get(i).getCode().equals(voucher)) {
                vouchers.get(i).setChecked(true);//标记选中的优惠券
            } else {
                vouchers.get(i).setChecked(false);
            }

        }
        // A discount shows only for a positive amount and a non-empty code; for example, a price
        // of 30 and an amount of 5.0 show -￥5.0 and 25.0元, with the undiscounted price struck
        // through.
        if (price > 0 && !TextUtils.isEmpty(voucher)) {
            couponPriceText.setText("-￥" + price);
            roleInfoLayout.setVisibility(View.GONE);

            priceText.setText(payParams.getPrice() - price + "元");

            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中划线
            originalPriceText.setText("原价" + payParams.getPrice() + "元");

        } else {
            // Without a discount the row shows how many vouchers are available, for example 3张可用
            // for three.
            couponPriceText.setText(vouchers.size() + "张可用");
            roleInfoLayout.setVisibility(View.VISIBLE);
            priceText.setText(payParams.getPrice() + "元");
            originalPriceText.setVisibility(View.GONE);
        }
    }


    private void setupPayParams(View view2) {

        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            onSessionReady();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The order arrives as a Serializable under the TWPayParams key; if there are no
            // arguments or no value, the dialog closes and the pay event ends with a failure
            // reason.
            payParams = (TWPayParams) bundle.getSerializable("TWPayParams");
            if (payParams != null) {
                // Copies the price and order id into PayState's static fields.
                PayState.price = payParams.getPrice();
                PayState.orderId = payParams.getOrderID();

                //充值订单上报
                LogReportUtils.getDefault().onOrderReport(payParams);
                FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(payParams));

                serviceNameText.setText("[" + payParams.getServerName() + "]");
                gameNameText.setText(payParams.getRoleName());
                priceText.setText(payParams.getPrice() + "元");
                gameHintText.setText(payParams.getProductName());
                // The init config cached under INITLOGINDATA picks the layout: checkUp equal to 1
                // shows checkLayout and anything else shows payLayout, while use_voucher equal to
                // 1 shows the coupon row and loads vouchers. Without cached data only payLayout is
                // made visible, and the coupon row keeps its layout default.
                String data = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
                if (!TextUtils.isEmpty(data)) {
                    InitBean initBean = JsonUtils.fromJson(data, InitBean.class);
                    if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null && initBean.getData().getUiConfig().getCheckUp() == 1) {
                        checkLayout.setVisibility(View.VISIBLE);
                    } else {
                        payLayout.setVisibility(View.VISIBLE);
                    }
                    //显示优惠券
                    if (initBean != null && initBean.getData() != null &&
                            initBean.getData().getVoucherConfig() != null && initBean.getData().getVoucherConfig().getUse_voucher() == 1) {
                        couponLayout.setVisibility(View.VISIBLE);
                        showVouchers(payParams);
                    } else {
                        couponLayout.setVisibility(View.GONE);
                    }
                } else {
                    payLayout.setVisibility(View.VISIBLE);
                }

                // Sends the SDK_PURCHASE report with id 12 when the view finishes inflating;
                // reportPurchaseStep later sends id 13 for the channel click.
                JSONObject json = new JSONObject();
                try {
                    json.put("SDK_PURCHASE_ID", "12");
                    json.put("ornum", payParams.getOrderID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addViewInflateFinishReport(view2, true, "SDK_PURCHASE", json);
            } else {
                // dismissAllowingStateLoss does not throw when the fragment state is already
                // saved, but it skips the overridden dismiss, so EventBus unregistration is left
                // to onDestroyView.
                dismissAllowingStateLoss();
                Boom.endEvent("pay", false, "TWPayParams is null");
            }
        } else {
            dismissAllowingStateLoss();
            Boom.endEvent("pay", false, "TWPayParams is null");
        }

    }

    private void onSessionReady() {
    }

    @Override
    public void onClick(View view) {
        // Any click, including close, sets the shared showing flag, and dismiss clears it again.
        Constants.TWPAYDIALOGSHOWING = true;

        if (view == closeImage) {
            // Close reports the same cancel code 33 as the back key and also ends the pay event.
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
            Boom.endEvent("pay");
        } else if (view == wxPayLayout) {
            //微信支付
            payChannel = "wx";
            payWeChat();
            reportPurchaseStep("rolet");
        } else if (view == aliPayLayout) {  //支付宝支付
            payChannel = "zfb";
            payAliPay();
            reportPurchaseStep("roleo");
        } else if (view == couponPriceText) {
            // The chosen voucher comes back through the listener into applyVoucher; clearing
            // passes an empty code and 0, which restores the full price.
            if (vouchers != null && vouchers.size() > 0) {
                CouponDialog couponDialog = new CouponDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_TWORDER_VOUCHER", (Serializable) vouchers);
                couponDialog.setArguments(bundle);
                couponDialog.setCouponListener(new CouponDialog.CouponDialogListener() {
                    @Override
                    public void onVoucherSelected(String code, float price) {
                        applyVoucher(code, price);
                    }

                    @Override
                    public void onVoucherCleared() {
                        applyVoucher("", 0.0f);
                    }
                });
                couponDialog.show(getFragmentManager(), "twCouponDialog");
            } else {
                ToastUtils.toastShow(getActivity(), "暂无优惠券可用");
            }
        } else if (view == selectPayButton) {
            // -1 means no radio button is checked; the ids are resolved by resource name, and the
            // hb button uses the zfb channel with setHb(true) set on the order.
            int psge = payTypeGroup.getCheckedRadioButtonId();
            if (psge == -1) {
                ToastUtils.toastShow(getActivity(), "请选择支付方式");

            } else {
                if (psge == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_zfb_pay")) {
                    payChannel = "zfb";
                    payAliPay();
                    reportPurchaseStep("roleo");
                } else if (psge == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_hb_pay")) {
                    payChannel = "zfb";
                    payParams.setHb(true);
                    payAliPay();
                    reportPurchaseStep("roleo");
                } else if (psge == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_wx_pay")) {
                    payChannel = "wx";
                    payWeChat();
                    reportPurchaseStep("rolet");
                }
            }

        }
    }

    private void payWeChat() {

        // A click within 300 ms of the previous one is dropped; otherwise the order is saved
        // before the request, so a cached copy exists before any payment starts.
        if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
        } else {

            savePayOrder();

            // If the channel's app is not installed, a QR code is requested and appNotInstalled
            // turns on QR-style polling; otherwise a web payment is requested.
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                appNotInstalled = true;
                requestPayOrder("wxQr");
            } else {
                requestPayOrder("wxWap");//请求wx wap支付
            }

        }

    }

    private void payAliPay() {
        // This guard uses a 5000 ms window under its own tag, and onActivityResult passes that
        // same tag to setFastClickTrue when the web page returns.
        if (IsFastClickUtils.isFastClick(5000, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
        } else {

            savePayOrder();

            // The order of checks gives QR when the app is missing, app payment for channel id 1
            // or 68 or when isEltator() is true, and web payment otherwise; for example, channel
            // id 5 with the app installed requests aliWap.
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                appNotInstalled = true;
                requestPayOrder("aliQr");
            } else if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator()) {
                requestPayOrder("aliApp");//APP支付
            } else {
                requestPayOrder("aliWap");//请求alipay wap 支付
            }
        }
    }

    /**
     * Sends the session's uid and user name with the order; the type string must be one of the
     * five names that onPayResponse checks to have any effect there.
     */
    private void requestPayOrder(String payType) {
        ((WapPayViewModel) viewModel).requestPay(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), payType, payParams);
    }

    /**
     * Dispatches on the type name: both QR types show the code, and both web types set their flag
     * and open TwWebReActivity with request code 123. aliApp hands the app info to AliAppPayer
     * without setting any flag. An unrecognised name still sets payStarted.
     */
    public void onPayResponse(String payChanel, RechargeWebJavaBean model) {
        if (payStarted) {
            ToastUtils.toastShow(getActivity(), "禁止重复发起支付，可重新进行下单");
        } else {
            payStarted = true;
            if ("wxQr".equals(payChanel)) {
                showQrCode(payChanel, model.getData().getQrCode());
            } else if ("aliQr".equals(payChanel)) {
                showQrCode(payChanel, model.getData().getQrCode());
            } else if ("wxWap".equals(payChanel)) {
                wxWapStarted = true;
                Intent alipayIntent = new Intent(getActivity(), TwWebReActivity.class);
                alipayIntent.putExtra("bg", "wei");
                alipayIntent.putExtra("pay_url", model.getData().getPayUrl());
                startActivityForResult(alipayIntent, 123);

            } else if ("aliWap".equals(payChanel)) {
                aliWapStarted = true;
                Intent alipayIntent = new Intent(getActivity(), TwWebReActivity.class);
                alipayIntent.putExtra("bg", "alipay");
                alipayIntent.putExtra("pay_url", model.getData().getPayUrl());
                startActivityForResult(alipayIntent, 123);
            } else if ("aliApp".equals(payChanel)) {
                new AliAppPayer(getActivity()).pay(model.getData().getAppInfo());
            }

        }
    }

    /**
     * 存储订单信息
     */
    private void savePayOrder() {
        // Serializes the order, adds the current payChannel and stores the result keyed by order
        // id; if the JSON cannot be parsed, the plain JSON without the channel is stored instead.
        String payParamsJson = JsonUtils.toJson(payParams);
        // An empty serialization writes no database row.
        if (TextUtils.isEmpty(payParamsJson)) {
            TwLogUtils.w("payParams is null");
            return;
        }
        try {
            JSONObject payObj = new JSONObject(payParamsJson);
            payObj.put("paymentChannel", payChannel);
            payParamsJson = payObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(payParamsJson);

        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * 显示二维码
     *
     * @param payType payType
     * @param qrCode  qrCode
     */
    private void showQrCode(String payType, String qrCode) {
        // Header texts are copied into the QR view before the code is checked; an empty code only
        // shows a toast, leaving the normal layout in place and no countdown running.
        String text = serviceNameText.getText().toString();
        qrServiceNameText.setText(text);
        qrGameHintText.setText(gameHintText.getText().toString());
        roleNameText.setText(gameNameText.getText().toString());
        if (TextUtils.isEmpty(qrCode)) {
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
        } else {

            String text1 = "";
            if (payType.equals("wxQr")) {
                // The amount is read from priceText, so the caption shows the voucher-adjusted
                // price, for example 25.0元.
                text1 = "使用<font color='#00d600'> 微信 </font>扫码，支付 <font color='#FFA201'>" + priceText.getText().toString();
            } else {
                text1 = "使用<font color='#00a1f1'> 支付宝 </font>扫码，支付 <font color='#FFA201'>" + priceText.getText().toString();
            }
            qrSelectText.setText(Html.fromHtml(text1));
            normalPayLayout.setVisibility(View.GONE);
            paySelectLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(qrCode, qrImage, true);

            // Clearing timeout before each countdown makes onPayQueryResult ignore failures again
            // until the new countdown finishes.
            timeout = false;
            startCountDown();
        }
    }

    private void startCountDown() {
        // Runs for 120000 ms with a 5000 ms interval, which gives about 24 polls with isAutoQuery
        // false; onFinish then sets timeout and polls once more, so a failed result at that point
        // closes the dialog.
        countDownTimer = new CountDownTimer(1000 * 120, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryOrder(false);
            }

            @Override
            public void onFinish() {
                timeout = true;
                queryOrder(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Reports code 11 to the plugin listener after the toast, then closes through dismiss, which
     * also stops any countdown.
     */
    public void onPayFail(int code, String message) {
        LoadingDialog.dismissLoading();
        ToastUtils.toastShow(getActivity(), "支付失败，错误码：" + code + "  " + message);
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        dismiss();
    }

    /**
     * Code 10 reports success, logs it and deletes the cached order, while 11 marks the payment
     * pending and queries at once without closing. 33 shows a cancel message and 10033 shows the
     * event's own text. Any other code reaches the toast with an empty message, and every path
     * except 11 dismisses.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        String msg = "";
        Boom.put("pay", "PayResultEvent", new Gson().toJson(event));
        if (event.getPayCode() == 10) {
            msg = "支付成功";
            //支付成功或接口请求订单状态成功都可以回调
            SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
            LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
            //支付成功后删除缓存订单
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            dismiss();
            Boom.endEvent("pay");
        } else if (event.getPayCode() == 11) {
            payPending = true;//支付挂起，标识要开始查询
            queryOrder(true);
            return;
        } else if (event.getPayCode() == 33) {
            msg = "支付取消";
        }
        if (event.getPayCode() == 10033) {
            msg = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(), msg);
        dismiss();
    }

    /**
     * Runs for the web pages opened with request code 123, but neither code is checked; the query
     * goes ahead only if one of the flags tested in queryOrder is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("网页支付回调 = " + requestCode + " " + resultCode);
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        queryOrder(true);
    }

    /**
     * The app payment path sets none of these flags itself, so it polls only after a code 11 event
     * has set payPending.
     */
    private void queryOrder(boolean isAutoQuery) {
        //支付挂起、wap支付或二维码支付任一标识成立时查询订单状态
        if (payPending || wxWapStarted || appNotInstalled || aliWapStarted) {
            ((WapPayViewModel) viewModel).queryOrderStatus(payParams.getOrderID(), isAutoQuery);
        }

    }

    /**
     * Handles the order as paid: shows the returned message, reports success and the purchase,
     * then removes the cached order and closes. This is the same cleanup as a code 10 event, with
     * onPurchase added.
     */
    public void onOrderQueried(QueryOrderResultBean result) {
        ToastUtils.toastShow(getActivity(), result.getErrorMessage());
        SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
        FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(payParams));
        LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
        SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
        dismiss();
    }

    /**
     * During a QR payment appNotInstalled is true, so results here are ignored until the countdown
     * times out; for web or app payments every call closes the dialog as a failure. First the
     * order JSON with its channel goes to checkOrderResult, keyed by orderId.hashCode().
     */
    public void onPayQueryResult(int r, String msg, String orderId) {
        if (timeout || !appNotInstalled) {
            LogUtil.e("Payquery ret:" + r + ":" + msg);
            String payparamsjson = JsonUtils.toJson(payParams);
            try {
                JSONObject payObj = new JSONObject(payparamsjson);
                payObj.put("paymentChannel", payChannel);
                payparamsjson = payObj.toString();
            } catch (JSONException e) {

            }
            SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(orderId.hashCode(), payparamsjson);
            onPayFail(r, msg);
        }
    }

    /**
     * SDK 充值数据统计上报
     *
     * @param type gameroleid参数值，微信为rolet，支付宝为roleo
     */
    private void reportPurchaseStep(String type) {
        // Id 13 marks the channel click and follows the id 12 sent when the dialog inflated.
        JSONObject json = new JSONObject();
        try {
            json.put("SDK_PURCHASE_ID", "13");
            json.put("ornum", payParams.getOrderID());
            json.put("gameroleid", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", json);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers closes that bypass the overridden dismiss, such as dismissAllowingStateLoss.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        // Cancelling stops both further ticks and onFinish, so no query runs after the dialog
        // closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度 - -横屏还是竖屏重新设置
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The size follows the shorter screen side: a 1920x1080 landscape screen gives a 972
            // by 810 px window (1080*0.9 by 1080*0.75), and a 1080x1920 portrait screen gives the
            // same 972 by 810.
            if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (displaymetrics.heightPixels * 0.9), (int) (displaymetrics.heightPixels * 0.75));
            } else {
                getDialog().getWindow().setLayout((int) (displaymetrics.widthPixels * 0.9), (int) (displaymetrics.widthPixels * 0.75));
            }
        }
    }

}

/*
 * Shows a modal real-name form (two text fields and a confirm button) or, when a message is passed
 * in, a refusal panel that shows that message with an exit button. Before showing, show() reads
 * the cached init JSON from SPUtils and skips the dialog when its auth skip flag is 1; bindViews
 * reads the same cached JSON for the help URL and QR-code customer data. Confirm checks the fields
 * and passes them to FcmViewModel.bindFcm. handleFcmResult takes a result bean or failure text
 * and, on success, marks the session, posts an AntiOauthEvent and dismisses the dialog. The
 * layout, and whether the customer panel exists, depend on isUseXGameSDK.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.internal.eltator.com.FcmViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class AuthenticationDialog2
    extends AbsDialogFragmentViewController implements View.OnClickListener {

  /**
   * Argument keys: TAG_MSG carries the refusal text, and TAG_CAN_CLOSE makes the close icon
   * visible and hides the back icon.
   */
  private static final String TAG_MSG = "msg";
  private static final String TAG_CAN_CLOSE = "canClose";

  /**
   * infoLayout holds the form and refuseLayout holds the refusal panel; updateLayoutState shows
   * exactly one of them.
   */
  private LinearLayout infoLayout;
  private LinearLayout refuseLayout;


  /**
   * Customer-service panel views are bound only under the XGame layout, so they stay null
   * otherwise.
   */
  private LinearLayout customerLayout;
  private TextView customerText;

  private EditText nameEv;
  private EditText idNumberEv;
  private Button confirmBtn;
  private Button helpBtn;

  // 拒绝认证时的界面
  private TextView messageView;
  private Button exitButton;

  private ImageView closeView;
  private ImageView backView;
  private ImageView customerImageView;

  /**
   * These customer values are copied from the cached init data in bindViews, and all stay null
   * when that data is absent.
   */
  private String helpUrl;
  private String gzhUrl;
  private String gzh;
  private String follow_tips;

  @Override
  protected AbsViewModel provide() {
    return createViewModel();
  }


  @Override
  public void show(FragmentManager manager, String tag) {
    // 检查是否应该跳过认证
    try {
      String init = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "INITLOGINDATA", "");
      InitBean initBean = JsonUtils.fromJson(
              init, InitBean.class);
      // A skip value of 1 returns without calling super.show, so the dialog never appears. Any
      // exception from parsing or from the nested getter chain is printed, and the dialog is then
      // shown anyway.
      if (initBean != null && initBean.getData().getAuthConfig().getSkip() == 1) {
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.show(manager, tag);

  }

  /**
   * This factory passes an empty bundle, so initView shows the form and the canClose flag reads
   * false.
   */
  public static AuthenticationDialog2 newInstance()

  {
    Bundle bundle = new Bundle();
    AuthenticationDialog2 dialog = new AuthenticationDialog2();
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * A non-empty msg makes initView show the refusal panel with that text.
   */
  public static AuthenticationDialog2 newInstance(String msg) {
    Bundle bundle = new Bundle();
    bundle.putString(TAG_MSG, msg);
    AuthenticationDialog2 dialog = new AuthenticationDialog2();
    dialog.setArguments(bundle);
    return dialog;
  }

  public static AuthenticationDialog2 newInstance(String msg, boolean canClose) {
    Bundle bundle = new Bundle();
    bundle.putString(TAG_MSG, msg);
    bundle.putBoolean(TAG_CAN_CLOSE, canClose);
    AuthenticationDialog2 dialog = new AuthenticationDialog2();
    dialog.setArguments(bundle);
    return dialog;
  }

  protected FcmViewModel createViewModel() {
    return new FcmViewModel(this);
  }

  @Override
  public String getLayoutId() {
    // The XGame layout adds the QR-code customer panel used by the help button.
    return TwConnectSDK.getInstance().isUseXGameSDK() ? "eltator_dialog_authentication_xgame" : "eltator_dialog_authentication";
  }

  @Override
  public void initView(View view) {
    // bindRefuseViews must run before the msg handling below, because that code writes into
    // messageView.
    bindViews(view); // 绑定实名认证界面
    bindRefuseViews(view); // 绑定拒绝认证界面

    // The back key and taps outside cannot dismiss the dialog; only the buttons or a successful
    // result in handleFcmResult close it.
    setCancelable(false);

    String msg = "";
    Bundle arguments = getArguments();
    if (arguments != null && arguments.containsKey(TAG_MSG)) {
      msg = arguments.getString(TAG_MSG);
      if (!TextUtils.isEmpty(msg)) {
        messageView.setText(msg);
      }
    }

    // An empty or absent msg passes true and shows the form. Any text shows the refusal panel; for
    // example, newInstance("x") shows the refusal panel reading "x".
    updateLayoutState(TextUtils.isEmpty(msg)); // 更新布局状态
  }

  private void bindViews(View view) {

    closeView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
    backView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
    closeView.setOnClickListener(this);
    backView.setOnClickListener(this);
    // Every factory sets arguments, so getArguments is non-null here. A missing flag reads false,
    // which leaves the layout's default close and back visibility.
    if (getArguments().getBoolean(TAG_CAN_CLOSE)) {
      closeView.setVisibility(View.VISIBLE);
      backView.setVisibility(View.INVISIBLE);
    }

    infoLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_info"));

    nameEv = view.findViewById(
        TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_ev_name"));
    idNumberEv = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
        "eltator_authentication_info_ev_verification_number"));

    confirmBtn = view.findViewById(
        TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_confirm"));
    confirmBtn.setOnClickListener(this);

    helpBtn = view.findViewById(
        TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_for_help"));
    helpBtn.setOnClickListener(this);
    // When cached data has a non-null data object, its customer object is dereferenced without a
    // null check.
    String init = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
    if (!TextUtils.isEmpty(init)) {
      InitBean initBean = JsonUtils.fromJson(init, InitBean.class);
      if (initBean != null && initBean.getData() != null) {
        helpUrl = initBean.getData().getCustomer().getOnkf();

        gzhUrl = initBean.getData().getCustomer().getGzh_url();
        gzh = initBean.getData().getCustomer().getGzh();
        follow_tips = initBean.getData().getCustomer().getFollow_tips();
      }

    }

    // customerLayout and its children are bound only here, and onClick uses them only under the
    // same XGame condition.
    if (TwConnectSDK.getInstance().isUseXGameSDK()) {
      customerLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_qr_customer"));
      customerText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));

      customerImageView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
      iv_qr_customer = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
      btn_copy_wx = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));
      customerImageView.setOnClickListener(this);
      btn_copy_wx.setOnClickListener(this);
      // Without a QR URL the panel keeps its layout defaults, and the help button falls back to
      // the web page instead.
      if (!TextUtils.isEmpty(gzhUrl)) {
        Glide.with(this.getActivity()).load(gzhUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_qr_customer);
        customerText.setText(follow_tips);

      }

    }
  }

  private ImageView iv_qr_customer;
  private Button btn_copy_wx;

  private void bindRefuseViews(View view) {
    refuseLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_refuse"));
    exitButton = view.findViewById(
        TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_dialog_authentication_refuse_btn_exit"));

    exitButton.setOnClickListener(this);
    messageView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id",
        "eltator_dialog_authentication_refuse_tv_content"));
  }

  /**
   * true shows the form and hides the refusal panel; false does the reverse.
   */
  private void updateLayoutState(boolean show) {
    refuseLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    infoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    if (v == confirmBtn) {


      // If either field is empty, a toast is shown and nothing is submitted.
      if (TextUtils.isEmpty(nameEv.getText()) || TextUtils.isEmpty(idNumberEv.getText())) {
        ToastUtils.toastShow(v.getContext(), "实名信息为空~");
        return;
      }
      // An interval report event is logged before the request is submitted.
      LogReportUtils.getDefault().onIntervalReport("360");
      ((FcmViewModel) viewModel).bindFcm(nameEv.getText().toString(), idNumberEv.getText().toString());
    } else if (v == helpBtn) {
      // Outside XGame mode, or in XGame mode with no QR URL, help opens helpUrl in a web activity.
      // Otherwise it swaps the form for the customer panel, and customerImageView swaps it back.
      if (!TwConnectSDK.getInstance().isUseXGameSDK() || TextUtils.isEmpty(gzhUrl)) {
        Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
        intent.putExtra("url", helpUrl);
        startActivity(intent);
      } else {
        infoLayout.setVisibility(View.INVISIBLE);
        customerLayout.setVisibility(View.VISIBLE);
      }
    } else if (v == exitButton) {
      // The refusal exit tells the game about a logout through the plugin listener. The back icon
      // calls the SDK logout itself, and the close icon only dismisses.
      SDKPlugin.getInstance().getPluginResultListener().onLogout();
      dismiss();
    } else if (v == closeView) {
      dismiss();
    } else if (v == backView) {
      TwConnectSDK.getInstance().sdkLogout(getActivity());  // 调用登出方法
      dismiss();
    } else if (v == customerImageView) {

      customerLayout.setVisibility(View.GONE);
      infoLayout.setVisibility(View.VISIBLE);

    } else if (v == btn_copy_wx) {
      // Copies the gzh value to the clipboard as plain text and confirms with a toast.
      ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setPrimaryClip(ClipData.newPlainText("examplesdk_gzh", gzh));
      ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
    }
  }

  /**
   * A non-empty failMsg is shown as a toast and the dialog stays open for another try. An empty
   * failMsg counts as success and dismisses the dialog even when the session or activity checks
   * below fail.
   */
  public void handleFcmResult(FcmBean fcmBean, String failMsg) {
    if (!TextUtils.isEmpty(failMsg)) {
      ToastUtils.toastShow(getActivity(), failMsg);
    } else {
      if (TwBaseInfo.gSessionObj != null && getActivity() != null && !getActivity().isFinishing()) {
        // The age is reported to the game only when the bean carries data.
        if (fcmBean.getData() != null) {
          SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, fcmBean.getData().getAge());
        }
        // Marks the session's fcm as "1" and also saves a flag under the key "<uid>_FCM", so the
        // flag outlives the session object.
        TwBaseInfo.gSessionObj.setFcm("1");
        EventBus.getDefault().post(new AntiOauthEvent(true));

        ToastUtils.toastShow(getActivity(), "认证成功");
        SPUtils.put(getActivity(), TwBaseInfo.gSessionObj.getUid() + "_FCM", 1);
        LogReportUtils.getDefault().onReport("SDK_HEARD", null);
      }

      this.dismiss();
    }
  }

  /**
   * The width comes from the tw_dp_330 dimension resource converted to pixels; the height wraps
   * the content.
   */
  @Override
  public void onStart() {
    super.onStart();
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (getDialog() != null && getDialog().getWindow() != null) {
      int layoutWidth = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
      int width = (int) getActivity().getResources().getDimension(layoutWidth);
      getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


    }
  }
}

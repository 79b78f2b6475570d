/*
 * Shows a non-cancelable real-name verification dialog with two panels: a form that takes a name
 * and a verification number, and a refusal panel that shows a message with an exit button. The
 * factories put an optional message and close flag into the arguments, and initView picks the
 * panel from them. The confirm button passes both inputs to AuthenticationViewModel.confirmInfo,
 * and the result returns through onConfirmed. On success, onConfirmed marks the session, stores a
 * per-user flag, posts an AntiOauthEvent and notifies the plugin listener.
 */
package com.eltator.gamesdk.internal.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.user.model.AuthenticationViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 防沉迷信息验证弹窗
 */
public class AuthenticationDialog extends AbsDialogFragmentViewController<AuthenticationViewModel> implements View.OnClickListener {

    private LinearLayout authenticationExitLL;
    /**
     * Exactly one of authenticationExitLL and authenticationInfoLL is visible after show runs.
     */
    private LinearLayout authenticationInfoLL;
    private EditText infoNameEv;
    private EditText infoVerificationNumber;
    private Button infoConfirmBtn;
    private Button infoForHelpBtn;
    private Button exitBtn;
    private TextView exitAlterTv;
    /**
     * Customer-service page for the help button, read from cached init data. It stays null when no
     * such data is cached.
     */
    private String mServiceOnline;
    private ImageView mImageViewClose;
    private ImageView mImageViewBack;


    /**
     * 初始化信息输入组件
     */
    private void initInfoView(View view) {
        mImageViewClose = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mImageViewClose.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        // Only the three-argument factory sets canClose. Otherwise getBoolean returns false, and
        // both icons keep the visibility the layout gives them.
        if (getArguments().getBoolean("canClose")) {
            mImageViewClose.setVisibility(View.VISIBLE);
            mImageViewBack.setVisibility(View.INVISIBLE);
        }
        authenticationInfoLL = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_info"));
        infoNameEv = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_ev_name"));
        infoVerificationNumber = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_ev_verification_number"));
        infoConfirmBtn = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_confirm"));
        infoConfirmBtn.setOnClickListener(this);
        infoForHelpBtn = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_for_help"));
        infoForHelpBtn.setOnClickListener(this);
        // Cached init response JSON. An empty string means nothing is cached and the help URL is
        // left unset.
        String initLoginData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initLoginData)) {
            InitBean bean = JsonUtils.fromJson(initLoginData, InitBean.class);
            if (bean != null && bean.getData() != null) {
                mServiceOnline = bean.getData().getCustomer().getOnkf();
            }
        }
    }

    /**
     * 初始化退出提示组件
     */
    private void initRefuseView(View view) {
        authenticationExitLL = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_refuse"));
        exitBtn = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_dialog_authentication_refuse_btn_exit"));
        exitBtn.setOnClickListener(this);
        exitAlterTv = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_dialog_authentication_refuse_tv_content"));
    }

    /**
     * With no "msg" key, initView shows the input form.
     */
    public static AuthenticationDialog newInstance() {
        Bundle bundle = new Bundle();
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A non-empty msg selects the refusal panel with that text, and an empty one selects the form.
     */
    public static AuthenticationDialog newInstance(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * isCanClose true shows the close icon and hides the back icon, so the user can leave without
     * logging out.
     */
    public static AuthenticationDialog newInstance(String msg, boolean isCanClose) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putBoolean("canClose", isCanClose);
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * true：显示认证表单，false：显示拒绝提示
     */
    private void show(boolean isEnable) {
        authenticationExitLL.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        authenticationInfoLL.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    protected AuthenticationViewModel provide() {
        return new AuthenticationViewModel(this);
    }

    @Override
    public void initView(View view) {
        initInfoView(view);
        initRefuseView(view);
        // Back-key and outside-touch dismissal are disabled, so the dialog closes only through its
        // buttons or onConfirmed.
        setCancelable(false);
        Bundle bundle = getArguments();
        String msg = "";
        if (bundle != null && bundle.containsKey("msg")) {
            msg = bundle.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                exitAlterTv.setText(msg);
            }
        }
        // For example, newInstance("limit reached") gives msg "limit reached" and show(false), the
        // refusal panel. A missing or null msg counts as empty and shows the form.
        show(TextUtils.isEmpty(msg));
    }

    @Override
    public void onClick(View v) {
        if (v == infoConfirmBtn) {
            // The only check here is that both fields are non-empty. Other validation is left to
            // confirmInfo.
            if (TextUtils.isEmpty(infoNameEv.getText()) || TextUtils.isEmpty(infoVerificationNumber.getText())) {
                ToastUtils.toastShow(v.getContext(), "实名信息为空~");
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("360");
            viewModel.confirmInfo(infoNameEv.getText().toString(), infoVerificationNumber.getText().toString());
        } else if (v == infoForHelpBtn) {
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", mServiceOnline);
            startActivity(intent);
        } else if (v == exitBtn) {
            // Exit only tells the host through the plugin listener. Back calls sdkLogout, and
            // close dismisses while keeping the session.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        } else if (v == mImageViewClose) {
            dismiss();
        } else if (v == mImageViewBack) {
            TwConnectSDK.getInstance().sdkLogout(getActivity());
            dismiss();
        }
    }


    /**
     * A non-empty msg means failure: it is shown as a toast and the dialog stays open for another
     * try.
     */
    public void onConfirmed(FcmBean bean, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toastShow(getActivity(), msg);
            return;
        }
        // The success effects need a live session and an activity that is not finishing, but
        // dismiss runs in every non-error case.
        if (TwBaseInfo.gSessionObj != null && getActivity() != null && !getActivity().isFinishing()) {
            if (bean.getData() != null) {
                // Age is reported only when the response carries data. The session flag and event
                // below do not depend on it.
                SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, bean.getData().getAge());
            }
            TwBaseInfo.gSessionObj.setFcm("1");
            EventBus.getDefault().post(new AntiOauthEvent(true));
            ToastUtils.toastShow(getActivity(), "认证成功");
            // The key is per user, e.g. uid "42" stores 1 under "42_FCM".
            SPUtils.put(getActivity(), TwBaseInfo.gSessionObj.getUid() + "_FCM", 1);
            LogReportUtils.getDefault().onReport("SDK_HEARD", null);
        }
        dismiss();
    }
}

/*
 * Android registration screen that prefills a random account and password, then registers it
 * through RegisterViewModel. The view model is built with this view and reports back through
 * loadRandomAccountSuccess, onFail, onFailShowOnUi and onRegisterSuccess. A click on the register
 * button checks the agreement box first, then checks that both fields are non-empty. Only then
 * does it show the loading dialog and call register, and it may run a verification-code step
 * first. The failure and success callbacks each cancel that loading dialog. Success also stores
 * login preferences, reports the registration, posts a LoginEvent and hands off to
 * TwControlCenter.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwControlCenter;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.internal.user.model.login.RegisterViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class RegisterView extends FrameLayout implements View.OnClickListener {

    private CheckBox pwdStateSelectorCb;
    private CustomEditText registerUsrPwdEv;
    private EditText registerUsrEv;
    private Button registerBtn;
    private ImageView refreshImg;
    private View mView;

    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private CheckBox userAgreeCb;
    private TextView mTextViewAgreementText;

    /**
     * The hosting Activity is held weakly. Only onFailShowOnUi checks it for null or finishing
     * before use; the click paths pass get() straight on.
     */
    private WeakReference<Activity> activityWeakReference;
    RegisterViewModel registerViewModel;

    public RegisterView(Activity context) {
        super(context);
        // init runs before activityWeakReference is assigned, so nothing that init calls
        // synchronously may read that reference.
        init(context);
        activityWeakReference = new WeakReference<>(context);
    }


    private void init(final Context context) {


        // Layout and view ids come from TwUtils.addRInfo by resource type and name instead of R
        // constants. Inflating with this as root attaches the layout directly to this FrameLayout.
        mView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_register"), this);
        pwdStateSelectorCb = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_cb_pwd_hide_show"));
        registerUsrPwdEv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_password"));
        registerUsrEv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_ev"));
        registerBtn = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_btn"));
        registerBtn.setOnClickListener(this);
        refreshImg = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_refresh"));
        refreshImg.setOnClickListener(this);
        // The view model gets this view so it can call the public callbacks below.
        // requestRandomAccount fills both fields as soon as the screen is built.
        registerViewModel = new RegisterViewModel(this);
        registerViewModel.requestRandomAccount();

        mRelativeLayoutAcceptAgreement = (RelativeLayout) mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        userAgreeCb = (CheckBox) mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        mTextViewAgreementText = (TextView) mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));

        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(),mTextViewAgreementText);

        initPwdStateSelectorCb();

    }

    private void initPwdStateSelectorCb() {
        pwdStateSelectorCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it. The selection is
                // reset afterwards so the cursor stays at the end of the text.
                if (isChecked) {
                    //密码显示
                    registerUsrPwdEv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //密码隐藏
                    registerUsrPwdEv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标移动到最后
                registerUsrPwdEv.setSelection(registerUsrPwdEv.length());
            }
        });
    }

    /**
     * If the response has no data, both fields keep their current text.
     */
    public void loadRandomAccountSuccess(FastRegisterBean registerBean) {
        if (registerBean.getData() != null) {
            registerUsrEv.setText(registerBean.getData().getUname());
            registerUsrPwdEv.setText(registerBean.getData().getPwd());
        }
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order. A missing agreement is reported before empty fields,
        // and neither path shows the loading dialog.
        if (v == registerBtn) {
            if (!userAgreeCb.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            } else if (TextUtils.isEmpty(registerUsrEv.getText()) || TextUtils.isEmpty(registerUsrPwdEv.getText())) {
                ToastUtils.toastShow(getContext(), "账号或密码为空");
                return;
            } else {
                // When verification is required, registration starts only in verifySuccessfully.
                // The field values are read at that moment, not at click time. A failed
                // verification does nothing, so no dialog appears and the fields stay as they are.
                if (TwConnectSDK.getInstance().isNeedVerification()) {
                    new VerificationCodeManager(activityWeakReference.get(), new VerificationCodeManager.VerifyAfterListern() {
                        @Override
                        public void verifySuccessfully() {
                            TwLoadingDialog.showDialogForLoading(activityWeakReference.get(), "请求中...", false);
                            registerViewModel.register(registerUsrEv.getText().toString(), registerUsrPwdEv.getText().toString() );
                        }

                        @Override
                        public void verificationFailed() {
                        }
                    }).initLoad();

                } else {
                    TwLoadingDialog.showDialogForLoading(activityWeakReference.get(), "请求中...", false);
                    registerViewModel.register(registerUsrEv.getText().toString(), registerUsrPwdEv.getText().toString());
                }
            }

        } else if (refreshImg == v) {
            // Fetches a new random account, which overwrites both fields via
            // loadRandomAccountSuccess.
            registerViewModel.requestRandomAccount();
        } else if (v == mRelativeLayoutAcceptAgreement) {
            // A tap anywhere on the agreement row toggles the checkbox.
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }
    }

    /**
     * errCode is not used here; only errorMsg is shown as a toast.
     */
    public void onFail(int errCode, String errorMsg) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), errorMsg);
    }

    public void onFailShowOnUi(int errCode, String errorMsg) {
        TwLoadingDialog.cancelDialogForLoading();
        // The dialog is shown only while the Activity exists and is not finishing. Its text joins
        // the fixed notice, the error code and errorMsg on three lines, e.g. code 1001 appears as
        // its own line.
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
            String contenString = "亲爱的玩家，您好！注册异常，如有需要请联系客服" + "\n" + "错误码：" + errCode + "\n" + errorMsg;
            TwCommomDialog.getDefault().setContent(contenString).setDiaCancelable(true).setShowOneBtn(true).setLiftClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The shared default dialog is dismissed inside try so that an exception
                        // from dismiss is caught and only printed.
                        TwCommomDialog.getDefault().dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).show(activityWeakReference.get().getFragmentManager(), "onAuthResult");
        }
    }

    /**
     * Preferences turn on auto-login and saving the password, and store the session id before the
     * event is posted and control passes on. The password given to TwControlCenter is read from
     * the field at callback time. bean.getData() is dereferenced without a null check.
     */
    public void onRegisterSuccess(RegisterBean bean) {
        TwLoadingDialog.cancelDialogForLoading();
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        SPUtils.put(getContext(), "sessionid", bean.getSessionId());
        LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), bean.getData().getUid());
        EventBus.getDefault().post(new LoginEvent("", 1));
        TwControlCenter.getInstance().registerSuccess(getContext(), bean.getData().getUname(), registerUsrPwdEv.getText().toString(), true,"1");
    }

}

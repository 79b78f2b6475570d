/*
 * First step of phone login. It takes a phone number, checks its format and the agreement box, and
 * hands the number on by posting a LoginEvent with code 15, optionally after a
 * VerificationCodeManager check. It extends FrameLayout directly rather than LoginFrameLayout, so
 * it keeps its own weak Activity reference. The other rows post events for account login and
 * registration, and the cached init config can hide the registration row.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.internal.user.model.login.PhoneLoginViewModel;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/*****
 *
 * 手机号登录
 */

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {
    private EditText phoneEv;
    private Button nextBtn;
    private View mView;
    private PhoneLoginViewModel mPhoneLoginViewModel;
    private LinearLayout mLinearLayoutAccountLogin;
    private LinearLayout mLinearLayoutRegister;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private Context context;
    private CheckBox userAgreeCb;
    private TextView mTextViewAgreementText;
    /**
     * Set in the constructor before initView; the verification manager receives the Activity from
     * it.
     */
    private WeakReference<Activity> weakReference;

    /**
     * The number is forwarded only from verifySuccessfully; a failed check posts nothing and the
     * player stays on this screen.
     */
    private void initVerification() {
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(weakReference.get(), new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verificationFailed() {

            }

            @Override
            public void verifySuccessfully() {
                //验证成功后 登录
                EventBus.getDefault().post(new LoginEvent(phoneEv.getText().toString(), 15));

            }
        });
        verificationCodeManager.initLoad();
    }

    public PhoneLoginView(Activity context) {
        super(context);
        weakReference = new WeakReference<>(context);
        initView(weakReference.get());
    }



    private void initView(Context context) {
        this.context = context;
        mPhoneLoginViewModel = new PhoneLoginViewModel(this);
        mView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone"), this);
        phoneEv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ev_phone"));
        phoneEv.setOnClickListener(this);
        userAgreeCb = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        // onClick has no branch for the checkbox itself, so tapping it only toggles it as a normal
        // CheckBox.
        userAgreeCb.setOnClickListener(this);
        nextBtn = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn_next"));
        nextBtn.setOnClickListener(this);
        mLinearLayoutAccountLogin = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_ll_account_login"));
        mLinearLayoutAccountLogin.setOnClickListener(this);
        mLinearLayoutRegister = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "tanwna_ll_register"));
        mLinearLayoutRegister.setOnClickListener(this);
        mRelativeLayoutAcceptAgreement = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        mTextViewAgreementText = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        userAgreeCb = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));

        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(),mTextViewAgreementText);
        // The register row hides only when every config level is present and regHidden equals 1;
        // any missing level leaves the row visible.
        String initData = (String) SPUtils.get(context, "INITLOGINDATA", "");
        InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
        if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
            if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                mLinearLayoutRegister.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The checks run in order, so an invalid number shows the phone-number toast even when the
        // agreement box is also unchecked.
        if (view == nextBtn) {
            if (!TwUtils.isMobileNumber(phoneEv.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入正确手机号码");
                return;
            }
            if (!userAgreeCb.isChecked()) {

                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            // Here the verification switch comes from TwConnectSDK, not from the cached
            // INITLOGINDATA check that LoginFrameLayout.isNeedVerification uses.
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                initVerification();
            } else {
                EventBus.getDefault().post(new LoginEvent(phoneEv.getText().toString(), 15));
            }

        } else if (view == mLinearLayoutAccountLogin) {
            // This view only posts the event; switching to the account-login or register screen is
            // left to whatever subscribes on the default EventBus.
            EventBus.getDefault().post(new LoginEvent("account login", 12));
        } else if (view == mLinearLayoutRegister) {
            EventBus.getDefault().post(new LoginEvent("register", 13));
        } else if (view == mRelativeLayoutAcceptAgreement) {
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }

    }

}

/*
 * Phone-number entry screen that starts the code login. submitPhone checks the number format and
 * requires agreement consent. When TwConnectSDK asks for verification, it then runs passport
 * verification before posting a LoginEvent that carries the number with code 15. Consent can also
 * be given in a non-cancelable dialog that lists the names and links loaded by BaseLoginView. The
 * account-login and register rows post codes 12 and 13, and the register row is hidden when the
 * stored init config says so.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.PhoneLoginViewModel2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PhoneLoginView2 extends BaseLoginView implements View.OnClickListener {

    private View view;
    private EditText phoneEdit;
    private Button nextButton;
    private LinearLayout accountLoginLayout;
    private LinearLayout registerLayout;
    private PhoneLoginViewModel2 presenter;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private RelativeLayout agreementLayout;
    /**
     * A second weak reference to the same Activity, used to build the view and the
     * PassportVerifier.
     */
    private WeakReference<Activity> activityRef2;

    public PhoneLoginView2(@NonNull Activity activityRef) {
        super(activityRef);
        activityRef2 = new WeakReference<>(activityRef);
        initView(activityRef2.get());
    }

    /**
     * The parameter is a Context taken from the weak reference right after construction, so it is
     * the Activity that was passed in.
     */
    private void initView(Context activityRef) {
        presenter = new PhoneLoginViewModel2(this);
        view = inflate(activityRef, TwUtils.addRInfo(activityRef.getApplicationContext(), "layout", "eltator_view_login_phone"), this);
        phoneEdit = view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_phone_login_ev_phone"));
        phoneEdit.setOnClickListener(this);
        this.agreementCheck = this.view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        // Clicks on the checkbox itself reach onClick, which has no branch for it, so the
        // checkbox's own toggle stands.
        this.agreementCheck.setOnClickListener(this);
        this.nextButton = view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_phone_login_btn_next"));
        this.nextButton.setOnClickListener(this);
        this.accountLoginLayout = this.view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_ll_account_login"));
        this.accountLoginLayout.setOnClickListener(this);
        this.registerLayout = this.view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "tanwna_ll_register"));
        this.registerLayout.setOnClickListener(this);
        this.agreementLayout = this.view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        this.agreementLayout.setOnClickListener(this);
        this.agreementText = this.view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        this.agreementCheck = this.view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        AgreementTextUtils.setAgreementText(getContext(), this.agreementText);
        // An empty stored string gives no usable InitBean. Each level is null-checked, so the
        // register row stays visible unless regHidden equals 1.
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(activityRef, "INITLOGINDATA", ""), InitBean.class);
        if (initBean != null && (initBean.getData() != null && initBean.getData().getUiConfig() != null) && initBean.getData().getUiConfig().getRegHidden() == 1) {
            registerLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity; agreementLayout flips the checkbox, so the whole row is
        // tappable.
        if (v == nextButton) {
            submitPhone();
        } else if (v == accountLoginLayout) {
            // Switches mode by posting a LoginEvent: code 12 for account login and 13 for
            // register, both handled outside this view.
            LoginEvent data = new LoginEvent("account login", 12);
            EventBus.getDefault().post(data);
        } else if (v == registerLayout) {
            LoginEvent data = new LoginEvent("register", 13);
            EventBus.getDefault().post(data);
        } else if (v== agreementLayout){
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    private void submitPhone() {
        // An invalid number only shows a toast; no consent dialog or verification follows.
        if (!TwUtils.isMobileNumber(phoneEdit.getText().toString())) {
            ToastUtils.toastShow(getContext(), "请输入正确手机号码");
        } else {
            if (!agreementCheck.isChecked()){
                // Without consent, the dialog lists the agreement names and URLs from
                // loadAgreements, which stay index-aligned.
                TwVerifyAgreementLoginDialog dialog = new TwVerifyAgreementLoginDialog();
                dialog.setText("为保障您的合法权益，请阅读并同意用户服务协议和隐私政策", agreementNames, agreementUrls);
                // Made non-cancelable; agreeing is the path that continues to login.
                dialog.setCancelable(false);
                dialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                    @Override
                    public void onAgree() {
                        dialog.dismiss();
                        // Agreeing ticks the checkbox and then takes the same branch as an
                        // already-checked box, so a later tap does not show the dialog again.
                        agreementCheck.setChecked(true);

                        // Verification here follows TwConnectSDK's flag, not the stored
                        // passportCheck value that isPassportCheckEnabled reads.
                        if (TwConnectSDK.getInstance().isNeedVerification()) {
                            verifyThenLogin();
                        } else {
                            // Code 15 carries the entered number as the event message, read from
                            // the field at the moment of posting.
                            EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
                        }
                    }
                });
                // getActivityReference uses the BaseLoginView field set by the Activity
                // constructor called above.
                dialog.show(getActivityReference().getFragmentManager(),"TwVerifyAgreementLoginDialog");
            }else {
                if (TwConnectSDK.getInstance().isNeedVerification()) {
                    verifyThenLogin();
                } else {
                    EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
                }
            }
        }
    }

    private void verifyThenLogin() {
        new PassportVerifier(activityRef2.get(), new PassportVerifier.VerificationCallback() {
            @Override
            public void onConfirm() {
                // The number is read when verification is confirmed, so it reflects the field at
                // that moment; cancelling posts nothing.
                EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
            }

            @Override
            public void onCancel() {

            }
        }).showPassportCheck();
    }
}

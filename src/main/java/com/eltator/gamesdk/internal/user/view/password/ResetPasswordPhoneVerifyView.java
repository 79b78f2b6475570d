/*
 * Second step of a password reset, which verifies the account's bound phone by SMS code. The phone
 * is shown masked and read-only. The send button asks the view model for a code for the account,
 * then stores the session id from the reply and starts the countdown. Next submits the typed code
 * with that session id, and success posts a LoginEvent with code 18 carrying JSON "uname" and
 * "session". Each request opens the loading dialog, and each callback (success or onError) closes
 * it. A code must be sent before Next, or the session id submitted is still null.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.model.password.ResetPasswordPhoneVerifyViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 手机验证
 */
public class ResetPasswordPhoneVerifyView extends FrameLayout implements View.OnClickListener, ResetPasswordPhoneVerifyViewModel.IResetPasswordPhoneVerify {

    private View mView;
    private EditText phoneEv;
    private CountDownTimerButton sendVerifyCodeBtn;

    private final WeakReference<Activity> weakReference;

    private Button phoneVerifyNextBtn;

    private ResetPasswordPhoneVerifyViewModel phoneVerifyModelView;
    private EditText phoneVerifyCodeEv;
    /**
     * Set only in onCodeSent. It is null until a code has been sent, and each new send replaces
     * it.
     */
    private String sessionid;

    private String account;
    /**
     * Holds the unmasked number. The text field shows a masked copy, so validation reads this
     * field and not the field's text.
     */
    private String mPhone;

    public ResetPasswordPhoneVerifyView(Activity context, String account, String phone) {
        super(context);

        weakReference = new WeakReference<>(context);

        //创建Viewmodel对象
        phoneVerifyModelView = new ResetPasswordPhoneVerifyViewModel(this);

        this.account = account;
        mPhone = phone;

        initView(weakReference.get());
    }

    private void initView(Activity context) {
        mView = inflate(context, TwUtils.addRInfo(context, "layout", "eltator_view_reset_password_phone_verify"), this);
        phoneEv = (EditText) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_reset_pwd_phone_verify_ev"));
        phoneVerifyCodeEv = (EditText) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_reset_pwd_phone_verify_ev_phone_code"));

        sendVerifyCodeBtn = (CountDownTimerButton) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_reset_pwd_phone_verify_btn_send"));
        sendVerifyCodeBtn.setOnClickListener(this);

        phoneVerifyNextBtn = mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_reset_pwd_phone_verify_btn_next"));
        phoneVerifyNextBtn.setOnClickListener(this);

        phoneEv.setText(TwUtils.hideNumberForPhone(mPhone));
        // Both flags are cleared so the masked number cannot be edited or focused.
        phoneEv.setFocusable(false);
        phoneEv.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View view) {
        if (view == sendVerifyCodeBtn) {
            // Validates the stored full number, not what the field displays.
            if (!TwUtils.isMobileNumber(mPhone)) {
                ToastUtils.toastShow(getContext(), "请正确输入手机号码");
                return;
            }

            TwLoadingDialog.showDialogForLoading((Activity) getContext());
            // The code request is keyed by account name; the phone number is only checked locally.
            phoneVerifyModelView.requestVerifyCode(account);
        } else if (view == phoneVerifyNextBtn) {
            // An empty code is ignored silently, with no toast and no dialog.
            if (TextUtils.isEmpty(phoneVerifyCodeEv.getText()))
                return;

            TwLoadingDialog.showDialogForLoading((Activity) getContext());
            // Passes the session id from the most recent onCodeSent.
            phoneVerifyModelView.VerifyCode(phoneVerifyCodeEv.getText().toString(), sessionid);
        }
    }

    @Override
    public void onCodVerified(BaseDataV2 baseDataV2) {
        try {
            TwLoadingDialog.cancelDialogForLoading();

            // Resets the button label and clears the code, so the screen starts fresh if the user
            // comes back to it.
            sendVerifyCodeBtn.setText("获取验证码");
            phoneVerifyCodeEv.getText().clear();

            JSONObject object = new JSONObject();
            object.put("uname", account);
            // The session comes from the verify reply, not the stored sessionid; ResetPasswordView
            // reads these same "uname" and "session" keys.
            object.put("session", baseDataV2.getSessionId());

            EventBus.getDefault().post(new LoginEvent(object.toString(), 18));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCodeSent(BaseDataV2 baseDataV2) {
        TwLoadingDialog.cancelDialogForLoading();

        sessionid = baseDataV2.getSessionId();
        // The countdown starts only after a successful send, so a failed request leaves the button
        // free to retry.
        sendVerifyCodeBtn.startTimer();
    }

    @Override
    public void onError(int errorCode, String msg) {
        TwLoadingDialog.cancelDialogForLoading();
        // Shows only the message; the error code is dropped here.
        ToastUtils.toastShow(getContext(), msg);
    }
}

/*
 * Final step of a password reset, where the user enters the new password twice. The constructor
 * parses the passed JSON string for "uname" and "session", the keys the phone step posts. Each
 * checkbox toggles plain or masked display of its field. Next checks that both entries match and
 * that uname and session are present, then shows a loading dialog and calls the view model. In
 * onReset an error gives a toast; otherwise auto-login is turned off, the server message is shown,
 * and a LoginEvent with code 12 is posted.
 */
package com.eltator.gamesdk.internal.user.view.password;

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

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.model.password.ResetPasswordViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入新的密码
 */
public class ResetPasswordView extends FrameLayout implements ResetPasswordViewModel.IResetPassword, View.OnClickListener {

    private View mView;
    private WeakReference<Activity> weakReference;
    private Button nextBtn;

    private ResetPasswordViewModel resetPasswordViewModel;
    /**
     * Parsed once in the constructor from the uname argument; a JSON error is only printed.
     */
    private JSONObject usrInfo;

    private EditText pwdEv, pwdRepeatEv;

    private CheckBox pwdStateCv, pwdRepeatStateCv;

    public ResetPasswordView(Activity context, String uname) {
        super(context);
        try {
            usrInfo = new JSONObject(uname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resetPasswordViewModel = new ResetPasswordViewModel(this);
        weakReference = new WeakReference<>(context);

        initView(context);
    }

    /**
     * Binds one checkbox to one field: checked shows plain text, unchecked masks it.
     */
    private void initCbStateSelectorCb(CheckBox cb, final EditText ev) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ev.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ev.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the display mode changes.
                ev.setSelection(ev.length());
            }
        });
    }

    private void initView(Context context) {
        mView = inflate(weakReference.get(), TwUtils.addRInfo(context, "layout", "eltator_view_reset_password"), this);

        pwdEv = (EditText) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_ev_new"));
        pwdRepeatEv = (EditText) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_ev_new_repeat"));

        pwdStateCv = (CheckBox) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_cb_new"));
        initCbStateSelectorCb(pwdStateCv, pwdEv);

        pwdRepeatStateCv = (CheckBox) mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_cb_new_repeat"));
        initCbStateSelectorCb(pwdRepeatStateCv, pwdRepeatEv);

        nextBtn = mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_btn_next"));
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == nextBtn) {
            // The check compares trimmed text, but the untrimmed first entry is what gets sent.
            // For example, "abc " and "abc" pass, and "abc " is submitted.
            if (!pwdEv.getText().toString().trim().equals(pwdRepeatEv.getText().toString().trim())) {
                ToastUtils.toastShow(weakReference.get(), "您两次输入的密码不一致!");
                return;
            }
            String uname = usrInfo.optString("uname");
            // The session value from the phone step is passed to reset as its verification
            // argument.
            String verifyCode = usrInfo.optString("session");
            if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(verifyCode)) {
                ToastUtils.toastShow(weakReference.get(), "参数异常~请返回上一层重试");
                return;
            }
            // The loading text "修改中..." stays up until onReset closes it.
            TwLoadingDialog.showDialogForLoading(weakReference.get(), "修改中...", false);
            resetPasswordViewModel.reset(uname, pwdEv.getText().toString(), verifyCode);
        }
    }

    @Override
    public void onReset(BaseDataV2 baseDataV2, String error) {
        TwLoadingDialog.cancelDialogForLoading();
        // A non-empty error marks failure; baseDataV2 is read only on the success path.
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.toastShow(weakReference.get(), error);
            return;
        }

        if (weakReference.get() != null) {
            // Stores false under "isautologin"; the null check skips this if the activity has been
            // collected.
            SPUtils.put(weakReference.get(), "isautologin", false);
        }

        // The success toast shows the server's message field.
        ToastUtils.toastShow(getContext(), baseDataV2.getErrorMessage());
        // Posts code 12 with the fixed payload "account login".
        EventBus.getDefault().post(new LoginEvent("account login", 12));
    }
}

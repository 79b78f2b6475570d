/*
 * Drives a two-step password change for the user in the current session. onCreateView binds the
 * views and picks the first step from the session: a user whose getBindPhone() is 1 first sees the
 * phone verification panel with a masked, read-only number, and anyone else sees the password form
 * at once. onClick sends clicks to a PasswordViewModel built with this fragment, and the public
 * methods onCodeSent, onError, showModifyForm and onModifySuccess update the screen. onCreateView
 * creates one CountDownTimer, only onCodeSent starts it, and onDestroy cancels it.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.PasswordViewModel;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * @描述 修改密码
 */

public class ModifyPasswordFragment2 extends AbsFragmentController implements View
        .OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;

    // 验证手机号
    private View verifyPhoneView;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getCodeText;
    private Button okButton;

    // 修改密码
    private RelativeLayout modifyPasswordLayout;
    private LinearLayout oldPasswordLayout;
    private CheckBox oldPasswordCheck;
    private CheckBox newPasswordCheck;
    private CheckBox newPassword2Check;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText newPassword2Edit;
    private Button modifyButton;

    /**
     * Built in startCountDown but not started there; onCodeSent starts it, and it runs for 60
     * seconds with a one-second interval.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on the code button. It is decremented before display, so from 60 the first
     * tick shows "59 s". onFinish sets it back to 60 for the next send.
     */
    private int countdownSeconds = 60;

    @Override
    protected AbsViewModel provide() {
        // Delegates to createViewModel. onClick casts viewModel to PasswordViewModel, so any
        // override of createViewModel must still return that type.
        return createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        // Layout and view ids are resolved at runtime from string names through TwUtils.addRInfo.
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout",
                "eltator_fragment_modify_password"), container, false);

        backButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));

        // 验证手机号
        verifyPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_view_verify_phone"));
        modifyPasswordLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_rl_modify_password"));
        oldPasswordLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_ll_old_password"));
        phoneEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
        verifyCodeEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_et_verify_code"));
        getCodeText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_tv_get_code"));
        okButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));

        // 修改密码
        oldPasswordCheck = (CheckBox) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_cb_old_password"));
        newPasswordCheck = (CheckBox) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_cb_new_password"));
        newPassword2Check = (CheckBox) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_cb_new_password2"));
        oldPasswordEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_et_old_password"));
        newPasswordEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_et_new_password"));
        newPassword2Edit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
                "eltator_et_new_password2"));
        modifyButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_modify"));

        // All four clickable views share this fragment as listener, and onClick tells them apart
        // by reference.
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        // The three checkboxes share onCheckedChanged, which matches them by view id.
        oldPasswordCheck.setOnCheckedChangeListener(this);
        newPasswordCheck.setOnCheckedChangeListener(this);
        newPassword2Check.setOnCheckedChangeListener(this);

        // The masked phone is display only: the code request below checks the session phone and
        // sends the session user name, and the text in phoneEdit is never read. Users without a
        // bound phone go straight to the form with the old password row visible.
        if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
            verifyPhoneView.setVisibility(View.VISIBLE);
            String phone = TwBaseInfo.gSessionObj.getPhone();
            phoneEdit.setText(TwUtils.hideNumberForPhone(phone));
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        } else {
            modifyPasswordLayout.setVisibility(View.VISIBLE);
        }

        // Only builds the timer; the countdown begins in onCodeSent.
        startCountDown();

        return view;
    }

    private void startCountDown() {
        // 创建倒计时，用于重新发送验证码
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Updates apply only while the fragment is visible, so a tick that arrives while
                // it is hidden neither decrements the counter nor changes the button.
                if (isVisible()) {
                    countdownSeconds--;
                    getCodeText.setText(countdownSeconds + " s");
                }
            }

            @Override
            public void onFinish() {
                // Makes the button clickable and highlighted again so another code can be
                // requested.
                if (isVisible()) {
                    countdownSeconds = 60;
                    getCodeText.setText("获取验证码");
                    getCodeText.setClickable(true);
                    getCodeText.setTextColor(Color.parseColor("#FFA201"));
                }
            }
        };
    }

    protected PasswordViewModel createViewModel() {
        // The view model receives this fragment, whose public methods below show the send, error,
        // verification and modify results.
        return new PasswordViewModel(this);
    }

    // 验证码发送成功后的回调
    public void onCodeSent() {
        ToastUtils.toastShow(getActivity(), "发送验证码成功");

        // The null check covers a call made before onCreateView has built the timer. While
        // counting, the button is greyed and not clickable until onFinish enables it again.
        if (countDownTimer != null) {
            countDownTimer.start();
            getCodeText.setTextColor(Color.parseColor("#999999"));
            getCodeText.setClickable(false);
        }
    }

    public void onError(int errorCode, String msg) {
        // Shows the numeric code and the message together in one toast.
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + " " + msg);
    }

    // 显示修改密码界面，隐藏旧密码输入
    public void showModifyForm() {
        // Switches from the verification panel to the form. The old password row is hidden because
        // the modify check below does not ask bound-phone users for an old password.
        verifyPhoneView.setVisibility(View.GONE);
        modifyPasswordLayout.setVisibility(View.VISIBLE);
        oldPasswordLayout.setVisibility(View.GONE);
    }

    public void onModifySuccess() {
        ToastUtils.toastShow(getActivity(), "修改密码成功");
        // Clears the auto-login preference before the plugin listener is told the user has logged
        // out.
        SPUtils.put(getActivity().getApplicationContext(), "isautologin", false);
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        } else if (v == okButton) {
            // Only checks that some code was entered; checkVerifyCode4 decides whether it is
            // correct.
            if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
            } else {
                ((PasswordViewModel) viewModel).checkVerifyCode4(verifyCodeEdit.getText().toString());
            }
        } else if (v == getCodeText) {
            // Validates the phone stored in the session, not phoneEdit's masked text, and requests
            // the code for the session user name.
            if (TwUtils.isMobileNumber(TwBaseInfo.gSessionObj.getPhone())) {
                ((PasswordViewModel) viewModel).sendVerifyCode4(TwBaseInfo.gSessionObj.getUname());
            } else {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
            }
        } else if (v == modifyButton) {
            // Checks run in order and stop at the first failure: old password (skipped for
            // bound-phone users), then a non-empty new password, then equality with the repeat.
            // Example: new "abc" with repeat "abd" shows the mismatch toast. For a bound-phone
            // user the possibly empty old password is still passed to modifyPassword2.
            if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())
                    && TwBaseInfo.gSessionObj.getBindPhone() != 1) {
                ToastUtils.toastShow(getActivity(), "请输入旧密码");
            } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
            } else if (!newPasswordEdit.getText().toString().equals(
                    newPassword2Edit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "两次新密码输入不一致");
            } else {
                ((PasswordViewModel) viewModel).modifyPassword2(TwBaseInfo.gSessionObj.getUname(),
                        oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks don't fire after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox sets only its own field, using one input type when checked and another
        // when unchecked, then puts the cursor after the last character.
        if (buttonView.getId() == oldPasswordCheck.getId()) {
            if (isChecked) {
                oldPasswordEdit.setInputType(145);
            } else {
                oldPasswordEdit.setInputType(129);
            }
            oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());
        } else if (buttonView.getId() == newPasswordCheck.getId()) {
            if (isChecked) {
                newPasswordEdit.setInputType(145);
            } else {
                newPasswordEdit.setInputType(129);
            }
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        } else if (buttonView.getId() == newPassword2Check.getId()) {
            if (isChecked) {
                newPassword2Edit.setInputType(145);
            } else {
                newPassword2Edit.setInputType(129);
            }
            newPassword2Edit.setSelection(newPassword2Edit.getText().toString().length());
        }
    }
}

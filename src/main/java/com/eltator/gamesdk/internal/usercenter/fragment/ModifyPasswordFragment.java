/*
 * Changes the signed-in user's password in one of two flows, chosen by the session's bind-phone
 * flag. With a bound phone (flag 1), the user first requests a code and enters it. After
 * verifyCodeSuccess, the password form appears without the old-password row. Otherwise the
 * password form shows at once and the old password is required. Clicks go to the view model, and
 * results return through the public success and fail methods. A successful change turns off
 * auto-login and fires the logout callback.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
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
import com.eltator.gamesdk.internal.usercenter.model.ModifyPasswordViewModel;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 修改密码fragment
 */
public class ModifyPasswordFragment extends AbsFragmentController<ModifyPasswordViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private ImageView mImageViewBack;

  /**
   * Phone-verification panel; it is made visible only when the phone is bound.
   */
  private View mVerifyPhoneView;
  private RelativeLayout mRelativeLayoutModifyPassword;

  private EditText mEditTextPhone;
  private EditText mEditTextVerifyCode;
  private TextView mTextViewSendCode;
  private Button mButtonVerifyPhone;

  private EditText mEditTextOldPassword;
  private EditText mEditTextNewPassword;
  private EditText mEditTextNewPassword2;
  private CheckBox mCheckBoxHideOldPassword;
  private CheckBox mCheckBoxHideNewPassword;
  private CheckBox mCheckBoxHideNewPassword2;
  private Button mButtonModifyPassword;
  /**
   * Old-password row; it is hidden after a code is verified, since the code stands in for the old
   * password.
   */
  private LinearLayout mLinearLayoutOldPassword;

  /**
   * Seconds shown on the send-code label; each visible tick lowers it by one, and onFinish resets
   * it to 60.
   */
  private int mSendCodeSecondsNumber = 60;
  /**
   * Created once in onCreateView and started by sendCodeSuccess; it is cancelled in onDestroy.
   */
  private CountDownTimer mCountDownTimerSendCode;

  @Override
  protected ModifyPasswordViewModel provide() {
    return new ModifyPasswordViewModel(this);
  }

  @Override
  public void onClick(View v) {
    if (v == mImageViewBack) {
      getFragmentManager().popBackStack();
    } else if (v == mButtonVerifyPhone) {
      // Only emptiness is checked here; the view model's verifyCode judges the code itself.
      if (TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
        ToastUtils.toastShow(getActivity(), "请输入验证码");
        return;
      }
      viewModel.verifyCode(mEditTextVerifyCode.getText().toString());
    } else if (v == mTextViewSendCode) {
      // Validates the phone stored in the session rather than mEditTextPhone, which only shows a
      // masked copy; the send request is keyed by the user name.
      if (TwUtils.isMobileNumber(TwBaseInfo.gSessionObj.getPhone())) {
        viewModel.sendCode(TwBaseInfo.gSessionObj.getUname());
      }else{
        ToastUtils.toastShow(getActivity(), "请输入正确手机号");
      }
    } else if (v == mButtonModifyPassword) {
      // The old password may be empty only when the phone is bound, because that flow hides the
      // old-password row after verification.
      if (TextUtils.isEmpty(mEditTextOldPassword.getText().toString()) && TwBaseInfo.gSessionObj.getBindPhone() != 1) {
        ToastUtils.toastShow(getActivity(), "请输入旧密码");
        return;
      }
      if (TextUtils.isEmpty(mEditTextNewPassword.getText().toString())) {
        ToastUtils.toastShow(getActivity(), "请输入新密码");
        return;
      }
      // Exact string equality, so "abc" and "abc " are rejected as different.
      if (!mEditTextNewPassword.getText().toString().equals(mEditTextNewPassword2.getText().toString())) {
        ToastUtils.toastShow(getActivity(), "两次新密码输入不一致");
        return;
      }

      // The old-password field is read even when its row is hidden, and its text is sent as it is.
      viewModel.modifyPassword(TwBaseInfo.gSessionObj.getUname(),
          mEditTextOldPassword.getText().toString(), mEditTextNewPassword.getText().toString());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(TwUtils.addRInfo(
        getActivity(), "layout", "eltator_fragment_modify_password"), container, false);

    mImageViewBack = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
    mVerifyPhoneView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_view_verify_phone"));
    mRelativeLayoutModifyPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_modify_password"));
    mLinearLayoutOldPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_old_password"));

    mEditTextPhone = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
    mEditTextVerifyCode = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_verify_code"));
    mTextViewSendCode = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_get_code"));
    mButtonVerifyPhone = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));

    mCheckBoxHideOldPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_old_password"));
    mCheckBoxHideNewPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_new_password"));
    mCheckBoxHideNewPassword2 = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_new_password2"));

    mEditTextOldPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_old_password"));
    mEditTextNewPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_new_password"));
    mEditTextNewPassword2 = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_new_password2"));
    mButtonModifyPassword = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_modify"));

    mImageViewBack.setOnClickListener(this);
    mButtonVerifyPhone.setOnClickListener(this);
    mTextViewSendCode.setOnClickListener(this);
    mButtonModifyPassword.setOnClickListener(this);
    mCheckBoxHideOldPassword.setOnCheckedChangeListener(this);
    mCheckBoxHideNewPassword.setOnCheckedChangeListener(this);
    mCheckBoxHideNewPassword2.setOnCheckedChangeListener(this);

    // Picks the starting panel: 1 means a bound phone, and any other value goes straight to the
    // password form.
    if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
      mVerifyPhoneView.setVisibility(View.VISIBLE);
      mEditTextPhone.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
      // The masked number is for display only, so the field is made unfocusable to block editing.
      mEditTextPhone.setFocusable(false);
      mEditTextPhone.setFocusableInTouchMode(false);
    } else {
      mRelativeLayoutModifyPassword.setVisibility(View.VISIBLE);
    }

    // The timer must exist before sendCodeSuccess runs, because that method skips starting it when
    // the timer is null.
    initCountDown();
    return rootView;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Each checkbox toggles its own field between visible and hidden password text; buttons are
    // matched by id.
    if (buttonView.getId() == mCheckBoxHideOldPassword.getId()) {
      if (isChecked) {
        mEditTextOldPassword.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      } else {
        mEditTextOldPassword.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      // Puts the cursor back at the end of the text after the input type changes.
      mEditTextOldPassword.setSelection(mEditTextOldPassword.getText().toString().length());
    } else if (buttonView.getId() == mCheckBoxHideNewPassword.getId()) {
      if (isChecked) {
        mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      } else {
        mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      mEditTextNewPassword.setSelection(mEditTextNewPassword.getText().toString().length());
    } else if (buttonView.getId() == mCheckBoxHideNewPassword2.getId()) {
      if (isChecked) {
        mEditTextNewPassword2.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      } else {
        mEditTextNewPassword2.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      mEditTextNewPassword2.setSelection(mEditTextNewPassword2.getText().toString().length());
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops further ticks once the fragment is destroyed, so the timer no longer updates this
    // fragment's views.
    if (mCountDownTimerSendCode != null) {
      mCountDownTimerSendCode.cancel();
    }
  }

  private void initCountDown() {
    // Runs for 60 s with 1 s ticks; after the first visible tick the label reads 60 - 1 = 59 s.
    mCountDownTimerSendCode = new CountDownTimer(60 * 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        // Ticks while the fragment is hidden are skipped without decrementing, so the label can
        // show more seconds than truly remain.
        if (!isVisible())return;
        mSendCodeSecondsNumber --;
        mTextViewSendCode.setText(mSendCodeSecondsNumber + " s");
      }

      @Override public void onFinish() {
        // Reset comes before the view check, so the next send starts from 60 even if the view is
        // gone.
        mSendCodeSecondsNumber = 60;
        if (getView() == null)return;
        mTextViewSendCode.setText("获取验证码");
        mTextViewSendCode.setClickable(true);
        mTextViewSendCode.setTextColor(Color.parseColor("#FFA201"));
      }
    };
  }

  public void requestFail(int errorCode, String errorMsg) {
    ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + " " + errorMsg);
  }

  public void sendCodeSuccess() {
    ToastUtils.toastShow(getActivity(), "发送验证码成功");
    // Greys out the label and makes it unclickable until onFinish restores it, which blocks repeat
    // sends during the countdown.
    if (mCountDownTimerSendCode != null) {
      mCountDownTimerSendCode.start();
      mTextViewSendCode.setTextColor(Color.parseColor("#999999"));
      mTextViewSendCode.setClickable(false);
    }
  }

  public void verifyCodeSuccess() {
    // Swaps the verification panel for the password form and drops the old-password row.
    mVerifyPhoneView.setVisibility(View.GONE);
    mRelativeLayoutModifyPassword.setVisibility(View.VISIBLE);
    mLinearLayoutOldPassword.setVisibility(View.GONE);
  }

  public void modifyPasswordSuccess() {
    ToastUtils.toastShow(getActivity(), "修改密码成功");
    // Turns off the stored auto-login flag before the logout callback, so the next sign-in is not
    // automatic.
    SPUtils.put(getActivity().getApplicationContext(), "isautologin", false);
    //修改成功 回调登出方法
    SDKPlugin.getInstance().getPluginResultListener().onLogout();
  }
}

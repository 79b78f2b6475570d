/*
 * Runs a four-panel password-reset dialog: enter an account, verify a code sent to the phone bound
 * to it, then set a new password, or show a contact-support panel when no phone is bound. showStep
 * makes one panel visible for each known step and records that step, which onClick uses to decide
 * what the back icon does. Each button validates its input, shows LoadingDialog and calls
 * ResetPasswordViewModel2; the public callbacks dismiss LoadingDialog, advance the step and keep
 * the session ids that link the code request, the verification and the final reset. A 60-second
 * CountDownTimer blocks resending the code until it finishes.
 */
package com.eltator.gamesdk.eltator2;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator2.com.ResetPasswordViewModel2;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 忘记密码弹框
 * 
 */
public class ForgetPasswordDialog extends AbsDialogFragmentViewController implements View.OnClickListener {
	/**
	 * Back navigation computes step - 1, so these values must stay consecutive in flow order: 1002
	 * goes back to 1001, and 1003 goes back to 1002.
	 */
	private static final int STEP_ACCOUNT = 1001; // 	账号
	private static final int STEP_PHONE = 1002; // 	手机号
	private static final int STEP_PASSWORD= 1003; // 	设置密码
	/**
	 * Not reached by going back; this panel only offers the close icon.
	 */
	private static final int STEP_ERROR = 1004; // 	未绑定手机号

	// 根据步骤触发
	private int step;

	// 账号
	private LinearLayout accountVerifyLayout;
	private EditText accountInput;
	private Button verifyAccountButton;

	// 手机验证
	private LinearLayout phoneVerifyLayout;
	private EditText phoneInput;
	private EditText verifyCodeInput;
	private TextView sendCodeText;
	private Button phoneVerifyButton;

	// 重置密码
	private LinearLayout resetPasswordLayout;
	private EditText passwordInput1;
	private EditText passwordInput2;
	private CheckBox showPassword1Check;
	private CheckBox showPassword2Check;
	private Button resetPasswordButton;

	private ImageView backImage;
	private ImageView closeImage;

	// 错误
	private LinearLayout tipsLayout;
	private Button callServerButton;
	private String officialAccountUrl;
	private String customerServiceUrl;

	// 获取验证码的sessionId
	private String phoneSessionId;
	// 更改密码的sessionId
	private String resetSessionId;

	/**
	 * Created in initCountDown and nulled in onDestroy, which is why each use checks for null
	 * first.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Shown as the seconds left. Each tick lowers it, and both onFinish and entering STEP_PHONE
	 * restore it to 60.
	 */
	private int countdownSeconds = 60; // 倒计时时间（秒）

    /**
     * Copied into accountInput when initView runs. After the account check succeeds, it holds the
     * trimmed account that was checked.
     */
    public String account;

	@Override
	protected AbsViewModel provide() {
		// The casts in onClick rely on this model, and createViewModel's return type keeps it a
		// ResetPasswordViewModel2.
		return createViewModel();
	}

	@Override
	public String getLayoutId() {
		return "layout_dialog_xgame_forget_password";
	}

	@Override
	public void initView(View rootView) {
		// Every view is looked up by resource name at runtime, so a name missing from the layout
		// yields a null view.
		backImage = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_iv_back"));
		closeImage = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_iv_close"));

		accountVerifyLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_ll_account_verify"));
		phoneVerifyLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_ll_phone_verify"));
		resetPasswordLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_ll_reset_password"));
		tipsLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_ll_tips"));

		// 第一步账号相关
		accountInput = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_account"));
		verifyAccountButton = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_verify_account"));

		// 第二步手机号验证相关
		phoneInput = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_phone"));
		verifyCodeInput = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_verify_code"));
		sendCodeText = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_send_code"));
		phoneVerifyButton = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_phone_verify"));

		// 第三步设置密码相关
		passwordInput1 = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_password_1"));
		passwordInput2 = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_password_2"));
		showPassword1Check = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_cb_pwd_hide_and_show_1"));
		showPassword2Check = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_cb_pwd_hide_and_show_2"));
		resetPasswordButton = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_reset_password"));
		
		// 错误提示相关
		callServerButton = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_call_sever"));
		
		backImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		verifyAccountButton.setOnClickListener(this);
		sendCodeText.setOnClickListener(this);
		phoneVerifyButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);
		callServerButton.setOnClickListener(this);

        // 设置显示密码的监听器
        showPassword1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示密码
					passwordInput1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏密码
					passwordInput1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 设置光标到文本末尾
				passwordInput1.setSelection(passwordInput1.getText().length());
            }
        });
        showPassword2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示密码
					passwordInput2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏密码
					passwordInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 设置光标到文本末尾
				passwordInput2.setSelection(passwordInput2.getText().length());
            }
        });
		// Display only: onAccountChecked fills it with the phone bound to the account.
		phoneInput.setEnabled(false);
		// Copied once, so a later setAccount call does not change the field.
		accountInput.setText(account);
		showStep(STEP_ACCOUNT); // 设置第一个界面
		// Until this line countDownTimer is null, which the guard in showStep allows for.
		initCountDown();

		// 后台配置的客服链接/公众号链接
		String initObj = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
		if (!TextUtils.isEmpty(initObj)) {
			InitBean initBean = JsonUtils.fromJson(initObj, InitBean.class);
			if (null != initBean && null != initBean.getData()) {
				customerServiceUrl = initBean.getData().getCustomer().getOnkf(); // 联系客服
				officialAccountUrl = initBean.getData().getCustomer().getGzh_url();
			}
		}
	}

	// 初始化倒计时
	private void initCountDown() {
		// The duration is fixed when the timer is created from countdownSeconds (60 gives 60000
		// ms), with one tick per second; later changes to the field only affect the label.
		countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The label counts down by tick count rather than from millisUntilFinished.
				countdownSeconds--;
				sendCodeText.setText(countdownSeconds + "s");
			}

			@Override
			public void onFinish() {
				// Restores the send link so a new code can be requested.
				countdownSeconds = 60;
				sendCodeText.setText("获取验证码");
				sendCodeText.setTextColor(Color.parseColor("#2F2F2F"));
				sendCodeText.setClickable(true);
			}
		};
	}

    public void setAccount(String account) {
        this.account = account;
    }

	private void showStep(int step) {
		// Stored before the panels change, so onClick reads the new step on the next tap.
		this.step = step;
		switch (step) {
			case STEP_ACCOUNT:
				accountVerifyLayout.setVisibility(View.VISIBLE);
				phoneVerifyLayout.setVisibility(View.GONE);
				resetPasswordLayout.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.GONE);

				backImage.setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.GONE);
				break;
			case STEP_PHONE:
				accountVerifyLayout.setVisibility(View.GONE);
				phoneVerifyLayout.setVisibility(View.VISIBLE);
				resetPasswordLayout.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.GONE);

				backImage.setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.GONE);

				// Entering this panel, including by going back from STEP_PASSWORD, clears both
				// session ids and stops and resets the countdown, so a new code must be requested
				// before verifying.
				phoneSessionId = "";
				resetSessionId = "";
				if (null != countDownTimer) {
					countDownTimer.cancel();
				}
				countdownSeconds = 60;
				sendCodeText.setText("获取验证码");
				sendCodeText.setTextColor(Color.parseColor("#2F2F2F"));
				sendCodeText.setClickable(true);

				break;
			case STEP_PASSWORD:
				accountVerifyLayout.setVisibility(View.GONE);
				phoneVerifyLayout.setVisibility(View.GONE);
				resetPasswordLayout.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);

				backImage.setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.GONE);
				break;
			case STEP_ERROR:
				accountVerifyLayout.setVisibility(View.GONE);
				phoneVerifyLayout.setVisibility(View.GONE);
				resetPasswordLayout.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.VISIBLE);

				// The back icon is hidden here, so this panel can only be closed.
				backImage.setVisibility(View.GONE);
				closeImage.setVisibility(View.VISIBLE);
				break;

			// For an unknown value only the step field changes, and panel visibility stays as it
			// was.
			default:
				break;
		}
	}
	
    // 设置弹窗大小
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
			// Width comes from the dimen resource named tw_dp_330 and height wraps the content;
			// outside taps do not cancel the dialog.
			int dialogWith = TwUtils.addRInfo(getActivity(),"dimen", "tw_dp_330");
			int width = (int) getActivity().getResources().getDimension(dialogWith);
            getDialog().setCanceledOnTouchOutside(false);
			getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backImage) {
			// On the first panel, back closes the dialog. STEP_ERROR needs no branch because its
			// back icon is hidden.
			if (step == STEP_ACCOUNT) {
				dismiss();
			}else if (step == STEP_PHONE || step == STEP_PASSWORD){
				// For example, 1003 - 1 = 1002 returns from the password panel to the phone panel.
				showStep(step - 1);
			}
		}else if (v == closeImage){
			dismiss();
		}else if (v == verifyAccountButton) {
			if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
				ToastUtils.toastShow(getActivity(), "请输入账号");
			} else {
				LoadingDialog.show(getActivity());
				((ResetPasswordViewModel2) viewModel).checkAccountHasPhone2(accountInput.getText().toString().trim());
			}
		}else if (v == sendCodeText){
			// Sends for whatever is in the account field now; once a code is sent, the link stays
			// unclickable until the countdown finishes.
			LoadingDialog.show(getActivity());
			((ResetPasswordViewModel2) viewModel).sendResetCode(accountInput.getText().toString().trim());
		}else if (v == phoneVerifyButton){
			// The request carries phoneSessionId from onCodeSent, which is empty if the phone
			// panel was re-entered since then.
			if (TextUtils.isEmpty(verifyCodeInput.getText().toString().trim())) {
				ToastUtils.toastShow(getActivity(), "请输入验证码");
			} else {
				LoadingDialog.show(getActivity());
				((ResetPasswordViewModel2) viewModel).verifyResetCode(verifyCodeInput.getText().toString().trim(), phoneSessionId);
			}
		}else if (v == resetPasswordButton){
			// Only the first field is tested for empty; after that, the two trimmed values must be
			// equal, so "abc " matches "abc".
			if (TextUtils.isEmpty(passwordInput1.getText().toString().trim())) {
				ToastUtils.toastShow(getActivity(), "请输入新密码");
			} else if (!passwordInput1.getText().toString().trim().equals(passwordInput2.getText().toString().trim())) {
				ToastUtils.toastShow(getActivity(), "两次密码输入不一致");
			} else {
				LoadingDialog.show(getActivity());
				((ResetPasswordViewModel2) viewModel).resetPassword3(passwordInput1.getText().toString().trim(), resetSessionId);
			}
		}else if (v == callServerButton) {
			// A configured official-account URL opens CustomerServiceDialog; otherwise the web
			// activity opens with customerServiceUrl, which may be null.
			if (!TextUtils.isEmpty(officialAccountUrl)) {
				new CustomerServiceDialog().show(getActivity().getFragmentManager(), "XGameWxGzhDialog");
			}else{
				Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
				intent.putExtra("url",customerServiceUrl);
				startActivity(intent);
			}
		}
	}

	/*callback*/
	// 1
	public void onAccountChecked(CheckAccountHasPhoneBean data) {
		LoadingDialog.dismiss();
		// A null response or an empty bound phone leads to the support panel instead of the phone
		// panel.
		if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getPhone()) ) {
			showStep(STEP_ERROR);
		} else {
			// showStep runs before the account and phone are set, and it also clears any old
			// session ids.
			showStep(STEP_PHONE);
			account = accountInput.getText().toString().trim();
			phoneInput.setText(data.getData().getPhone());
		}
	}

	// 2
	public void onCodeSent(BaseDataV2 data) {
		LoadingDialog.dismiss();
		// Kept for verifyResetCode when the user submits the code.
		phoneSessionId = data.getSessionId();
		sendCodeText.setClickable(false);
		// Shows 60 right away, before the first tick updates the label.
		sendCodeText.setText("" + countdownSeconds);
		sendCodeText.setTextColor(Color.parseColor("#FFD700"));
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}

	// 3
	public void onCodeVerified(BaseDataV2 data) {
		LoadingDialog.dismiss();
		// Passed on to resetPassword3 together with the new password.
		resetSessionId = data.getSessionId();
		showStep(STEP_PASSWORD);
	}
	
	// 4
	public void onRequestFailed(BaseDataV2 data) {
		LoadingDialog.dismiss();
		ToastUtils.toastShow(getActivity(), data.getErrorMessage());
		// Unlike onErrorCode, this closes the whole dialog after the message.
		dismiss();
	}

	public void onErrorCode(int code, String errorMsg) {
		LoadingDialog.dismiss();
		// The dialog stays on its current panel so the user can retry.
		ToastUtils.toastShow(getActivity(), "错误码[" + code + "," + errorMsg + "]");
	}

	protected ResetPasswordViewModel2 createViewModel() {
		return new ResetPasswordViewModel2(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled so that no tick or finish callback touches views after the fragment is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}

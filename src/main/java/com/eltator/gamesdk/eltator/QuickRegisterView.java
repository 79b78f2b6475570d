/*
 * Builds a quick-registration form with account and password fields, an agreement row, a password
 * visibility toggle and a refresh control. Construction and each refresh tap call fetchAccount,
 * which reports interval 50 and shows a loading dialog. The register button checks the agreement
 * box when the agreement switch is not 1. register then requires a non-empty account and password
 * and, when required, runs PassportVerifier. reportRegister then sends the interval report 60.
 */
package com.eltator.gamesdk.eltator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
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
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.LoadingDialog;

public class QuickRegisterView extends FrameLayout {

	private final View rootView;
	private CustomEditText accountInput;
	private EditText passwordInput;
	private Button regButton;
	private CheckBox agreementCheck;
	private TextView agreementText;
	private CheckBox hidePasswordCheck;
	private ImageView refreshImage;


	/**
	 * Activity used for loading dialogs, toasts and the verifier. The constructors take an
	 * Activity directly, so no cast is needed.
	 */
	private final Activity activity;

	public QuickRegisterView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick"), null);
		this.activity = context;
		initViews();
		fetchAccount();
	}

	public QuickRegisterView(Activity context) {
		super(context);
		this.activity = context;
		rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
		initViews();
		fetchAccount();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void fetchAccount(){
		LogReportUtils.getDefault().onIntervalReport("50");
		LoadingDialog.show(activity, "账号获取中", true);
		
	}

	private void initViews() {
		// 有协议地址时显示协议勾选栏
		if(!TextUtils.isEmpty(BaseService.XIEYIHTML)) {
			RelativeLayout relativeLayout = rootView.findViewById(TwUtils.addRInfo("id", "eltator_relativelayout_register_checkbox"));
			if(relativeLayout.getVisibility()==GONE){
				relativeLayout.setVisibility(VISIBLE);
			}
		}
		// This runs after the visibility check above, so a switch value of 1 hides the row,
		// keeping its space, even when an agreement URL exists.
		if(TwConnectSDK.getInstance().getAgreementSwitch() == 1) {
			RelativeLayout relativeLayout = rootView.findViewById(TwUtils.addRInfo("id", "eltator_relativelayout_register_checkbox"));
			relativeLayout.setVisibility(View.INVISIBLE);
		}
		accountInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
		// The listener reads passwordInput only when it fires, after the assignment below.
		// Clearing the account also clears the password.
		accountInput.setDeleteTextListern(new CustomEditText.DeleteTextListener() {
			@Override
			public void onDeleteText() {
				passwordInput.setText("");
			}
		});
		passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
		regButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
		regButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the switch at 1 the row is hidden and registration skips the checkbox;
				// otherwise the box must be ticked.
				if(TwConnectSDK.getInstance().getAgreementSwitch() != 1){
					if (agreementCheck.isChecked()) {
						register();
					} else {
						ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
					}
				}else{
					register();
				}
			}
		});

		refreshImage = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "iv_login_refurbish"));

		agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		agreementText.getPaint().setAntiAlias(true);//抗锯齿
		agreementText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("directLoad", true).putExtra("url", BaseService.XIEYIHTML));
			}
		});

		agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
		// When isCheck() is true the box starts unticked, so the user must tick it before
		// registering.
		if(TwConnectSDK.getInstance().isCheck() && agreementCheck != null) {
			agreementCheck.setChecked(false);
		}
		refreshImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchAccount();
			}
		});

		hidePasswordCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_account_login_hide_show"));
		hidePasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//如果选中，显示密码
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//否则隐藏密码
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor back at the end of the text after the display mode changes.
				passwordInput.setSelection(passwordInput.length());
			}
		});

		afterInit();
	}

	private void afterInit(){

	}

	protected void register(){
		// Both fields must be non-empty. The account is checked first, so an empty account hides
		// any missing-password message.
		if(TextUtils.isEmpty(accountInput.getText())){
			ToastUtils.toastShow(activity, "未获取账号");
		} else if(TextUtils.isEmpty(passwordInput.getText())){
			ToastUtils.toastShow(activity, "未获取密码");
		} else {
			// With verification required, reportRegister runs only from the confirm callback, and
			// cancelling does nothing.
			if(TwConnectSDK.getInstance().isNeedVerification()) {
				verifyThenRegister();
			} else {
				reportRegister();
			}
		}
	}

	private void verifyThenRegister() {
		new PassportVerifier(activity, new PassportVerifier.VerificationCallback() {
			@Override
			public void onConfirm() {
				reportRegister();
			}

			@Override
			public void onCancel() {
			}
		}).showPassportCheck();
	}

	private void reportRegister() {
		// Sends the interval report 60. Both register and the verifier's confirm callback end
		// here.
		LogReportUtils.getDefault().onIntervalReport("60");
	}

}

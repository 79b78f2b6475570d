/*
 * Builds the phone-number login panel with an optional agreement checkbox and an optional
 * verification step before login. The code button reports interval 80 and posts the phone number
 * under get_login_phone_code. Success starts the countdown and stores the reply in commentResult.
 * The login button checks the agreement and, when required, goes through PassportVerifier. login
 * then reports interval 90 and posts the stored session id with the typed code under
 * check_login_phone_code. Success hands the account to LoginController with channel "1", and
 * server error data is also reported.
 */
package com.eltator.gamesdk.eltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 *@描述：手机号登录
 */
@Deprecated
public class PhoneNumLoginView extends FrameLayout implements View.OnClickListener {
	
	private final View rootView;
	private EditText phoneInput;
	private EditText codeInput;
	private CountDownTimerButton getCodeButton;
	private Button loginButton;
	
	/**
	 * Reply from the last successful code request. login refuses to run while it is null, and a
	 * failed resend keeps the earlier reply.
	 */
	private CommentHttpResult commentResult;
	private Activity activity;

	/**
	 * Agreement row. The code changes it only when isCheck() is true, and only then are the
	 * checkbox and link looked up.
	 */
	private View agreementView;
	private TextView agreementText;
	private CheckBox  agreementCheckBox;

	public PhoneNumLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int layoutId = TwUtils.addRInfo("layout", "eltator_login_phonenum");
		rootView = inflate(context, layoutId, null);
	}

	public PhoneNumLoginView(Context context) {
		super(context);
		// The context must be an Activity, or the cast throws; dialogs and toasts need it.
		activity = (Activity) context;
		int layoutId = TwUtils.addRInfo("layout", "eltator_login_phonenum");
		rootView = inflate(context, layoutId, this);
		initViews();
	}

	private void initViews() {
		agreementView = rootView.findViewById(TwUtils.addRInfo("id", "ilAcceptAgreement"));
		phoneInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
		codeInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id",  "eltator_verificationcode_input"));
		getCodeButton = (CountDownTimerButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
		loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_phonenum"));
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// Both conditions are needed. Without the row in the layout, or with isCheck() false,
		// agreementCheckBox stays null and login skips the agreement check.
		if(TwConnectSDK.getInstance().isCheck() && agreementView != null) {
			agreementCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
			agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
			if(agreementText != null) {
				agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
				agreementText.getPaint().setAntiAlias(true);//抗锯齿
				agreementText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link opens the agreement page at BaseService.XIEYIHTML in
						// TwCommonWebActivity.
						getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
					}
				});
			}
			agreementView.setVisibility(VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		if(v == getCodeButton){
			LogReportUtils.getDefault().onIntervalReport("80");
			getVerificationCode();
		} else if(v == loginButton){
			// This blocks only when the checkbox exists and is unticked; with no checkbox the tap
			// goes straight on.
			if(agreementCheckBox != null && !agreementCheckBox.isChecked()) {
				ToastUtils.toastShow(activity, "请先阅读并同意用户及隐私协议");
				return;
			}
			// When the SDK asks for verification, login runs only from the verifier's confirm
			// callback.
			if(TwConnectSDK.getInstance().isNeedVerification()) {
				showVerification();
			} else {
				login();
			}
		}
	}

	private void showVerification() {
		new PassportVerifier(activity, new PassportVerifier.VerificationCallback() {
			@Override
			public void onConfirm() {
				login();
			}

			// Cancelling the verifier drops the login attempt, so the user must tap login again.
			@Override
			public void onCancel() {

			}
		}).showPassportCheck();
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode(){
		LoadingDialog.show(activity, "验证码发送中", true);
		TwHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("get_login_phone_code")
				.addParams("phone", phoneInput.getText().toString())
				.build()
				.execute(new CallBackAdapter(CommentHttpResult.class) {
					@Override
					protected void onNext(BaseData baseData) {
						onCommentResult((CommentHttpResult) baseData);
					}

					protected void onCommentResult(CommentHttpResult t) {
						getCodeButton.startCountDown();
						commentResult = t;
						ToastUtils.toastShow(activity, "发送验证码成功");
					}

					@Override
					protected void onError(int status_code, String msg) {
						ToastUtils.toastShow(activity, msg);
					}


				});
	}
	
	private void login(){
		// Without a stored reply there is no session id to send, so the user is asked to request a
		// code first.
		if(commentResult != null) {
			LogReportUtils.getDefault().onIntervalReport("90");
			LoadingDialog.show(activity, "登陆中...", true);
			TwHttpUtils.getInstance()
					.postBASE_URL()
					.addDo("check_login_phone_code")
					.addParams("phpsessid", commentResult.getSessionid())
					.addParams("code", codeInput.getText().toString())
					.build()
					.execute(new CallBackAdapter(LoginReturn.class) {
						@Override
						protected void onNext(BaseData baseData) {
							onLoginResult((LoginReturn)baseData);
						}
					
						protected void onLoginResult(LoginReturn lr) {
							// The channel argument here is the fixed string "1", unlike
							// PhoneLoginChannelView, which passes TwBaseInfo.gChannelId. The
							// Activity comes from TwBaseInfo.gContext.
							LoginController.getInstance().showLoginSuccess((Activity) TwBaseInfo.gContext, lr.getUname(), lr.getPwd(), true, "1",lr.getCancel_reset_login(),lr.getCancel_reset_msg(),true);
							// A registration report is sent only when reg equals 1.
							if(lr.getReg() == 1){
								LogReportUtils.getDefault().onRegisterReport(lr.getUname(), lr.getUid());
							}
						}
						
						@Override
						protected void onError(int status_code, String msg) {
							ToastUtils.toastShow(activity, msg);
						}
	
						@Override
						public void onErrorData(int code, String msg,String data,String type) {
							// Keeps the adapter's default error-data handling, then reports the
							// failure with type 1 plus the server's code, message, data and type.
							super.onErrorData(code, msg,data,type);
							LogReportUtils.getDefault().onLoginErrorReport(1,code, msg,data,type);
						}
						
					});
		} else {
			ToastUtils.toastShow(activity, "请先获取验证码");
		}
	}
}

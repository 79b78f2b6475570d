/*
 * Logs in with a phone number and a one-time SMS code in two steps. getVerificationCode posts the
 * number to "get_login_phone_code"; on success it starts the button's countdown and keeps the
 * response. doPhoneLogin refuses to run until that response exists, then posts its session id with
 * the typed code to "check_login_phone_code". A successful check passes the returned username and
 * password to TwLoginControl, and the registration is reported when the server marks the account
 * as newly registered.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class TwLoginByPhoneNunView_qudao extends FrameLayout implements View.OnClickListener {

    private final View            mView;
    private Activity              mActivity;
    private EditText              mET_PhoneNumInput;
    private EditText              mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button                mBtn_LoginByPhoneNum;

    /**
     * Response to the last successful code request, and null until one arrives. Its session id
     * ties the check request to that sent code, and a later request replaces it.
     */
    private CommentHttpResult     mResult;

    public TwLoginByPhoneNunView_qudao(Context context) {
        super(context);
        mActivity = (Activity)context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao"), this);
        initView();
    }

    public TwLoginByPhoneNunView_qudao(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity)context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum_qudao"), this);
        initView();
    }

    private void doPhoneLogin() {
        // Without a sent code there is no session id to check against, so the user is asked to
        // request one first.
        if (mResult == null) {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
            return;
        }
        TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
        TwHttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
            .addParams("phpsessid", mResult.getSessionid()).addParams("code", mET_VerificationCodeInput.getText().toString())
            .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                @Override
                protected void onNext(LoginReturn result) {
                    // Uses the SDK's global context cast to Activity rather than this view's
                    // activity, always sets remember-password to true, and uses the channel id
                    // stored in TwBaseInfo.
                    TwLoginControl.getInstance().startFloatViewService((Activity)TwBaseInfo.gContext, result.getUname(),
                        result.getPwd(), true, TwBaseInfo.gChannelId, result.getCancel_reset_login(),
                        result.getCancel_reset_msg(), true);
                    // reg equal to 1 marks an account created by this login, which is reported as
                    // a registration.
                    if (result.getReg() == 1) {
                        LogReportUtils.getDefault().onRegisterReport(result.getUname(), result.getUid());
                    }
                }

                @Override
                protected void onError(int status, String msg) {
                    // Only shows the server message; the code already sent stays valid for a
                    // retry.
                    ToastUtils.toastShow(mActivity, msg);
                }
            });
    }

    private void getVerificationCode() {
        TwLoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
        TwHttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
            .addParams("phone", mET_PhoneNumInput.getText().toString()).build()
            .execute(new CallBackAdapter<CommentHttpResult>(CommentHttpResult.class) {

                @Override
                protected void onNext(CommentHttpResult result) {
                    // The countdown starts only after a successful send, so a failed request can
                    // be retried at once.
                    mBtn_GetVerificationCode.startTimer();
                    mResult = result;
                    ToastUtils.toastShow(mActivity, "发送验证码成功");
                }

                @Override
                protected void onError(int status, String msg) {
                    ToastUtils.toastShow(mActivity, msg);
                }
            });
    }

    private void initView() {
        mET_PhoneNumInput = (EditText)mView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
        mET_VerificationCodeInput = (EditText)mView.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton)mView.findViewById(TwUtils
            .addRInfo("id", "eltator_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button)mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each button runs one step of the two-step flow.
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        }
    }

}

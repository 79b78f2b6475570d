/*
 * Shows a dialog for a failed login that offers verification by phone SMS code or by the last six
 * digits of an ID card, and on success finishes the login. The caller first passes the account,
 * password and server dialog data through setAccountInfo. initView then shows the message and only
 * the verify buttons the data allows. Choosing a button switches from the tips page to the
 * code-entry page and sets verifyType. The six-character input then calls the matching
 * LoginErrorViewModel method. The view model reports back through the four on* callbacks, which
 * close the loading dialog, drive the resend countdown, and either finish the login or show the
 * error.
 */
package com.eltator.gamesdk.internal.eltator;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.boom.Boom;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.eltator.com.com.LoginErrorViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CodeEditView;
import com.eltator.gamesdk.widget.LoadingDialog;
import com.google.gson.Gson;

public class LoginErrorHandleDialog extends AbsDialogFragmentViewController implements View.OnClickListener{
    private RelativeLayout tipsLayout,verifyContentLayout;
    private ImageView closeIcon,backIcon;
    private TextView messageText, titleText, tipsText, sendCodeText;
    private Button phoneVerifyButton,idCardVerifyButton;
    /**
     * Stays null unless setAccountInfo ran before the view was built; initView and the phone
     * button read it.
     */
    private LoginInfoBean.Data.Dialog dialogInfo;
    private CodeEditView codeEditView;
    private String account,password;
    public final String verifyPhoneType = "verify_phone";
    public final String verifyIdCardType = "verify_idcard";
    /**
     * verifyType selects which login call onInputEnd makes, and an empty value means neither runs.
     * sessionId comes from a successful send-code response and goes into the phone-code login.
     */
    private String  verifyType = "",sessionId = "";
    /**
     * Holds the seconds shown on the resend label. onTick decrements it and onFinish resets it to
     * 60.
     */
    private int countdownSeconds = 60;
    private CountDownTimer countDownTimer;


    @Override
    protected AbsViewModel provide() {
        // The base class keeps this as viewModel, and the click and input handlers cast it back to
        // LoginErrorViewModel.
        return createViewModel();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login_error_handle";
    }

    @Override
    public void initView(View view) {
        // Views are looked up by resource name through TwUtils.addRInfo rather than by compiled R
        // ids.
        tipsLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_tips"));
        verifyContentLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_verify_content"));
        closeIcon = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_close"));
        messageText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_content"));
        phoneVerifyButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_phone_verify"));
        idCardVerifyButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_idcard_verify"));
        backIcon = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back"));
        titleText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_title_verify"));
        tipsText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_tips"));
        sendCodeText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_send_code"));
        codeEditView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_verify_code"));
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        phoneVerifyButton.setOnClickListener(this);
        idCardVerifyButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        // Each verify button is only set visible when its flag in the server dialog data is true.
        // With null data, neither button is touched.
        if(dialogInfo != null){
            messageText.setText(dialogInfo.getMessage());
            if(dialogInfo.isBindIdCard()){
                idCardVerifyButton.setVisibility(View.VISIBLE);
            }
            if(dialogInfo.isBindPhone()){
                phoneVerifyButton.setVisibility(View.VISIBLE);
            }
        }
        // Runs for countdownSeconds × 1000 = 60,000 ms with a tick every 1,000 ms. Each tick shows
        // the current count before decrementing it, so the label reads 60s, 59s and so on down.
        // onFinish restores 60 and makes the label clickable again as a resend link.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000L,1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(countdownSeconds + "s");
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
                countdownSeconds = 60;
                sendCodeText.setClickable(true);
                sendCodeText.setText("重发");
                sendCodeText.setTextColor(Color.parseColor("#efd200"));
            }
        };
        codeEditView.setOnInputEndCallBack(new CodeEditView.CodeInputCallback() {
            @Override
            public void onInputChanged(String input) {

            }

            @Override
            public void onInputEnd(String input) {
                // A login attempt happens only once at least six characters are entered. The phone
                // path also sends sessionId, while the ID-card path sends only the account,
                // password and input.
                if(input.length() >= 6){
                    if(verifyType.equals(verifyPhoneType)){
                        ((LoginErrorViewModel) viewModel).loginWithPhoneCode(account,password,codeEditView.getText(),sessionId);
                        LoadingDialog.show(getActivity());
                    }else if(verifyType.equals(verifyIdCardType)){
                        ((LoginErrorViewModel) viewModel).loginWithIdCard(account,password,codeEditView.getText());
                        LoadingDialog.show(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Must be called before the dialog's view is created, because initView and the phone button
     * read dialogInfo.
     */
    public void setAccountInfo(String account, String password, LoginInfoBean.Data.Dialog dialog) {
        this.account = account;
        this.password = password;
        this.dialogInfo = dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width comes from the "tw_dp_330" dimen resource, and the height wraps the
            // content.
            int dialogWidht = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width  = (int) getActivity().getResources().getDimension(dialogWidht);
            getDialog().setCanceledOnTouchOutside(false); // 点击边缘不消失
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected LoginErrorViewModel createViewModel() {
        return new LoginErrorViewModel(this);
    }

    /*发送验证码成功回调*/
    public void onSendCodeSuccess(BaseDataV2 data) {
        // Keeps the returned sessionId for the phone-code login. It then starts the resend
        // countdown and greys out the label while it runs.
        LoadingDialog.dismiss();
        ToastUtils.toastShow(getActivity(),data.getErrorMessage());
        sessionId = data.getSessionId();
        if(countDownTimer != null){
            countDownTimer.start();
            sendCodeText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /*发送验证码失败回调*/
    public void onSendCodeError(int errCode, String errMsg) {
        // Makes resend available again right away, without a countdown, and shows the error code
        // and message.
        LoadingDialog.dismiss();
        sendCodeText.setClickable(true);
        sendCodeText.setText("重发");
        sendCodeText.setTextColor(Color.parseColor("#efd200"));
        ToastUtils.toastShow(getActivity(),"错误码：["+errCode+", "+errMsg+"]");
    }

    /*登录成功回调*/
    public void onVerifySuccess(LoginInfoBean data) {
        // Saves the credentials and stores the session data, then logs a "login" event with the
        // response as JSON. It turns on auto-login and password saving, and hands over to
        // LoginController's success flow before closing.
        LoadingDialog.dismiss();
        LoginInfoUtils.addLoginInfoToSDCard(getActivity(), data.getData().getUname(), data.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getActivity(),data);
        Boom.create("login").message(new Gson().toJson(data)).endEvent();
        SPUtils.put(getActivity(), "isautologin", true);
        SPUtils.put(getActivity(), "savepsd", true);
        LoginController.getInstance().showLoginSuccess(getActivity(), data.getData().getUname(), data.getData().getPwd(), true, "1", data.getData().getCancelResetLogin(), data.getData().getCancelResetMsg(), data.getData().isFcm());
        dismiss();
    }

    /*登录失败回调*/
    public void onVerifyError(int errCode, String errMsg) {
        LoadingDialog.dismiss();
        ToastUtils.toastShow(getActivity(),"错误码：["+errCode+", "+errMsg+"]");
        // Any error code other than 30060034 closes the dialog. That one code keeps it open with
        // the entry page still showing.
        if(errCode != 30060034){
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        if(v == closeIcon){
            dismiss();
        }else if(v == backIcon){
            // Returns to the tips page, clears the typed code and stops the countdown. onFinish
            // then does not run, so the resend label keeps its current text and clickable state.
            tipsLayout.setVisibility(View.VISIBLE);
            verifyContentLayout.setVisibility(View.GONE);
            codeEditView.clearInput();
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
        }else if(v == phoneVerifyButton){
            // Switches to SMS entry with input mode 2 and requests a code at once. The label stays
            // unclickable until a send callback arrives.
            tipsLayout.setVisibility(View.GONE);
            verifyContentLayout.setVisibility(View.VISIBLE);
            titleText.setText("请填写手机短信验证码");
            tipsText.setText("号码已发送至" + dialogInfo.getPhone());
            sendCodeText.setVisibility(View.VISIBLE);
            verifyType = verifyPhoneType;
            codeEditView.clearInput();
            codeEditView.setInputMode(getActivity(),2);
            ((LoginErrorViewModel) viewModel).sendVerifyCode(account);
            sendCodeText.setClickable(false);
            LoadingDialog.show(getActivity());
        }else if(v == idCardVerifyButton){
            // No code is sent for the ID-card path. The resend label is hidden and the input uses
            // mode 1.
            tipsLayout.setVisibility(View.GONE);
            verifyContentLayout.setVisibility(View.VISIBLE);
            titleText.setText("实名验证");
            tipsText.setText("请输入身份证后6位进行验证");
            sendCodeText.setVisibility(View.GONE);
            verifyType = verifyIdCardType;
            codeEditView.clearInput();
            codeEditView.setInputMode(getActivity(),1);
        }else if(v == sendCodeText){
            ((LoginErrorViewModel) viewModel).sendVerifyCode(account);
            sendCodeText.setClickable(false);
            LoadingDialog.show(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views of a destroyed fragment.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}

/*
 * Second reset step: it shows the masked phone number, sends a reset code for the account and
 * verifies the code the user types. The send button calls ResetCodeViewModel.sendResetCode, and on
 * success the returned session id is kept and the button's countdown starts. The next button
 * passes the typed code and that session id to verifyResetCode. Success there posts a LoginEvent
 * with code 18 carrying JSON of uname and the session from the verify response. Each of the three
 * callbacks dismisses the loading dialog that the clicks show.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.proguard.ResetCodeViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyView extends FrameLayout implements View.OnClickListener,ResetCodeViewModel.ResetCodeView {

    private EditText phoneEdit;
    private EditText codeEdit;
    private CountDownTimerButton sendCodeButton;
    private Button nextButton;
    private View rootView;
    private final WeakReference<Activity> activityRef;

    /**
     * Set only in the constructor; phone is kept raw for validation while the field displays only
     * its masked form.
     */
    private String account,phone;

    /**
     * Null until a send succeeds, so pressing next before any code was sent passes null to
     * verifyResetCode.
     */
    private String sessionId;

    private ResetCodeViewModel presenter;

    public PhoneVerifyView(Activity context,String account,String phone) {
        super(context);
        this.activityRef = new WeakReference<>(context);
        this.presenter = new ResetCodeViewModel(this);
        this.account = account;
        this.phone = phone;
        initViews(activityRef.get());
    }

    private void initViews(Activity context){
        rootView = inflate(context, TwUtils.addRInfo(context,"layout","eltator_view_reset_password_phone_verify"),this);
        phoneEdit = rootView.findViewById(TwUtils.addRInfo(context,"id","eltator_reset_pwd_phone_verify_ev"));
        codeEdit = rootView.findViewById(TwUtils.addRInfo(context,"id","eltator_reset_pwd_phone_verify_ev_phone_code"));
        sendCodeButton = rootView.findViewById(TwUtils.addRInfo(context,"id","eltator_reset_pwd_phone_verify_btn_send"));
        sendCodeButton.setOnClickListener(this);
        nextButton = rootView.findViewById(TwUtils.addRInfo(context,"id","eltator_reset_pwd_phone_verify_btn_next"));
        nextButton.setOnClickListener(this);
        // The field shows the masked number and is made non-focusable so the user cannot edit it.
        phoneEdit.setText(TwUtils.hideNumberForPhone(phone));
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View view) {
        if(view == sendCodeButton){
            // Validates the stored raw phone, not the masked text in phoneEdit, and the code is
            // then requested by account rather than by phone.
            if(!TwUtils.isMobileNumber(phone)){
                ToastUtils.toastShow(getContext(),"请正确输入手机号码");
            }else{
                LoadingDialog.showLoading((Activity) getContext());
                presenter.sendResetCode(account);
            }
        }else if(view == nextButton){
            // An empty code returns silently, with no toast and no loading dialog.
            if(TextUtils.isEmpty(codeEdit.getText())){
                return;
            }
            LoadingDialog.showLoading((Activity) getContext());
            presenter.verifyResetCode(codeEdit.getText().toString(),sessionId);
        }
    }

    @Override
    public void onSendCodeSuccess(BaseDataV2 datas) {
        LoadingDialog.dismissLoading();
        sessionId = datas.getSessionId();
        sendCodeButton.startCountDown();
    }

    @Override
    public void onVerifyCodeSuccess(BaseDataV2 datas) {
        try {
            LoadingDialog.dismissLoading();
            // Resets the send button's label and clears the typed code before leaving this step.
            sendCodeButton.setText("获取验证码");
            codeEdit.getText().clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uname",account);
            // The session comes from the verify response, not from the sessionId kept after
            // sending.
            jsonObject.put("session",datas.getSessionId());
            EventBus.getDefault().post(new LoginEvent(jsonObject.toString(), 18));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LoadingDialog.dismissLoading();
        ToastUtils.toastShow(getContext(),errorMsg);

    }
}

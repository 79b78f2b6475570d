/*
 * Final reset step: it takes a new password twice and submits it with the uname and session that
 * the previous step packed into the JSON string params. Two checkboxes toggle plain or masked
 * display of their own fields. On next, matching trimmed entries plus a non-empty uname and
 * session lead to ResetPasswordViewModel2.resetPassword2 behind a loading dialog. The result comes
 * back through onResetResult. There, a non-empty msg is toasted; otherwise auto-login is turned
 * off in SPUtils, the server message is toasted and a LoginEvent with code 12 is posted.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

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
import com.eltator.gamesdk.internal.eltator.com.proguard.ResetPasswordViewModel2;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordView2 extends FrameLayout implements View.OnClickListener,ResetPasswordViewModel2.ResetPasswordView2 {


    private EditText newPasswordEdit,repeatPasswordEdit;
    private CheckBox showNewCheck,showRepeatCheck;
    private Button nextButton;
    private View rootView;
    private WeakReference<Activity> activityRef;
    private ResetPasswordViewModel2 presenter;
    /**
     * Parsed once in the constructor; if the string is not valid JSON, the exception is printed
     * and params stays null.
     */
    private JSONObject params;

    public ResetPasswordView2(Activity context_,String params) {
        super(context_);
        try {
            this.params = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.presenter = new ResetPasswordViewModel2(this);
        activityRef = new WeakReference<>(context_);
        initViews(context_);
    }

    private void initViews(Context context_){
        rootView = inflate(activityRef.get(), TwUtils.addRInfo(context_,"layout","eltator_view_reset_password"),this);
        newPasswordEdit = rootView.findViewById(TwUtils.addRInfo(context_,"id","eltator_view_reset_password_ev_new"));
        repeatPasswordEdit = rootView.findViewById(TwUtils.addRInfo(context_,"id","eltator_view_reset_password_ev_new_repeat"));
        showNewCheck = rootView.findViewById(TwUtils.addRInfo(context_,"id","eltator_view_reset_password_cb_new"));
        bindPasswordToggle(showNewCheck,newPasswordEdit);
        showRepeatCheck = rootView.findViewById(TwUtils.addRInfo(context_,"id","eltator_view_reset_password_cb_new_repeat"));
        bindPasswordToggle(showRepeatCheck,repeatPasswordEdit);
        nextButton = rootView.findViewById(TwUtils.addRInfo(context_,"id","eltator_view_reset_password_btn_next"));
        nextButton.setOnClickListener(this);

    }

    /**
     * Each checkbox drives only the EditText passed with it: checked shows plain text via
     * HideReturnsTransformationMethod, unchecked masks it via PasswordTransformationMethod.
     */
    private void bindPasswordToggle(CheckBox checkBox, final EditText editText){
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                editText.setSelection(editText.length());
            }
        });

    }

    @Override
    public void onResetResult(BaseDataV2 datas, String msg) {
        LoadingDialog.dismissLoading();
        // A non-empty msg marks the failure path; on the other branch the toast text comes from
        // datas.getErrorMessage().
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.toastShow(activityRef.get(),msg);
        }else{
            // The preference write is skipped when the Activity has been collected, but the toast
            // and event below still run.
            if(activityRef.get() != null){
                SPUtils.put(activityRef.get(),"isautologin",false);
            }
            ToastUtils.toastShow(getContext(),datas.getErrorMessage());
            EventBus.getDefault().post(new LoginEvent("account login",12));
        }

    }

    @Override
    public void onClick(View v) {
        if(v == nextButton){
            // Both entries are trimmed for the comparison, so "abc1 " and "abc1" match, yet the
            // untrimmed newPasswordEdit text is what gets sent.
            if(newPasswordEdit.getText().toString().trim().equals(repeatPasswordEdit.getText().toString().trim())){
                String uname = params.optString("uname");
                String session = params.optString("session");
                // optString returns "" for a missing key, so params without uname or session lands
                // in the toast branch instead of calling the presenter.
                if(!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(session)){
                    // The final false is passed with the "saving" label to LoadingDialog;
                    // onResetResult dismisses it when the result arrives.
                    LoadingDialog.showLoading(activityRef.get(),"修改中...",false);
                    presenter.resetPassword2(uname,newPasswordEdit.getText().toString(),session);
                }else{
                    ToastUtils.toastShow(activityRef.get(),"参数异常~请返回上一层重试");
                }

            }else{
                ToastUtils.toastShow(activityRef.get(),"您两次输入的密码不一致!");
            }
        }
    }
}

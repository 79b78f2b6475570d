/*
 * First step of a password reset, where the user enters an account name. Next passes the text to
 * the view model, whose result comes back through checkAccountSuccess or requestFail. If the
 * account has a bound phone, a LoginEvent with code 17 is posted carrying JSON with "account" and
 * "phone"; otherwise code 20 is posted with the bare account text. An account passed to the
 * constructor pre-fills the field.
 */
package com.eltator.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.model.password.ResetPasswordAccountVerifyViewModel;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 修改密码 第一步：账号填写
 */
public class ResetPasswordAccountVerifyView extends FrameLayout implements View.OnClickListener {

    private Button pwdNextBtn;
    /**
     * Weak reference to the host activity, used as the inflation context.
     */
    private WeakReference<Activity> weakReference;
    private View mView;
    private ResetPasswordAccountVerifyViewModel resetPasswordView;
    private EditText accountEv;

    public ResetPasswordAccountVerifyView(Activity context, String account) {
        super(context);

        weakReference = new WeakReference<>(context);
        // The view model keeps this view so that it can call checkAccountSuccess or requestFail
        // when its request ends.
        resetPasswordView = new ResetPasswordAccountVerifyViewModel(this);

        initView(context);

        // Pre-filling must come after initView, because accountEv only exists once the layout is
        // inflated.
        if (!TextUtils.isEmpty(account)) {
            accountEv.setText(account);
        }
    }

    private void initView(Context context) {
        mView = inflate(weakReference.get(), TwUtils.addRInfo(context, "layout", "eltator_view_reset_password_account_verify"), this);
        accountEv = mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_account_verify_ev"));
        pwdNextBtn = mView.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_reset_password_account_verify_ev_btn_next"));
        pwdNextBtn.setOnClickListener(this);
    }

    /**
     * 返回这个账户信息，再次调到登录界面
     */
    public void checkAccountSuccess(CheckAccountHasPhoneBean userBean) {
        //这个账号是否存在, 手机号是否绑定，绝对跳转到哪个界面
        if (TextUtils.isEmpty(accountEv.getText())) return;

        // Every link in the chain must be present and the phone non-empty. A null bean or missing
        // phone falls to the else branch, so those cases also post code 20.
        if (userBean != null && userBean.getData() != null && !TextUtils.isEmpty(userBean.getData().getPhone())) {
            JSONObject object = new JSONObject();
            try {
                object.put("account", accountEv.getText().toString());
                object.put("phone", userBean.getData().getPhone());

                // The payload is a JSON string because LoginEvent carries a single string; whoever
                // handles code 17 must parse "account" and "phone" back out.
                EventBus.getDefault().post(new LoginEvent(object.toString(), 17));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//跳转到 绑定手机 界面
            // Unlike code 17, this payload is the raw account text, not JSON.
            EventBus.getDefault().post(new LoginEvent(accountEv.getText().toString(), 20));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pwdNextBtn) {
            if (TextUtils.isEmpty(accountEv.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入账号");
                return;
            }
            // The cast holds because the only constructor takes an Activity as the context.
            resetPasswordView.checkAccount((Activity) getContext(), accountEv.getText().toString());
        }
    }

    /**
     * Shows the error code and message together, for example "错误码：1001   msg"; it does not reset
     * the field.
     */
    public void requestFail(int errorCode, String msg) {
        ToastUtils.toastShow(getContext(), "错误码：" + errorCode + "   " + msg);
    }
}

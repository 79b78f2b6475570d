/*
 * Hosts a login dialog that swaps among account login, phone login and quick registration inside
 * one container. initView registers with EventBus, shows the version, wires the three text buttons
 * and starts with account login. Each tap clears the container and adds a newly built child view.
 * LoginEvent messages posted from those children either close the dialog (code 1) or switch it
 * back to phone login (code 2).
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.login.TwLoginByAccountView_qudao;
import com.eltator.gamesdk.login.TwLoginByPhoneNunView_qudao;
import com.eltator.gamesdk.eltator.QuickRegisterView2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class TwLoginDialog_qudao extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout mBaseChildView;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    private TextView mQuickRegister;

    private ImageView eltator_iv_title;
    private TextView eltator_tv_versioncode;

    @Override
    public String getLayoutId() {
        return "eltator_login_child_qudao";
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                ////点击dialog之外的部分不消失;
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registration is undone in both dismiss and onDestroy, so unregister may run twice for
        // one dialog.
        EventBus.getDefault().register(this);

        eltator_tv_versioncode = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_versioncode"));
        eltator_tv_versioncode.setText("v" + TwVersion.getVersionCode());

        mBaseChildView = view.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        mPhoneLogin = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_phonelogin"));
        mAccountLogin = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_alreadyaccount"));
        mQuickRegister = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registeraccount"));

        mPhoneLogin.setOnClickListener(TwLoginDialog_qudao.this);
        mAccountLogin.setOnClickListener(TwLoginDialog_qudao.this);
        mQuickRegister.setOnClickListener(TwLoginDialog_qudao.this);

        // Account login is the default child view on every open.
        showAccountLoginView();
    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps exactly one child in the container. Without it, each tap would
        // stack another view below the last.
        mBaseChildView.removeAllViews();
        if (v == mPhoneLogin) {
            setPhoneLoginType();
        } else if (v == mAccountLogin) {
            showAccountLoginView();
        } else if (v == mQuickRegister) {
            showRegisterQuickView();
        }
    }

    /**
     * Every show method resets the phone button to this label, so any text a child view may have
     * changed is restored.
     */
    private final String phoneLoginLabel = "手机登录";

    /**
     * 重置登录方式,弹出手机登录
     */
    private void setPhoneLoginType() {
        // Builds the same view as showPhoneLoginView. This is the method the phone button actually
        // calls.
        mPhoneLogin.setText(phoneLoginLabel);
        TwLoginByPhoneNunView_qudao loginByPhoneNunView = new TwLoginByPhoneNunView_qudao(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    /**
     * 账号登录界面
     */
    private void showAccountLoginView() {
        mPhoneLogin.setText(phoneLoginLabel);
        TwLoginByAccountView_qudao loginByAccountView = new TwLoginByAccountView_qudao(mContext);
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    /**
     * 手机号登录界面
     */
    private void showPhoneLoginView() {
        mPhoneLogin.setText(phoneLoginLabel);
        TwLoginByPhoneNunView_qudao loginByPhoneNunView = new TwLoginByPhoneNunView_qudao(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    /**
     * 快速注册界面
     */
    private void showRegisterQuickView() {
        QuickRegisterView2 registerQuickView = new QuickRegisterView2(mContext);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**dip转pix*/
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, with density 2.75, 10 dp gives 27.5 + 0.5 =
        // 28.0, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Delivered on the main thread by EventBus. Code 1 means login succeeded. Code 2 means phone
     * login needs the SIM and SMS permission checked, so the phone login view is rebuilt from
     * scratch.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            TwLoginByPhoneNunView_qudao loginByPhoneNunView = new TwLoginByPhoneNunView_qudao(mContext);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void dismiss() {
        super.dismiss();

        EventBus.getDefault().unregister(this);
    }
}

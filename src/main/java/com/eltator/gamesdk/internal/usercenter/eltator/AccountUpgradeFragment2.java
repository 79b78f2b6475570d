package com.eltator.gamesdk.internal.usercenter.eltator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.AccountUpgradeViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

/**
 * @描述 账号升级（快速注册的账号）：第一步验证手机号，第二步设置新账号和密码
 */
public class AccountUpgradeFragment2 extends AbsFragmentController implements View.OnClickListener {

    private TextView backText;
    // 第一步：验证手机号
    private LinearLayout stepOneLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private CountDownTimerButton getCodeButton;
    private Button nextButton;
    // 第二步：新账号和密码
    private LinearLayout stepTwoLayout;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button upgradeButton;

    @Override
    protected AbsViewModel provide() {
        return new AccountUpgradeViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        backText = new TextView(context);
        backText.setText("< 账号升级");
        backText.setPadding(30, 30, 30, 30);
        rootView.addView(backText);

        stepOneLayout = new LinearLayout(context);
        stepOneLayout.setOrientation(LinearLayout.VERTICAL);
        phoneEdit = addEdit(stepOneLayout, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        codeEdit = addEdit(stepOneLayout, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        getCodeButton = new CountDownTimerButton(context, null);
        getCodeButton.setText("获取验证码");
        stepOneLayout.addView(getCodeButton);
        nextButton = new Button(context);
        nextButton.setText("下一步");
        stepOneLayout.addView(nextButton);
        rootView.addView(stepOneLayout);

        stepTwoLayout = new LinearLayout(context);
        stepTwoLayout.setOrientation(LinearLayout.VERTICAL);
        stepTwoLayout.setVisibility(View.GONE);
        accountEdit = addEdit(stepTwoLayout, "请输入新账号（4-20位字母、数字）", InputType.TYPE_CLASS_TEXT);
        passwordEdit = addEdit(stepTwoLayout, "请输入新密码（至少6位）", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        upgradeButton = new Button(context);
        upgradeButton.setText("确认升级");
        stepTwoLayout.addView(upgradeButton);
        rootView.addView(stepTwoLayout);

        backText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        return rootView;
    }

    private EditText addEdit(LinearLayout parent, String hint, int inputType) {
        EditText editText = new EditText(getActivity());
        editText.setHint(hint);
        editText.setInputType(inputType);
        parent.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    @Override
    public void onClick(View v) {
        if (v == backText) {
            getFragmentManager().popBackStack();
        } else if (v == getCodeButton) {
            if (TwUtils.isMobileNumber(phoneEdit.getText().toString())) {
                ((AccountUpgradeViewModel) viewModel).sendVerifyCode2(phoneEdit.getText().toString());
            } else {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
            }
        } else if (v == nextButton) {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
            } else {
                ((AccountUpgradeViewModel) viewModel).checkVerifyCode2(codeEdit.getText().toString());
            }
        } else if (v == upgradeButton) {
            if (TextUtils.isEmpty(accountEdit.getText().toString()) || TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新账号和密码");
            } else {
                ((AccountUpgradeViewModel) viewModel).upgradeAccount(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(),
                        accountEdit.getText().toString(), passwordEdit.getText().toString());
            }
        }
    }

    public void onCodeResult(BaseDataV2 data) {
        ToastUtils.toastShow(getActivity(), "发送验证码成功");
        getCodeButton.startCountDown();
    }

    public void showStepTwo(BaseDataV2 data) {
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.VISIBLE);
    }

    // 升级后账号密码已变，与修改密码相同，需用新账号重新登录
    public void onUpgradeSuccess(BaseDataV2 data) {
        ToastUtils.toastShow(getActivity(), "账号升级成功，请使用新账号登录");
        SPUtils.put(getActivity().getApplicationContext(), "isautologin", false);
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    public void showError(int errorCode, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + " " + msg);
    }
}

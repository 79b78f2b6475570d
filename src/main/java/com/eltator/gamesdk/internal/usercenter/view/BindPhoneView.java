package com.eltator.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.gamesdk.internal.usercenter.eltator1.BindPhoneViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

/**
 * 绑定手机号：输入手机号与短信验证码，校验通过后绑定
 */
public class BindPhoneView extends LinearLayout implements View.OnClickListener {

    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final CountDownTimerButton sendCodeButton;
    private final Button okButton;
    private final BindPhoneViewModel viewModel;
    private String type;
    private OnBindPhoneSuccessListener onBindPhoneSuccessListener;

    public BindPhoneView(Context context) {
        this(context, null);
    }

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneEdit = new EditText(context);
        phoneEdit.setHint("请输入手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(phoneEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout codeRow = new LinearLayout(context);
        codeEdit = new EditText(context);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendCodeButton = new CountDownTimerButton(context, null);
        sendCodeButton.setText("获取验证码");
        codeRow.addView(sendCodeButton);
        addView(codeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        okButton = new Button(context);
        okButton.setText("确定");
        addView(okButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sendCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        viewModel = new BindPhoneViewModel(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnBindPhoneSuccessListener(OnBindPhoneSuccessListener listener) {
        this.onBindPhoneSuccessListener = listener;
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString();
        if (!TwUtils.isMobileNumber(phone)) {
            ToastUtils.toastShow(getContext(), "请输入正确手机号");
        } else if (v == sendCodeButton) {
            viewModel.sendVerifyCode3(TwBaseInfo.gSessionObj.getUname(), phone, type);
        } else if (v == okButton) {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
            } else {
                viewModel.checkVerifyCode3(codeEdit.getText().toString(), type, phone);
            }
        }
    }

    public void onSendCodeResult(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), "发送验证码成功");
        sendCodeButton.startCountDown();
    }

    // 验证码校验通过后绑定手机号
    public void onCheckCodeResult(BaseDataV2 data) {
        viewModel.bindPhone(TwBaseInfo.gSessionObj.getUname(), phoneEdit.getText().toString());
    }

    public void onBindPhoneResult(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), "绑定成功");
        if (onBindPhoneSuccessListener != null) {
            onBindPhoneSuccessListener.OnBindSuccess();
            onBindPhoneSuccessListener.onBindPhoneSuccess();
        }
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getContext(), "错误码：" + code + " " + msg);
    }

    // 旧版 view model 的回调名
    public void OnFail(int code, String msg) {
        showError(code, msg);
    }

    public void OnSendCodeSuccess(BaseDataV2 data) {
        onSendCodeResult(data);
    }

    public void OnVerifyCodeSuccess(BaseDataV2 data) {
        onCheckCodeResult(data);
    }

    public void OnBindPhoneSuccess(BaseDataV2 data) {
        onBindPhoneResult(data);
    }

    /**
     * 旧版页面实现 OnBindSuccess，新版页面实现 onBindPhoneSuccess，两者都会被回调
     */
    public interface OnBindPhoneSuccessListener {
        default void OnBindSuccess() {
        }

        default void onBindPhoneSuccess() {
        }
    }
}

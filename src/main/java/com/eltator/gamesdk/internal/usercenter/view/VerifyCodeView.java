package com.eltator.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.internal.usercenter.eltator1.VerifyCodeViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.widget.CountDownTimerButton;

/**
 * 验证已绑定的手机号：发送短信验证码并校验
 */
public class VerifyCodeView extends LinearLayout implements View.OnClickListener {

    private final EditText codeEdit;
    private final CountDownTimerButton sendCodeButton;
    private final Button okButton;
    private final VerifyCodeViewModel viewModel;
    private String type;
    private OnVerifyCodeListener onVerifyCodeListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView phoneText = new TextView(context);
        phoneText.setText("验证码将发送至已绑定的手机号");
        addView(phoneText);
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
        okButton.setText("下一步");
        addView(okButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sendCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        viewModel = new VerifyCodeViewModel(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnVerifyCodeListener(OnVerifyCodeListener listener) {
        this.onVerifyCodeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            viewModel.sendVerifyCode5(TwBaseInfo.gSessionObj.getUname(), type);
        } else if (v == okButton) {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
            } else {
                viewModel.checkVerifyCode5(codeEdit.getText().toString(), type);
            }
        }
    }

    public void onSendCodeResult(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), "发送验证码成功");
        sendCodeButton.startCountDown();
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getContext(), "错误码：" + code + " " + msg);
    }

    public void onCheckSuccess() {
        if (onVerifyCodeListener != null) {
            onVerifyCodeListener.onVerifyCodeSuccess();
        }
    }

    public interface OnVerifyCodeListener {
        void onVerifyCodeSuccess();
    }
}

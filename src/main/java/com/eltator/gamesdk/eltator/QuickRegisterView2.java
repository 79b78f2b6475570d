/*
 * Builds a quick-registration view from a layout resource, wires up its account and password
 * fields, a register button, a refresh icon and three checkboxes, and opens a loading dialog as
 * soon as the view is constructed. Every view is looked up by resource name through
 * TwUtils.addRInfo, so the layout must contain each ID used in initViews or the listener setup
 * will fail on a null view. The refresh icon only reopens the same loading dialog, and registering
 * first checks that both fields are filled.
 */
package com.eltator.gamesdk.eltator;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

public class QuickRegisterView2 extends FrameLayout {
    private final View contentView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button registerButton;
    private ImageView refreshButton;

    private CheckBox rememberCheckBox;
    private CheckBox autoLoginCheckBox;
    private CheckBox showPasswordCheckBox;

    private final Activity activity;

    public QuickRegisterView2(Activity context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null root, so contentView is the layout's own root and is not added to
        // this FrameLayout here.
        contentView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick_qudao"), null);

        // Assigned before showLoading runs, because the loading dialog is hosted by this activity.
        activity = context;
        initViews();
        showLoading();
    }

    public QuickRegisterView2(Activity context) {
        super(context);
        activity = context;
        // Passing this as the root attaches the layout and returns this FrameLayout itself, so
        // findViewById in initViews searches the attached children.
        contentView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick_qudao"), this);
        initViews();
        showLoading();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Called at construction and again from the refresh icon; nothing in this class closes the
     * dialog.
     */
    private void showLoading() {
        LoadingDialog.show(activity, "账号获取中",true);
    }

    private void initViews() {
        // IDs are resolved by name at runtime, and a name missing from the layout yields a null
        // view here.
        accountInput = contentView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordInput = contentView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        registerButton = contentView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
        refreshButton = contentView.findViewById(TwUtils.addRInfo("id", "iv_login_refurbish"));
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
            }
        });
        rememberCheckBox = contentView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_remember_psd"));
        autoLoginCheckBox = contentView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_auto_login"));
        showPasswordCheckBox = contentView.findViewById(TwUtils.addRInfo("id", "eltator_cb_account_login_hide_show"));
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means visible: HideReturnsTransformationMethod shows the characters as
                // typed, while PasswordTransformationMethod masks them.
                if (isChecked) {
                    // 显示密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏密码
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 设置光标到文本末尾
                passwordInput.setSelection(passwordInput.length());
            }
        });
    }

    protected void attemptRegister() {
        // TextUtils.isEmpty is true only for null or zero-length text, so a field holding just
        // spaces passes this check and is trimmed to an empty string below. The account is checked
        // first, so at most one toast appears.
        if (TextUtils.isEmpty(accountInput.getText())) {
            ToastUtils.toastShow(activity, "未获取账号");
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            ToastUtils.toastShow(activity, "未获取密码");
        } else {
            // 获取账号和密码
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
        }
    }
}

package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 6 位验证码输入框：短信验证码或身份证后 6 位
 */
public class CodeEditView extends LinearLayout {

    private static final int CODE_LENGTH = 6;
    private final EditText editText;
    private CodeInputCallback callback;

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(0.5f);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback == null) {
                    return;
                }
                String input = s.toString();
                callback.onInputChanged(input);
                callback.onTextChanged(input);
                if (input.length() == CODE_LENGTH) {
                    callback.onInputEnd(input);
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearInput() {
        editText.setText("");
    }

    /**
     * @param mode 2 短信验证码（数字），1 身份证后 6 位（数字与 X）
     */
    public void setInputMode(Activity activity, int mode) {
        if (mode == 1) {
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setOnInputEndCallBack(CodeInputCallback callback) {
        this.callback = callback;
    }

    // 旧版 com.lkx.library.CodeEditView 的回调写法
    public void setOnInputEndCallBack(final inputEndListener listener) {
        setOnInputEndCallBack(new CodeInputCallback() {
            @Override
            public void onInputEnd(String input) {
                listener.input(input);
            }

            @Override
            public void onTextChanged(String input) {
                listener.afterTextChanged(input);
            }
        });
    }

    public interface CodeInputCallback {
        void onInputEnd(String input);

        default void onInputChanged(String input) {
        }

        default void onTextChanged(String input) {
        }
    }

    public interface inputEndListener {
        void input(String txt);

        void afterTextChanged(String txt);
    }
}

package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 支持 RadioButton 嵌套在子布局中的单选组
 */
public class CustomNestRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private int mCheckedId = -1;

    public CustomNestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    // 遍历所有层级的 RadioButton
    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                if (button.isChecked()) {
                    mCheckedId = button.getId();
                }
                button.setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        int oldId = mCheckedId;
        mCheckedId = buttonView.getId();
        if (oldId != -1 && oldId != mCheckedId) {
            View old = findViewById(oldId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}

package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，内容被删减时回调 DeleteTextListener
 */
public class CustomEditText extends EditText {

    private DeleteTextListener deleteTextListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteTextListern(DeleteTextListener listener) {
        this.deleteTextListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (deleteTextListener != null && lengthAfter < lengthBefore) {
            deleteTextListener.onDeleteText();
        }
    }

    public interface DeleteTextListener {
        void onDeleteText();
    }
}

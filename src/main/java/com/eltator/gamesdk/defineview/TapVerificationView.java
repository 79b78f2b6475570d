package com.eltator.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 点选验证：文字随机分布，按顺序依次点击全部文字后回调验证结果
 */
public class TapVerificationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<PointF> textPoints = new ArrayList<>();
    private final List<PointF> tapPoints = new ArrayList<>();
    private String verifyText = "";
    private OnVerifyListener verifyListener;

    public TapVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVerifyText(String text) {
        verifyText = text;
        reDrew();
    }

    public void setVerifyListener(OnVerifyListener listener) {
        verifyListener = listener;
    }

    /**
     * 重新打乱文字位置并清空已点击的位置
     */
    public void reDrew() {
        textPoints.clear();
        tapPoints.clear();
        invalidate();
    }

    // 每个字占一列，列的顺序打乱，列内随机高度
    private void layoutText() {
        int count = verifyText.length();
        float size = paint.getTextSize();
        float columnWidth = getWidth() / (float) count;
        List<Integer> columns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            columns.add(i);
        }
        Collections.shuffle(columns, random);
        for (int i = 0; i < count; i++) {
            float x = columnWidth * (columns.get(i) + 0.5f);
            float y = size + random.nextFloat() * Math.max(0, getHeight() - 2 * size);
            textPoints.add(new PointF(x, y));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textPoints.size() != verifyText.length()) {
            textPoints.clear();
            layoutText();
        }
        float size = paint.getTextSize();
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < textPoints.size(); i++) {
            PointF p = textPoints.get(i);
            canvas.drawText(String.valueOf(verifyText.charAt(i)), p.x, p.y + size / 3, paint);
        }
        paint.setColor(Color.parseColor("#FFA201"));
        for (int i = 0; i < tapPoints.size(); i++) {
            PointF p = tapPoints.get(i);
            canvas.drawCircle(p.x, p.y, size / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && textPoints.size() == verifyText.length()) {
            tapPoints.add(new PointF(event.getX(), event.getY()));
            invalidate();
            if (tapPoints.size() == verifyText.length()) {
                boolean result = true;
                float size = paint.getTextSize();
                for (int i = 0; i < tapPoints.size(); i++) {
                    PointF tap = tapPoints.get(i);
                    PointF text = textPoints.get(i);
                    if (Math.abs(tap.x - text.x) > size || Math.abs(tap.y - text.y) > size) {
                        result = false;
                    }
                }
                tapPoints.clear();
                if (verifyListener != null) {
                    verifyListener.onResult(result);
                }
            }
        }
        return true;
    }

    public interface OnVerifyListener {
        void onResult(boolean result);
    }
}

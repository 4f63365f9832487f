/*
 * A vertical index strip that splits its height evenly among the LETTERS entries, draws each label
 * centred in its band and reports the band under the finger. onTouchEvent turns the touch's y into
 * a band index, stores it in mChoose and redraws, and onDraw highlights the band whose index
 * equals mChoose. Lifting or cancelling the touch resets mChoose to -1, so no band stays
 * highlighted.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：定位、热门、A-Z、#，按下或滑过某个字母时回调该字母
 */
public class LetterListView extends View {

    /**
     * The order matters because touch index i maps to LETTERS[i]; the 29 entries share the view's
     * height equally.
     */
    public static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no band is pressed.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height of one band; for example, 580 px shared by 29 entries gives 20 px each.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#2E7DF6") : Color.parseColor("#666666"));
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            // The baseline is the band's top plus half of (band height + text size), which roughly
            // centres the glyphs vertically: band 2 with 20 px bands and 14 px text gives 40 + 17
            // = 57.
            float y = itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Turns y into a band: y = 250 in a 580 px view gives 250 / 580 * 29 = 12.5, truncated to
        // 12, which is "K". Dragging below the bottom gives 29 or more, and dragging far above the
        // top gives a negative index; the range check below skips both.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 同一个字母只回调一次
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                break;
        }
        // Always consumes the event, so the strip keeps receiving MOVE and UP for the whole
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

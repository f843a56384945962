package com.cyvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Message banner with a close mark drawn at its end. A click anywhere on it is the owner's cue to
 * close it.
 */
public class CancelableTextView extends TextView {
    private static final int MARK_SIZE_DP = 10;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMarkSize;

    public CancelableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMarkSize = (int) (MARK_SIZE_DP * density);
        mPaint.setStrokeWidth(2 * density);
        // Room for the mark: its own width plus the same again as a gap.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mMarkSize * 2, getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(getCurrentTextColor());
        float right = getScrollX() + getWidth() - mMarkSize / 2f;
        float left = right - mMarkSize;
        float top = getScrollY() + (getHeight() - mMarkSize) / 2f;
        float bottom = top + mMarkSize;
        canvas.drawLine(left, top, right, bottom, mPaint);
        canvas.drawLine(left, bottom, right, top, mPaint);
    }
}

package global.juscall.android.recyclerview_fastscroll.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView with a scroll thumb on its right edge. Dragging the thumb jumps through the list
 * and, with a SectionedAdapter, shows the section of the row at the thumb in a round popup.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private static final int TRACK_WIDTH_DP = 4;
    private static final int THUMB_HEIGHT_DP = 48;
    private static final int TOUCH_WIDTH_DP = 24;
    private static final int POPUP_SIZE_DP = 64;

    public interface SectionedAdapter {
        @NonNull
        String getSectionName(int position);
    }

    private final Paint mTrackPaint = new Paint();
    private final Paint mThumbPaint = new Paint();
    private final Paint mPopupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private boolean mDragging;
    private String mSectionName;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(0x1F000000);
        mThumbPaint.setColor(0x80000000);
        mPopupPaint.setColor(0xFF9E9E9E);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(POPUP_SIZE_DP * mDensity / 2);
    }

    public void setPopupBgColor(int color) {
        mPopupPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrackPaint.setColor(color);
        invalidate();
    }

    private boolean canScroll() {
        return computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    private float getThumbTop() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom() - THUMB_HEIGHT_DP * mDensity;
        float scrollable = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return getPaddingTop() + available * computeVerticalScrollOffset() / scrollable;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!canScroll()) {
            return;
        }
        float right = getWidth();
        float left = right - TRACK_WIDTH_DP * mDensity;
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mTrackPaint);
        float thumbTop = getThumbTop();
        float thumbHeight = THUMB_HEIGHT_DP * mDensity;
        canvas.drawRect(left, thumbTop, right, thumbTop + thumbHeight, mThumbPaint);
        if (mDragging && mSectionName != null) {
            float radius = POPUP_SIZE_DP * mDensity / 2;
            float x = right - TOUCH_WIDTH_DP * mDensity - radius;
            float y = Math.max(thumbTop + thumbHeight / 2, getPaddingTop() + radius);
            canvas.drawCircle(x, y, radius, mPopupPaint);
            canvas.drawText(mSectionName, x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && canScroll()
                && e.getX() >= getWidth() - TOUCH_WIDTH_DP * mDensity) {
            mDragging = true;
            scrollToThumbAt(e.getY());
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollToThumbAt(e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Puts the row at the same fraction of the list as y is of the track at the top.
     */
    private void scrollToThumbAt(float y) {
        float thumbHeight = THUMB_HEIGHT_DP * mDensity;
        float available = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        float fraction = Math.max(0f, Math.min(1f, (y - getPaddingTop() - thumbHeight / 2) / available));
        int position = (int) (fraction * (getAdapter().getItemCount() - 1));
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (getAdapter() instanceof SectionedAdapter) {
            mSectionName = ((SectionedAdapter) getAdapter()).getSectionName(position);
        }
        invalidate();
    }
}

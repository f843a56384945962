package com.cyvabex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shows a hidden view by growing its height from 0 to its natural height. The view is made visible
 * at once; its height is only held down while the animation runs.
 */
public class ExpandAnimation extends Animation {
    private final View mView;
    private final int mHeight;
    private final int mLayoutHeight;

    public ExpandAnimation(View view, int duration) {
        mView = view;
        setDuration(duration);
        View parent = (View) view.getParent();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        mLayoutHeight = view.getLayoutParams().height;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.height = interpolatedTime < 1.0f ? (int) (mHeight * interpolatedTime) : mLayoutHeight;
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

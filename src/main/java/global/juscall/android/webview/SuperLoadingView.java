/*
 * Builds a centered horizontal row of round colored dots and pulses them in a staggered wave. init
 * reads a color array, a margin and a dot size from styled attributes, and adds one oval image per
 * color. start builds one endlessly reversing scale animation per child, each starting later than
 * the one before. stop cancels them and clears the array so a later start can rebuild them, and
 * detaching from the window calls stop.
 */
package global.juscall.android.webview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvabex.core.R;
import com.cyvabex.util.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class SuperLoadingView extends LinearLayout {

    public SuperLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public SuperLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperLoadingView, defStyleAttr, 0);
        try {
            // The attribute holds the resource id of an integer array, and the number of entries
            // decides how many dots are created.
            int[] colors = typedArray.getResources().getIntArray(typedArray.getResourceId(R.styleable.SuperLoadingView_loadingBallColors, 0));
            int padding = typedArray.getDimensionPixelSize(R.styleable.SuperLoadingView_loadingBallPadding, DensityUtils.dp2px(context, 3));
            int width = typedArray.getDimensionPixelSize(R.styleable.SuperLoadingView_loadingBallSize, DensityUtils.dp2px(context, 6));
            for (int color : colors) {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setImageDrawable(new ColorDrawable(color));
                imageView.setOval(true);
                addView(imageView);
                // A child has LinearLayout params only after addView, so they are read back here,
                // given the margin and square size, and reapplied.
                LinearLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                layoutParams.setMargins(padding, padding, padding, padding);
                layoutParams.height = width;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Holds one animator set per child, in child order; null means nothing is running, which both
     * start and stop check.
     */
    private AnimatorSet[] animationSet;

    public void start() {
        // Repeated start calls do nothing while animating, so new animators are not stacked on the
        // same views.
        if (animationSet == null) {
            int count = getChildCount();
            animationSet = new AnimatorSet[count];
            int delay = 0;
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.5f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.5f);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                animationSet[i] = new AnimatorSet();
                // Duration set on the AnimatorSet applies to both child animators, so each grow or
                // shrink pass takes 300 ms.
                animationSet[i].setDuration(300);
                animationSet[i].setStartDelay(delay);
                animationSet[i].play(scaleX).with(scaleY);
                animationSet[i].start();
                // The stagger gives child 0 a 0 ms delay, child 1 125 ms and child 2 250 ms, which
                // produces the ripple along the row.
                delay += 125;
            }
        }
    }

    public void stop() {
        if (animationSet != null) {
            for (AnimatorSet animatorSet : animationSet) {
                animatorSet.cancel();
            }
            animationSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animators repeat forever, so stopping here ends them once the view leaves the
        // window.
        stop();
    }
}

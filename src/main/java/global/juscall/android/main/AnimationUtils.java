/*
 * Property-animation helpers that scale, fade or slide views. Every method except
 * translateOutOfScreen first makes its views VISIBLE, so the animation shows even on hidden views.
 * The scale and fade versions that take a target value then set visibility from that target when
 * they end. The slide methods move views along translationY by one screen height taken from
 * Utils.getScreenHeight.
 */
package global.juscall.android.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.cyvabex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnimationUtils {

    /**
     * Scales both axes together over 250 ms; going from 1 to 0 shrinks the view and hides it at
     * the end, while going from 0 to 1 grows it and keeps it visible.
     */
    public static void animateByScale(final View v, float from, final float to, Interpolator interpolator) {
        v.setVisibility(View.VISIBLE);
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", from, to);
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", from, to);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animX, animY);
        animSet.setDuration(250);
        animSet.setInterpolator(interpolator);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This is an exact float comparison, so a target such as 0.01 leaves the view
                // visible.
                if (to == 0) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }
        });
        animSet.start();
    }

    /**
     * Fixed pop-in for a floating action button: it scales from 0 to 1 in 250 ms with deceleration
     * and has no end listener, so the button stays VISIBLE.
     */
    public static void animateByScale(FloatingActionButton v) {
        v.setVisibility(View.VISIBLE);
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", 0.0f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animX, animY);
        animSet.setDuration(250);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.start();
    }

    /**
     * Fades alpha over 150 ms; a target of 0 ends INVISIBLE, so the view keeps its layout space
     * but stops drawing.
     */
    public static void animateByAlpha(final View v, float from, final float to) {
        v.setVisibility(View.VISIBLE);

        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "alpha", from, to);
        animY.setDuration(150);
        animY.setInterpolator(new DecelerateInterpolator());
        animY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (to == 0) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }
        });
        animY.start();
    }

    public static void translateInByQueue(final Context context, View... v) {
        for (View view : v) {
            view.setVisibility(View.VISIBLE);
        }
        // Each view rises from one screen height below to its own position, and each duration is
        // 20 ms longer than the last: three views run 300, 320 and 340 ms and all start together,
        // so they land one after another.
        int baseDuration = 300;
        int screenHeight = Utils.getScreenHeight(context);
        List<Animator> anims = new ArrayList<>();
        for (View view : v) {
            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", screenHeight, 0);
            animY.setDuration(baseDuration);
            baseDuration += 20;
            anims.add(animY);
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims.toArray(new Animator[]{}));
        // The set's interpolator is applied to every child animation.
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.start();
    }

    /**
     * Slides the view down by one screen height in 400 ms with acceleration; its visibility is not
     * changed and the translation remains afterwards.
     */
    public static void translateOutOfScreen(final Context context, View view) {
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0, Utils.getScreenHeight(context));
        animY.setDuration(400);
        animY.setInterpolator(new AccelerateInterpolator());
        animY.start();
    }
}

/*
 * Sets view backgrounds by converting dp sizes to pixels and passing them, with theme-derived
 * colors, into ThemeColorManager's round, stroke and list drawables, so ThemeColorManager.init
 * must have run first. Most overloads use a 100 dp radius, large enough to round the ends of
 * typical buttons; the edit-text method instead builds its own StateListDrawable from two
 * resources.
 */
package com.cyvabex.theme;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.EditText;

import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.util.DensityUtils;

public class TintUtils {
    /**
     * Through getColorAlpha this is alpha 66, the press color of the theme stroke views.
     */
    public static final float THEME_STROKE_ALPHA = 0.26f;
    /**
     * Alpha 102 (0x66), applied to #999999 grey.
     */
    public static final float GREY_ALPHA = 0.40f;

    public static void drawFillRoundView(View view) {
        drawFillRoundView(view, ThemeColorManager.getThemeColor());
    }

    /**
     * The focused entry is added first because a StateListDrawable uses the first matching entry
     * and the empty state array matches any state. SRC_ATOP recolors the focused drawable's
     * visible pixels with color while keeping its transparency.
     */
    public static void drawEditText(EditText view, int color) {
        StateListDrawable drawable = new StateListDrawable();

        Drawable drawableFocused = AppCompatResources.getDrawable(view.getContext(), R.drawable.textfield_focused);
        drawableFocused.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        drawable.addState(new int[] {android.R.attr.state_focused}, drawableFocused);

        Drawable drawableNormal = AppCompatResources.getDrawable(view.getContext(), R.drawable.textfield_default);
        drawable.addState(new int[] {}, drawableNormal);
        ViewCompat.setBackground(view, drawable);
    }

    public static void drawFillRoundView(View view, int color) {
        ViewCompat.setBackground(view, ThemeColorManager.getFillRoundBackground(view.getContext(), DensityUtils.dp2px(JApplication.sContext, 100), color, ThemeColorManager.getPressedThemeColor()));
    }

    public static void drawFillRoundView(View view, int color, int circleRadius) {
        ViewCompat.setBackground(view, ThemeColorManager.getFillRoundBackground(view.getContext(), DensityUtils.dp2px(JApplication.sContext, circleRadius), color, ThemeColorManager.getPressedThemeColor()));
    }

    /**
     * strokeWidth is passed as a raw 1, in pixels; fill is white and the press color is the theme
     * color at alpha 66.
     */
    public static void drawStrokeRoundView(View view) {
        ViewCompat.setBackground(view, ThemeColorManager.getStrokeRoundBackground(DensityUtils.dp2px(JApplication.sContext, 100), 1, Color.WHITE, ThemeColorManager.getThemeColorAlpha(THEME_STROKE_ALPHA), ThemeColorManager.getThemeColor()));
    }

    public static void drawStrokeRoundView(View view, int color, float strokeSize) {
        ViewCompat.setBackground(view, ThemeColorManager.getStrokeRoundBackground(DensityUtils.dp2px(JApplication.sContext, 100), DensityUtils.dp2px(JApplication.sContext, strokeSize), Color.WHITE, ThemeColorManager.getThemeColorAlpha(THEME_STROKE_ALPHA), color));
    }

    /**
     * As the white-filled overload, but with a transparent fill.
     */
    public static void drawTransparentStrokeRoundView(View view, int color, float strokeSize) {
        ViewCompat.setBackground(view, ThemeColorManager.getStrokeRoundBackground(DensityUtils.dp2px(JApplication.sContext, 100), DensityUtils.dp2px(JApplication.sContext, strokeSize), Color.TRANSPARENT, ThemeColorManager.getThemeColorAlpha(THEME_STROKE_ALPHA), color));
    }

    /**
     * circleRadius and strokeSize are in dp; unlike the other stroke overloads, the press color is
     * grey at alpha 102.
     */
    public static void drawStrokeRoundView(View view, int color, float strokeSize, int circleRadius) {
        ViewCompat.setBackground(view, ThemeColorManager.getStrokeRoundBackground(DensityUtils.dp2px(JApplication.sContext, circleRadius), DensityUtils.dp2px(JApplication.sContext, strokeSize), Color.WHITE, ThemeColorManager.getGreyColorAlpha(GREY_ALPHA), color));
    }

    public static void drawListItem(View view) {
        ViewCompat.setBackground(view, ThemeColorManager.getListItemBackground());
    }
}

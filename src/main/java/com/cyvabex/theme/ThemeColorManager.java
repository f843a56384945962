/*
 * Builds colors, color state lists and drawables for buttons, list items, text and input fields
 * from one shared theme held in static fields. init stores the context, its resources and a
 * ThemeBean for the default style, and must run before most other methods, since they read these
 * fields. Most drawables follow one pattern: a rounded-rectangle DrawableBuilder, then a pressed
 * color before Lollipop or a ripple from Lollipop on, then the normal fill and an optional stroke.
 * Every translucent variant goes through getColorAlpha, which replaces a color's alpha with a 0 to
 * 1 fraction scaled to 0..255.
 */
package com.cyvabex.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.util.DensityUtils;
import com.cyvabex.util.SdkUtils;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.DrawableBuilder;
import com.cyvabex.widget.ViewState;

/**
 * Implementing ViewState lets STATE_SELECTED and STATE_NORMAL be written unqualified, as in
 * setupFabColor and the price methods.
 */
public class ThemeColorManager implements ViewState {
    /**
     * Through getColorAlpha this fraction becomes alpha (int)(0.26 * 255) = 66, or 0x42.
     */
    public static final float COLORED_ALPHA = 0.26f;
    /**
     * Half opacity: (int)(0.5 * 255) = 127, so white becomes 0x7FFFFFFF.
     */
    public static final float WHITE_ALPHA = 0.5f;
    /**
     * Shared by the static methods and null until init runs, so reading them before init throws
     * NullPointerException.
     */
    private static Context sContext;
    private static ThemeBean sCurrentTheme;
    private static Resources sResources;

    /**
     * Call before any method that reads the shared fields; the theme is always built from
     * R.style.Theme_Default, and no other method in this class replaces it.
     */
    public static void init(Context context) {
        sContext = context;
        sResources = context.getResources();
        sCurrentTheme = new ThemeBean(context, R.style.Theme_Default);
    }

    public static ThemeBean getCurrentTheme() {
        return sCurrentTheme;
    }

    /**
     * White at WHITE_ALPHA, 0x7FFFFFFF, whatever the current theme is; TintUtils uses it as the
     * press color of filled round views.
     */
    public static int getPressedThemeColor() {
        return getColorAlpha(0xFFFFFFFF, ThemeColorManager.WHITE_ALPHA);
    }

    public static int getThemeCallIconColor () {
        return sCurrentTheme.getCallIconColor();
    }

    /**
     * Wraps the drawable with DrawableCompat so the tint list from R.color.call_button_tint
     * applies on older platforms too, changing the tint per view state as that list defines.
     */
    public static Drawable getTintedCallButtonDrawable(@NonNull Context context, @NonNull int drawableId) {
        final ColorStateList tintList = AppCompatResources.getColorStateList(context, R.color.call_button_tint);
        final Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableId));
        DrawableCompat.setTintList(drawable, tintList);
        return drawable;
    }

    /**
     * Rounded rectangle with a white stroke one density unit wide; buttonId is passed straight to
     * color() as the normal fill value. Press feedback is white at alpha 66 with the same stroke.
     */
    public static Drawable getWhiteStrokeBackground(int buttonId) {
        // The cast truncates the density: 1.5 gives a 1 px stroke, 3.0 gives 3 px.
        int strokeWidth = (int) Utils.getDensity(sContext);
        int pressedColor = getColorAlpha(0xffffffff, COLORED_ALPHA);
        int radius = sResources.getDimensionPixelSize(R.dimen.raised_button_corner);

        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        // RippleDrawable exists only from API 21, so older devices get a plain pressed-state color
        // instead of a ripple.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor).stroke(pressedColor, strokeWidth);
        } else {
            builder.ripple(pressedColor).stroke(pressedColor, strokeWidth);
        }
        return builder.normal().color(buttonId).stroke(0xffffffff, strokeWidth).build();
    }

    /**
     * Scales each RGB channel of the theme color by brightness and keeps the original alpha. E.g.
     * 0xFF3366CC at 0.5: red 51 gives 25 (0x19), green 102 gives 51 (0x33), blue 204 gives 102
     * (0x66), result 0xFF193366. Products are truncated, and the & 0xff mask keeps only the low 8
     * bits of each channel.
     */
    public static int getThemeColorWithBrightness(double brightness) {
        int color = sCurrentTheme.getColor();
        double red = ((color >> 16) & 0xff) * brightness;
        double green = ((color >> 8) & 0xff) * brightness;
        double blue = (color & 0xff) * brightness;
        return (0xff000000 & color) |
                (((int)red & 0xff) << 16) |
                (((int)green & 0xff) << 8) |
                ((int)blue & 0xff);
    }

    public static int getThemeColorAlpha(float alpha) {
        return getColorAlpha(sCurrentTheme.getColor(), alpha);
    }

    /**
     * Discards the color's own alpha and uses alpha * 255, truncated: 0.26 gives 66, 0.5 gives
     * 127, 0.12 gives 30. Expects alpha in 0..1.
     */
    public static int getColorAlpha(int color, float alpha) {
        int a = (int) (alpha * 255.0f);
        return Color.argb(a, (color>>16) & 0xff, (color>>8) & 0xff, color & 0xff);
    }

    /**
     * #999999 grey; at TintUtils.GREY_ALPHA (0.4) this yields 0x66999999.
     */
    public static int getGreyColorAlpha(float alpha) {
        return getColorAlpha(Color.parseColor("#999999"), alpha);
    }

    /**
     * Vertical gradient from the theme color at the top to a copy with each channel at 80% at the
     * bottom, with the end forced opaque: 0xFF3366CC ends at 0xFF2851A3 (51 to 40, 102 to 81, 204
     * to 163).
     */
    public static Drawable getGradientBackground() {
        int color = sCurrentTheme.getColor();
        double red = ((color >> 16) & 0xff) * 0.8d;
        double green = ((color >> 8) & 0xff) * 0.8d;
        double blue = (color & 0xff) * 0.8d;
        int end = Color.argb(0xff, (int)red, (int)green, (int)blue);
        int[] colors = {color, end};
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * colorId is a color resource id, resolved through the context's resources before it reaches
     * the builder.
     */
    public static Drawable getColoredDrawable(int drawableId, int colorId) {
        return new DrawableBuilder(sContext)
                .resource(drawableId)
                .normal()
                .color(sContext.getResources().getColor(colorId))
                .build();
    }

    /**
     * Takes an already resolved ARGB value instead of a resource id.
     */
    public static Drawable getColoredDrawableWithColor(int drawableId, int color) {
        return new DrawableBuilder(sContext)
                .resource(drawableId)
                .normal()
                .color(color)
                .build();
    }

    /**
     * Pressed and disabled text both use the theme color at alpha 127, normal uses it opaque.
     * ColorStateList picks the first entry whose states match, so the normal entry is placed last.
     */
    public static ColorStateList getTextColor() {
        int pressedColor = getThemeColorAlpha(WHITE_ALPHA);
        int normalColor = sCurrentTheme.getColor();

        int[][] states = new int[][] {
                ViewState.STATE_PRESSED,
                ViewState.STATE_DISABLED,
                ViewState.STATE_NORMAL
        };

        int[] colors = new int[] {
                pressedColor,
                pressedColor,
                normalColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Every state maps to text_color_primary, so the text keeps one color whatever the state.
     */
    public static ColorStateList getBlackTextColor() {
        int color = sResources.getColor(R.color.text_color_primary);

        int[][] states = new int[][] {
                ViewState.STATE_PRESSED,
                ViewState.STATE_DISABLED,
                ViewState.STATE_NORMAL
        };

        int[] colors = new int[] {
                color,
                color,
                color
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Focused fields show bg_textfield_focused colored with the theme color; otherwise
     * bg_textfield_default is shown with no color call.
     */
    public static Drawable getEditTextBackground() {
        return new DrawableBuilder(sContext)
                .resource(R.drawable.bg_textfield_focused)
                .focused()
                .color(getThemeColor())
                .resource(R.drawable.bg_textfield_default)
                .normal()
                .build();
    }

    /**
     * Selected shows ic_login_password_show and normal shows ic_login_password_hide, both in the
     * theme color, so toggling the view's selected state swaps the icons.
     */
    public static Drawable getShowPasswordDrawable() {
        return new DrawableBuilder(sContext)
                .resource(R.drawable.ic_login_password_show)
                .selected()
                .color(getThemeColor())
                .resource(R.drawable.ic_login_password_hide)
                .normal()
                .color(getThemeColor())
                .build();
    }

    /**
     * Theme color at alpha 66.
     */
    public static int getListItemPressedColor() {
        return getThemeColorAlpha(COLORED_ALPHA);
    }

    /**
     * Theme color at alpha 30, a lighter tint than the pressed color.
     */
    public static int getListItemCheckedColor() {
        return getThemeColorAlpha(0.12f);
    }

    /**
     * Theme color at alpha 25, lighter still than the checked color.
     */
    public static int getListItemSelectedColor() {
        return getThemeColorAlpha(0.10f);
    }

    /**
     * Fully transparent; serves as the normal-state fill of list items and of the stroke boxes
     * below.
     */
    public static int getListItemColor() {
        return sResources.getColor(android.R.color.transparent);
    }

    public static int getThemeBackground() {
        return sCurrentTheme.getBackgroundResource();
    }

    public static int getLoginBackground() {
        return sCurrentTheme.getLoginBackground();
    }

    public static int getAboutThemeBackground() {
        return sCurrentTheme.getAboutBackgroundResource();
    }

    public static int getThemeColor() {
        return sCurrentTheme.getColor();
    }

    /**
     * A resource id of 0 means the theme defines no call background, so the theme gradient is
     * built instead.
     */
    public static Drawable getThemeCallBackground() {
        int res = sCurrentTheme.getCallBackgroundResource();
        if (res != 0) {
            return sResources.getDrawable(res);
        }
        return getGradientBackground();
    }

    public static int getThemeListSectionColor() {
        return sCurrentTheme.getListSectionColor();
    }

    public static int getAccountKitThemeResource() {
        return sCurrentTheme.getAccountKitThemeResource();
    }

    /**
     * Does nothing for a null fab. A selected fab is tinted with the theme's accent color and any
     * other with the theme_cyan_accent_color resource; the icon from id is recolored with the
     * theme's accent icon color.
     */
    public static void setupFabColor(FloatingActionButton fab, int id) {
        if (fab != null) {
            int fabColor = sCurrentTheme.getAccentColor();
            int fabColorDisabled = sResources.getColor(R.color.theme_cyan_accent_color);

            // Selected comes first because the first matching state set wins.
            int[][] backgroundTintState = new int[][]{
                    STATE_SELECTED,
                    STATE_NORMAL
            };

            int[] backgroundTintColor = new int[]{
                    fabColor,
                    fabColorDisabled
            };
            fab.setBackgroundTintList(new ColorStateList(backgroundTintState, backgroundTintColor));
            Drawable fg = getColoredDrawableWithColor(id, sCurrentTheme.getAccentIconColor());
            fab.setImageDrawable(fg);
        }
    }

    /**
     * Like getWhiteStrokeBackground without strokes and with a stronger press color, white at
     * alpha 127.
     */
    public static Drawable getWhiteFlatBackground(int buttonId) {
        int radius = sResources.getDimensionPixelSize(R.dimen.raised_button_corner);
        int pressedColor = getColorAlpha(0xffffffff, WHITE_ALPHA);

        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(buttonId).build();
    }

    /**
     * White rounded rectangle whose press feedback is the theme color at alpha 66; its radius
     * comes from verifyhelp_button_background_radius_size rather than raised_button_corner.
     */
    public static Drawable getWhiteRaisedBackground() {
        int radius = sResources.getDimensionPixelSize(R.dimen.verifyhelp_button_background_radius_size);
        int pressedColor = getThemeColorAlpha(COLORED_ALPHA);

        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(0xffffffff)
                .build();
    }

    /**
     * Normal fill is the buttonId value, used as a color; pressing shows the theme color at alpha
     * 66.
     */
    public static Drawable getThemeFlatBackground(int buttonId) {
        int radius = sResources.getDimensionPixelSize(R.dimen.raised_button_corner);
        int pressedColor = getThemeColorAlpha(COLORED_ALPHA);

        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(buttonId).build();
    }

    /**
     * Filled with the theme color; disabled shows black at alpha 30 and is set before normal, and
     * pressing shows white at alpha 127.
     */
    public static Drawable getThemeRaisedBackground() {
        int radius = sResources.getDimensionPixelSize(R.dimen.raised_button_corner);
        int pressedColor = getColorAlpha(0xffffffff, WHITE_ALPHA);
        int disabledColor = getColorAlpha(0xff000000, 0.12f);
        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.disabled().color(disabledColor).normal().color(sCurrentTheme.getColor()).build();
    }

    public static Drawable getThemeStrokeBackground() {
        return null;
    }

    public static Drawable getWhiteStrokeBackground() {
        return null;
    }

    /**
     * From Lollipop, a ripple of the theme color at alpha 66 over a solid theme-color layer; with
     * a null mask the ripple is clipped to that layer. Before Lollipop, a state list with pressed,
     * focused and disabled in the alpha-66 color and a transparent normal state.
     */
    public static Drawable getListItemBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(getThemeColorAlpha(COLORED_ALPHA)), null, new ColorDrawable(sCurrentTheme.getColor()));
        } else {
            int color = getListItemPressedColor();
            return new DrawableBuilder(sContext)
                    .colorList()
                    .pressed()
                    .color(color)
                    .focused()
                    .color(color)
                    .disabled()
                    .color(color)
                    .normal()
                    .color(getListItemColor())
                    .build();
        }
    }

    /**
     * As getListItemBackground, but the press color is the given color at alpha 66; that color's
     * own alpha is discarded.
     */
    public static Drawable getColoredListItemBackground(int color) {
        color = getColorAlpha(color, COLORED_ALPHA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(sCurrentTheme.getColor()));
        } else {
            return new DrawableBuilder(sContext)
                    .colorList()
                    .pressed()
                    .color(color)
                    .focused()
                    .color(color)
                    .disabled()
                    .color(color)
                    .normal()
                    .color(getListItemColor())
                    .build();
        }
    }

    /**
     * A RippleDrawable with neither content nor mask draws an unbounded ripple that can spread
     * past the view's bounds; older devices get the same state list as list items.
     */
    public static Drawable getThemeBackgroundBorderless() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(getThemeColorAlpha(COLORED_ALPHA)), null, null);
        } else {
            int color = getListItemPressedColor();
            return new DrawableBuilder(sContext)
                    .colorList()
                    .pressed()
                    .color(color)
                    .focused()
                    .color(color)
                    .disabled()
                    .color(color)
                    .normal()
                    .color(getListItemColor())
                    .build();
        }
    }

    /**
     * Returns null below Lollipop, so callers must accept having no background there.
     */
    public static Drawable getThemeRippleBorderless() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(getThemeColorAlpha(COLORED_ALPHA)), null, null);
        } else {
            return null;
        }
    }

    /**
     * Press color is white at alpha 127 over a theme-color content layer; before Lollipop the
     * normal state is transparent.
     */
    public static Drawable getWhiteBackground() {
        int color = getColorAlpha(0xFFFFFFFF, WHITE_ALPHA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(sCurrentTheme.getColor()));
        } else {
            return new DrawableBuilder(sContext)
                    .colorList()
                    .pressed()
                    .color(color)
                    .focused()
                    .color(color)
                    .disabled()
                    .color(color)
                    .normal()
                    .color(getListItemColor())
                    .build();
        }
    }

    /**
     * Rounded login button with fill and stroke from two color resources; pressing shows white at
     * alpha 127.
     */
    public static Drawable getJusCallLoginStrokeBackground() {
        int pressedColor = getColorAlpha(0xFFFFFFFF, WHITE_ALPHA);
        int radius = sResources.getDimensionPixelSize(R.dimen.verifyhelp_button_background_radius_size);
        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(sContext.getResources().getColor(R.color.login_button_color)).stroke(sContext.getResources().getColor(R.color.login_button_stroke_color), (int) Utils.getDensity(sContext)).build();
    }

    /**
     * Same shape and colors as the call variant, but the press color is the stroke color at alpha
     * 127.
     */
    public static Drawable getJusAutoLoginStrokeBackground() {
        int pressedColor = getColorAlpha(sContext.getResources().getColor(R.color.login_button_stroke_color), WHITE_ALPHA);
        int radius = sResources.getDimensionPixelSize(R.dimen.verifyhelp_button_background_radius_size);
        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(sContext.getResources().getColor(R.color.login_button_color)).stroke(sContext.getResources().getColor(R.color.login_button_stroke_color), (int) Utils.getDensity(sContext)).build();
    }

    /**
     * Built like getTextColor, but pressed and disabled use alpha 66 instead of 127.
     */
    public static ColorStateList getTheme() {
        int pressedColor = getThemeColorAlpha(COLORED_ALPHA);
        int normalColor = sCurrentTheme.getColor();

        int[][] states = new int[][] {
                ViewState.STATE_PRESSED,
                ViewState.STATE_DISABLED,
                ViewState.STATE_NORMAL
        };

        int[] colors = new int[] {
                pressedColor,
                pressedColor,
                normalColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Disabled is black at alpha 66 (0x42000000); any other state gets the theme color.
     * getThemeFlatTextColor builds the same list.
     */
    public static ColorStateList getThemeStrokeTextColor() {
        int disableColor = getColorAlpha(0xff000000, COLORED_ALPHA);
        int normalColor = sCurrentTheme.getColor();

        int[][] states = new int[][] {ViewState.STATE_DISABLED, ViewState.STATE_NORMAL};
        int[] colors = new int[] {disableColor, normalColor};

        return new ColorStateList(states, colors);
    }

    public static ColorStateList getThemeFlatTextColor() {
        int disableColor = getColorAlpha(0xff000000, COLORED_ALPHA);
        int normalColor = sCurrentTheme.getColor();

        int[][] states = new int[][] {ViewState.STATE_DISABLED, ViewState.STATE_NORMAL};
        int[] colors = new int[] {disableColor, normalColor};

        return new ColorStateList(states, colors);
    }

    /**
     * Disabled is black at alpha 66, otherwise opaque white.
     */
    public static ColorStateList getThemeRaisedTextColor() {
        int disableColor = getColorAlpha(0xff000000, COLORED_ALPHA);
        int normalColor = 0xffffffff;

        int[][] states = new int[][] {ViewState.STATE_DISABLED, ViewState.STATE_NORMAL};
        int[] colors = new int[] {disableColor, normalColor};

        return new ColorStateList(states, colors);
    }

    /**
     * Disabled is white at alpha 127 (0x7FFFFFFF), otherwise opaque white; getWhiteFlatTextColor
     * builds the same list.
     */
    public static ColorStateList getWhiteStrokeTextColor() {
        int disableColor = getColorAlpha(0xffffffff, WHITE_ALPHA);
        int normalColor = 0xffffffff;

        int[][] states = new int[][] {ViewState.STATE_DISABLED, ViewState.STATE_NORMAL};
        int[] colors = new int[] {disableColor, normalColor};

        return new ColorStateList(states, colors);
    }

    public static ColorStateList getWhiteFlatTextColor() {
        int disableColor = getColorAlpha(0xffffffff, WHITE_ALPHA);
        int normalColor = 0xffffffff;

        int[][] states = new int[][] {ViewState.STATE_DISABLED, ViewState.STATE_NORMAL};
        int[] colors = new int[] {disableColor, normalColor};

        return new ColorStateList(states, colors);
    }

    /**
     * Disabled is white at alpha 127, otherwise the theme color.
     */
    public static ColorStateList getWhiteRaisedTextColor() {
        int disableColor = getColorAlpha(0xffffffff, WHITE_ALPHA);
        int normalColor = sCurrentTheme.getColor();

        int[][] states = new int[][] {ViewState.STATE_DISABLED, ViewState.STATE_NORMAL};
        int[] colors = new int[] {disableColor, normalColor};

        return new ColorStateList(states, colors);
    }

    /**
     * A 1000 px corner radius exceeds half of most view sizes, so the rectangle draws as a circle
     * or pill; circleId is used as the fill color.
     */
    public static Drawable getColoredCircleWithWhiteForeground(int circleId) {
        int pressedColor = getColorAlpha(0xffffffff, WHITE_ALPHA);

        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(1000.0f);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(circleId).build();
    }
    /**
     * As above, plus a stroke of strokeColor, strokeSize pixels wide, in the normal state.
     */
    public static Drawable getColoredCircleWithStroke(int circleId,int strokeColor,int strokeSize) {
        int pressedColor = getColorAlpha(0xffffffff, WHITE_ALPHA);

        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(1000.0f);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(pressedColor);
        } else {
            builder.ripple(pressedColor);
        }
        return builder.normal().color(circleId).stroke(strokeColor,strokeSize).build();
    }

    /**
     * The given color at alpha 127 becomes the press or ripple color; circleId stays the normal
     * fill.
     */
    public static Drawable getColoredCircleDrawable(int circleId, int color) {
        color = getColorAlpha(color, WHITE_ALPHA);
        DrawableBuilder builder = new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(1000.0f);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.pressed().color(color);
        } else {
            builder.ripple(color);
        }
        return builder.normal().color(circleId).build();
    }

    /**
     * Selected draws a one-dp theme-color outline and normal a transparent outline of the same
     * width, so only the stroke color changes between states; both fills are transparent.
     */
    public static Drawable getPriceStrokeDrawable() {
        int radius = sResources.getDimensionPixelSize(R.dimen.raised_button_corner);
        int strokeWidth = DensityUtils.dp2px(JApplication.sContext, 1);
        return new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .radius(radius)
                .selected()
                .stroke(getThemeColor(), strokeWidth)
                .color(getListItemColor())
                .normal()
                .stroke(getListItemColor(), strokeWidth)
                .color(getListItemColor())
                .build();
    }

    /**
     * Selected text uses text_color_primary and every other state the theme color.
     */
    public static ColorStateList getPriceTextColor() {
        int color = sContext.getResources().getColor(R.color.text_color_primary);
        int themeColor = getThemeColor();

        int[][] states = new int[][]{
                STATE_SELECTED,
                STATE_NORMAL
        };
        int[] fabColors = new int[]{
                color,
                themeColor,
        };

        return new ColorStateList(states, fabColors);
    }

    /**
     * Selected: theme-color stroke over a theme fill at alpha 66; normal: text_color_secondary
     * stroke over a transparent fill. No corner radius is set.
     */
    public static Drawable getCallEndedRateReasonStrokeDrawable() {
        int strokeWidth = DensityUtils.dp2px(JApplication.sContext, 1);
        return new DrawableBuilder(sContext)
                .shape(GradientDrawable.RECTANGLE)
                .selected()
                .stroke(getThemeColor(), strokeWidth)
                .color(getThemeColorAlpha(COLORED_ALPHA))
                .normal()
                .stroke(sContext.getResources().getColor(R.color.text_color_secondary), strokeWidth)
                .color(getListItemColor())
                .build();
    }

    /**
     * Matches the stroke drawable above: theme color when selected, text_color_secondary
     * otherwise.
     */
    public static ColorStateList getCallEndedRateReasonTextColor() {
        int selectedColor = getThemeColor();
        int normalColor = sContext.getResources().getColor(R.color.text_color_secondary);

        int[][] states = new int[][]{
                STATE_SELECTED,
                STATE_NORMAL
        };
        int[] fabColors = new int[]{
                selectedColor,
                normalColor
        };

        return new ColorStateList(states, fabColors);
    }

    /**
     * Uses the passed context instead of sContext, and radius is in pixels. Disabled gets black at
     * alpha 30 before the normal color is set.
     */
    public static Drawable getFillRoundBackground(Context context, int radius, int normalColor, int pressColor) {
        DrawableBuilder builder = new DrawableBuilder(context);
        builder.shape(GradientDrawable.RECTANGLE).radius(radius);
        if (!SdkUtils.hasLollipop()) {
            builder.pressed().color(pressColor);
        } else {
            builder.ripple(pressColor);
        }
        builder.disabled().color(getColorAlpha(0xff000000, 0.12f));
        builder.normal().color(normalColor);
        return builder.build();
    }

    /**
     * From Lollipop the ripple call is followed by color(pressColor) and the stroke; before it,
     * the pressed state carries both. Normal gets normalColor and the same stroke, so pressed and
     * normal share one outline.
     */
    public static Drawable getStrokeRoundBackground(int radius, int strokeWidth, int normalColor, int pressColor, int strokeColor) {
        DrawableBuilder builder = new DrawableBuilder(sContext);
        builder.shape(GradientDrawable.RECTANGLE).radius(radius);
        if (!SdkUtils.hasLollipop()) {
            builder.pressed().color(pressColor).stroke(strokeColor, strokeWidth);
        } else {
            builder.ripple(pressColor).color(pressColor).stroke(strokeColor, strokeWidth);
        }
        builder.normal().color(normalColor).stroke(strokeColor, strokeWidth);
        return builder.build();
    }
}

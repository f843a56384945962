/*
 * Returns a tinted copy of a drawable without touching the original.
 */
package global.juscall.android.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {
    public static Drawable tintColor(Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        // mutate gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource. Callers must use the returned drawable.
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }
}

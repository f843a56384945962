package global.juscall.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Asks the launcher to pin a home-screen shortcut to one of the app's activities.
 */
public class CreateShortCut {

    /**
     * The shortcut opens targetClassName with the extra "ShortCutFlag" set, so the screen can
     * tell that it was opened from the shortcut.
     */
    public static void addShortCutCompat(Context context, String targetClassName, String shortcutId, int iconResId, int labelResId) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context, targetClassName));
        intent.putExtra("ShortCutFlag", true);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, shortcutId)
                .setIcon(IconCompat.createWithResource(context, iconResId))
                .setShortLabel(context.getString(labelResId))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}

package global.juscall.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as a launcher does: resolves the manifest's launcher activity, starts it, lets the
 * main looper run, follows the screens that the app opens itself, prints every screen reached and
 * saves a picture of the last one to target/screens/. Where the app asks for permissions, the user
 * allows them. Texts given in -Dtaps="A,B" are tapped in that order where a screen waits for the
 * user; -Dlogcat=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mTaps = new ArrayList<>();

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("logcat")) {
            ShadowLog.stream = System.out;
        }
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                mTaps.add(tap.trim());
            }
        }
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        Activity screen = null;
        for (int step = 0; step < 20 && next != null; step++) {
            ResolveInfo info = mApp.getPackageManager().resolveActivity(next, 0);
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            next = settle(screen);
            while (next == null && !mTaps.isEmpty()) {
                View view = AppFlow.find(screen.getWindow().getDecorView(), mTaps.remove(0));
                if (view != null) {
                    System.out.println("AppStart: tap \"" + ((TextView) view).getText() + "\"");
                    view.performClick();
                    next = settle(screen);
                }
            }
        }
        if (screen != null) {
            save(screen);
        }
    }

    /** Runs the looper, answers permission requests as a user who allows them, prints the screen. */
    private Intent settle(Activity screen) {
        Intent next = null;
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            List<Intent> started = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(mApp).getNextStartedActivity()) != null; ) {
                started.add(0, intent);
            }
            boolean answered = false;
            for (Intent intent : started) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && request != null) {
                    System.out.println("AppStart: allow " + Arrays.toString(request.requestedPermissions));
                    shadowOf(mApp).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    answered = true;
                } else if (intent.getComponent() != null || mApp.getPackageName().equals(intent.getPackage())) {
                    next = intent;
                } else {
                    System.out.println("AppStart: outside the app: " + intent);
                }
            }
            if (!answered) {
                break;
            }
        }
        print(screen);
        return next;
    }

    private static void print(Activity activity) {
        List<String> texts = AppFlow.texts(activity);
        System.out.println("AppStart: screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + " " + texts);
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: saved " + file.getPath());
    }
}

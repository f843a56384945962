package global.juscall.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the user and the device do in the job tests: start the app from its launcher, follow the
 * screens the app opens, tap views by their text, and let the main looper run.
 */
public final class AppFlow {
    private static final Map<Activity, ActivityController<? extends Activity>> sStarted = new HashMap<>();

    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user has allowed every permission that the app asks for. */
    public static void allowPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Starts the manifest's launcher activity as the launcher does. */
    public static Activity launch() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName()));
    }

    /** Starts the activity that the intent resolves to in this app, and lets the looper run. */
    public static Activity start(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing resolves " + intent, info);
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            sStarted.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Android takes down a screen that has finished: paused, stopped, destroyed. */
    public static void close(Activity activity) {
        assertTrue(activity.isFinishing());
        sStarted.remove(activity).pause().stop().destroy();
        idle();
    }

    /** The screen that the app opened last, started; null if it opened none. */
    public static Activity next() {
        Intent intent = nextIntent();
        return intent == null ? null : start(intent);
    }

    /** The intent that the app started last (others are dropped). */
    public static Intent nextIntent() {
        Intent last = null;
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (last == null) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * First start of a fresh install: launcher, guide ("Try it now"), launch screen (anonymous
     * login), main screen. Returns the main screen, with the first-start guide's tips over it.
     */
    public static Activity firstStart() {
        allowPermissions();
        Activity guide = next(launch());
        tap(guide, "Try it now");
        Activity launchScreen = next();
        return next(launchScreen);
    }

    /**
     * First start on which the user closes the guide's three tips; the new-user gift window that
     * follows is not opened. Returns the main screen.
     */
    public static Activity startLoggedIn() {
        Activity main = firstStart();
        for (int tip = 0; tip < 3; tip++) {
            tap(guideOverlay(main), "OK");
        }
        nextIntent();
        return main;
    }

    /** The first-start guide's overlay over the main screen's content; null when none shows. */
    public static View guideOverlay(Activity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    private static Activity next(Activity from) {
        Activity next = next();
        assertNotNull("no screen opened after " + from.getClass().getName(), next);
        return next;
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view that shows the text within root. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows \"" + text + "\" in " + root, view);
        // a touch that the text doesn't handle goes to the parent that does
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * The shown view that shows the text (a view inside a hidden one is not shown), the top-most
     * one as a touch reaches it; null if none.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

package global.juscall.android.credits;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.FreeCreditsActivity;
import global.juscall.android.purchase.CreditManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The free-credits task list (nothing in the app opens it: opened by its intent): today's earned
 * credits against the daily cap, the tasks with their bonuses; a new account's bonus already
 * reaches the cap, so a watched video adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCreditsListTest {

    @Test
    public void theTasksAndTodaysCapAreShown() {
        // the device's clock shows today, for the daily limit of earned credits
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        startLoggedIn();
        Activity tasks = start(new Intent(app(), FreeCreditsActivity.class));
        assertEquals("2000", text(tasks, R.id.tv_total_earned));
        assertEquals("500", text(tasks, R.id.tv_today_max));
        assertTrue(texts(tasks).toString(), texts(tasks).containsAll(Arrays.asList("Rate us five stars",
                "Bonus on offer", "Watch a video", "+50 credits", "Invite friends", "+1000 credits",
                "Share with friends", "+200 credits")));

        tasks.findViewById(R.id.rl_watch_video).performClick();
        idle();
        assertEquals("Today's bonus reached", text(tasks, R.id.tv_watch_video_status));
        assertEquals(2000, CreditManager.getBalanceInPoint());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package global.juscall.android.credits;

import static global.juscall.android.AppFlow.close;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.core.R;

import global.juscall.android.CreditsTaskCenterActivity;
import global.juscall.android.WheelResultActivity;
import global.juscall.android.main.CreditsFragment;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.webview.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "Get for free" opens the task centre; a task's credits reported by its page are shown won, and closing
 * another task's result tells the page its credits are done.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    @Test
    public void theTaskCentreShowsATasksCreditsAndTellsThePageWhenDone() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page.in(home, CreditsFragment.class).send("clickTask", "");
        Activity tasks = next();
        assertTrue(String.valueOf(tasks), tasks instanceof CreditsTaskCenterActivity);
        assertTrue(texts(tasks).contains("Task center"));
        Page page = Page.in(tasks);
        assertTrue(page.url(), page.url().endsWith("#/tasks"));

        page.send("getTaskCredits", "{\"uri\":\"" + MtcExtUtils.getMtcUri()
                + "\",\"credits\":30,\"type\":\"checkin\",\"showToast\":false}");
        Activity result = next();
        assertTrue(String.valueOf(result), result instanceof WheelResultActivity);
        assertTrue(texts(result).toString(), texts(result).contains("You won 30 credits!"));

        // another task's result opens once the wheel ad has loaded: the first one after start loads it
        String share = "{\"uri\":\"" + MtcExtUtils.getMtcUri()
                + "\",\"credits\":20,\"type\":\"share\",\"showToast\":false}";
        page.send("getTaskCredits", share);
        page.send("getTaskCredits", share);
        Activity shared = next();
        assertTrue(texts(shared).toString(), texts(shared).contains("You won 20 credits!"));
        tap(shared, "OK");
        close(shared);
        String done = page.lastScript().replace("\\", "");
        assertTrue(done, done.contains("getTaskCreditsDone") && done.contains("{\"type\":\"share\",\"credits\":20}"));
    }
}

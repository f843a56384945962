package global.juscall.android.call;

import static global.juscall.android.AppFlow.find;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static global.juscall.android.call.CallFlow.elapse;
import static global.juscall.android.call.CallFlow.hangUp;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.talkingCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;

import com.cyvabex.core.R;

import global.juscall.android.windowactivity.BaseShowWebWindowActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * After a talked call: the first one is rebated as a free call and opens the praise window; a later
 * one opens the call-ended summary (what the call cost, what is left, a rating) with the shortcut offer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEndedSummaryTest {

    @Test
    public void laterTalkedCallShowsTheSummary() {
        Activity dialpad = openDialpad();
        Intent first = hangUp(talkingCall(dialpad, "4155550100"));
        assertEquals(BaseShowWebWindowActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("praise", first.getStringExtra(BaseShowWebWindowActivity.EXTRA_URL));
        elapse(1000);

        Activity call = talkingCall(dialpad, "4155550100");
        elapse(3000);
        Intent summary = hangUp(call);
        assertEquals(CallEndedActivity.class.getName(), summary.getComponent().getClassName());
        ActivityController<CallEndedActivity> screen = Robolectric.buildActivity(CallEndedActivity.class, summary).setup();
        idle();
        Activity ended = screen.get();
        List<String> texts = texts(ended);
        // name, duration, cost (1 started minute at 100 points), points left after that charge,
        // then the ad banner's one page: the ad's headline and call to action
        assertEquals(texts.toString(), 7, texts.size());
        assertEquals(Arrays.asList("Call ended", "+14155550100"), texts.subList(0, 2));
        assertTrue(texts.get(2), texts.get(2).matches("\\d+ sec"));
        assertEquals(Arrays.asList("100", "1900"), texts.subList(3, 5));
        View banner = ended.findViewById(R.id.ad_content_container);
        assertEquals(1, ((ViewPager) banner.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(Arrays.asList("Test ad", "Open"), texts.subList(5, 7));
        assertNotNull(find(banner, "Test ad"));

        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create");
        List<ShortcutInfo> pinned = ended.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Caller", pinned.get(0).getShortLabel().toString());

        // four stars, sent when the user leaves the summary
        ((RatingBar) ended.findViewById(R.id.rating_bar)).setRating(4);
        ended.finish();
        screen.pause().stop().destroy();
        boolean rated = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            rated |= item.msg.contains("event call_ended_rate") && item.msg.contains("rate=4");
        }
        assertTrue(rated);
    }
}

package global.juscall.android.credits;

import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.main.CallLogFragment;
import global.juscall.android.main.CallMainFragment;
import global.juscall.android.main.CreditsFragment;
import global.juscall.android.main.MoneyFragment;
import global.juscall.android.webview.Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The balance on the Calls tab's headers and on the Me tab, and its update when credits are earned. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void theBalanceIsShownAndFollowsEarnedCredits() {
        // the device's clock shows today, for the daily limit of earned credits
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity home = startLoggedIn();
        assertEquals("2000", credits(home, CallMainFragment.class));
        assertEquals("2000", credits(home, CallLogFragment.class));
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        assertEquals("2000", credits(home, MoneyFragment.class));

        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page.in(home, CreditsFragment.class).send("clickWatchVideo", "");
        assertEquals("2005", credits(home, CallMainFragment.class));
        assertEquals("2005", credits(home, CallLogFragment.class));
        assertEquals("2005", credits(home, MoneyFragment.class));
    }

    /** The balance that the screen's fragment of that class shows; the Calls tab holds its pages as child fragments. */
    private static String credits(Activity activity, Class<? extends Fragment> cls) {
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (cls.isInstance(fragment)) {
                return ((TextView) fragment.getView().findViewById(R.id.tv_credits)).getText().toString();
            }
            fragments.addAll(fragment.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getName());
    }
}

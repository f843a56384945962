package global.juscall.android.credits;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.CountryPriceActivity;
import global.juscall.android.MyCreditsActivity;
import global.juscall.android.main.CreditsFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * "Get for free" tab, the balance, its pop-up row: the prices list (remote config countryPricesV2),
 * and one country's rates and the minutes that a bundle buys.
 */
@RunWith(RobolectricTestRunner.class)
public class PricingTest {

    @Test
    public void theCountriesAndAUkPriceAreShown() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        creditsTabBalance(home).performClick();
        popupRow(home).performClick();

        Activity prices = next();
        assertEquals(MyCreditsActivity.class, prices.getClass());
        assertTrue(texts(prices).containsAll(Arrays.asList("Pricing", "Canada", "United States",
                "United Kingdom", "+44", "India", "Mexico", "More")));

        tap(prices, "United Kingdom");
        Activity country = next();
        assertEquals(CountryPriceActivity.class, country.getClass());
        List<String> texts = texts(country);
        // carrierPrice "0.02;0.05": landline 0.02 $ = 200, mobile 0.05 $ = 500 credits a minute
        assertEquals("500 credits/min", text(country, R.id.tv_mobile_price));
        assertEquals("200 credits/min", text(country, R.id.tv_landline_price));
        // the $10 bundle (100 000 credits) is picked first
        assertEquals("200 minutes", text(country, R.id.tv_mobile_minutes));
        assertEquals("500 minutes", text(country, R.id.tv_landline_minutes));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("$5", "$10", "$25", "Landline", "Mobile")));
        country.findViewById(R.id.tv_doolar_twenty_five).performClick();
        assertEquals("500 minutes", text(country, R.id.tv_mobile_minutes));
        assertEquals("1250 minutes", text(country, R.id.tv_landline_minutes));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View creditsTabBalance(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreditsFragment) {
                return fragment.getView().findViewById(R.id.tv_credits);
            }
        }
        throw new AssertionError("no credits tab");
    }

    /** The row of the pop-up window that the balance opened. */
    private static View popupRow(Activity home) {
        ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        View row = null;
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.rl_item) != null) {
                row = window.findViewById(R.id.rl_item);
            }
        }
        assertNotNull("no pop-up", row);
        return row;
    }
}

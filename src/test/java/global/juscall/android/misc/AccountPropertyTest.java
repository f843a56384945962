package global.juscall.android.misc;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;

import com.cyvabex.profile.PropertyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * At a later main start the app reads the balance and stores on the account whether the user ever
 * bought credits ("one_dollar_purchased": "0" for a new user), which the credit store reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPropertyTest {

    @Test
    public void mainStartStoresTheFreeCreditsOnTheAccount() {
        startLoggedIn();
        launch();
        String[] read = new String[1];
        PropertyHelper.getProperty("one_dollar_purchased", new PropertyHelper.GetPropertyListener() {
            @Override
            public void onGetDone(String value) {
                read[0] = value;
            }

            @Override
            public void onGetFailed(int reason) {
                read[0] = "failed " + reason;
            }
        });
        idle();
        assertEquals("0", read[0]);
    }
}

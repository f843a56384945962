package global.juscall.android.credits;

import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;

import global.juscall.android.CheckInActivity;
import global.juscall.android.purchase.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new account gets the new-user bonus of 2000 credits once: a later start takes the returning
 * user's path (the daily check-in) and pays no bonus again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserBonusTest {

    @Test
    public void aNewAccountGetsTheBonusOnce() {
        startLoggedIn();
        assertEquals(2000, CreditManager.getBalanceInPoint());

        launch();
        assertEquals(CheckInActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(2000, CreditManager.getBalanceInPoint());
    }
}

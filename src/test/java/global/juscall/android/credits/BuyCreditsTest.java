package global.juscall.android.credits;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvabex.core.R;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import global.juscall.android.main.CreditsFragment;
import global.juscall.android.purchase.BuyCreditWebActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.buyer.BaseBuyer;
import global.juscall.android.purchase.buyer.PaypalBuyer;
import global.juscall.android.webview.Page;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying credits in the store ("Get for free" tab, refill): the page picks a product and the app
 * asks Google Play, which answers unpaid here, so no credit is added and the page is not told of a
 * purchase. PayPal (no screen starts it: PaypalBuyer on the store screen): the payment is
 * cancelled, the app says so and adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCreditsTest {

    private static final String PRODUCT =
            "{\"action\":\"h5ToPay\",\"proId\":\"credits_10000\",\"price\":\"1.99\",\"proCount\":10000,\"first\":true}";

    @Test
    public void anUnpaidPurchaseAddsNoCredits() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page.in(home, CreditsFragment.class).send("clickRefill", "");
        Activity store = next();
        assertEquals(BuyCreditWebActivity.class, store.getClass());
        Page page = Page.in(store);
        assertTrue(page.url(), page.url().endsWith("#/store"));
        // the store asked for Play's billing service
        assertTrue(shadowOf(app()).getAllStartedServices().stream().anyMatch(
                i -> "com.android.vending.billing.InAppBillingService.BIND".equals(i.getAction())));

        // no Play service answers: billing is not ready, the purchase is not started and nothing is shown
        String script = page.action(PRODUCT);
        assertFalse(String.valueOf(script), String.valueOf(script).contains("appPaySucc"));
        assertFalse(store.isFinishing());
        assertEquals(2000, CreditManager.getBalanceInPoint());

        // the store forwards results only to its Google buyer: the PayPal result goes to PaypalBuyer here
        PaypalBuyer paypal = new PaypalBuyer();
        paypal.initialize(store);
        assertTrue(shadowOf(app()).getAllStartedServices().stream().anyMatch(i -> i.getComponent() != null
                && PayPalService.class.getName().equals(i.getComponent().getClassName())));
        ShadowToast.reset();
        paypal.buy("credits_10000", 1f, new PayPalPayment(new BigDecimal("1.99"), "USD", "10000 credits", "sale"),
                true, (BaseBuyer.BuyerStateListener) store);
        ShadowActivity.IntentForResult pay = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        assertTrue(payment.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        paypal.handleActivityResult(pay.requestCode, shadowOf(payment).getResultCode(),
                shadowOf(payment).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, CreditManager.getBalanceInPoint());
    }
}

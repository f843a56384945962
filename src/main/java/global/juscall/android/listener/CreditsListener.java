package global.juscall.android.listener;

/**
 * Callback for a credits query; success carries credits and currency as strings plus the
 * currencytosu flag.
 */
public interface CreditsListener {
    void onGetCreditsOk(String credits, String currency, boolean currencytosu);
    void onGetCreditsFailed(String error);
}

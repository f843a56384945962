package global.juscall.android.listener;

/**
 * Callback for a credits query; success carries the balance in points and the user type as
 * strings plus whether the user has checked in today.
 */
public interface CreditsListener {
    void onGetCreditsOk(String balanceInPoint, String userType, boolean hasCheckin);
    void onGetCreditsFailed(String error);
}

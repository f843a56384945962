/*
 * Callback for a purchase history request: success passes a list of PaymentManager.BillRecord
 * entries, failure a message.
 */
package global.juscall.android.listener;

import global.juscall.android.purchase.PaymentManager;

import java.util.ArrayList;

public interface PurchaseHistoryListener {
    void onGetPurchaseHistoryOk(ArrayList<PaymentManager.BillRecord> list);

    void onGetPurchaseHistoryFailed(String msg);
}

/*
 * Callback for a consume history request: success passes a list of PaymentManager.BillRecord
 * entries, failure a message.
 */
package global.juscall.android.listener;

import global.juscall.android.purchase.PaymentManager;

import java.util.ArrayList;

public interface ConsumeHistoryListener {
    void onGetConsumeHistoryOk(ArrayList<PaymentManager.BillRecord> list);

    void onGetConsumeHistoryFailed(String msg);
}

/*
 * Exception carrying a numeric reason and a message; the three package-private constants give the
 * reasons the payment observables use to tell API, request and JSON failures apart.
 */
package global.juscall.android.purchase.rx;

public class PaymentCommonException extends Exception {
    static final int ERROR_API = 1;
    static final int ERROR_REQUEST = 2;
    static final int ERROR_JSON = 3;
    /*
    1  error by api
    2  error by request
    3  error by json
     */
    private int reason;
    private String errorMsg;

    /**
     * Package-private, so only this package creates these; the reason is stored as given and not
     * checked against the constants.
     */
    PaymentCommonException(int reason, String errorMsg) {
        this.reason = reason;
        this.errorMsg = errorMsg;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

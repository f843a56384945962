/*
 * Checked exception for the account flows, holding an int reason code and an optional message that
 * callers read through getReason and getMsg. The STATE_ and REASON_ values all differ, so the one
 * reason field can carry either kind without clashes.
 */
package global.juscall.android.login.manager;

public class AccountException extends Exception {

    public static final int STATE_ACCOUNT_EXIST = 7;
    public static final int STATE_ERROR = 8;
    public static final int STATE_SERVICE_UNAVAILABLE = 9;

    public static final int REASON_SING_UP_ERROR = 5;
    public static final int REASON_QUERY_ACCOUNT_METHODS_ERROR = 6;
    public static final int REASON_NOT_SING_UP = 4;
    static final int REASON_CLI_OPEN = 1;
    static final int REASON_LOGIN_ERROR = 2;
    static final int REASON_NO_NETWORK = 3;
    static final int REASON_QUERY_ACCOUNT = 10;

    private int reason;
    private String msg;


    /**
     * Leaves msg null, and getMessage stays null too because nothing is passed to the superclass.
     */
    public AccountException(int reason) {
        this(reason, null);
    }

    AccountException(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return this.reason;
    }

    public String getMsg() {
        return msg;
    }

}

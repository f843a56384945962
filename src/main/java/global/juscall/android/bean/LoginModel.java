package global.juscall.android.bean;

/**
 * One account operation: the account id, its password and id type (1 phone number, 3 device id).
 * The state is the outcome: 11 the account exists, 12 created or logged in, 13 no such account.
 */
public class LoginModel {
    private String account;
    private String password;
    private int type;
    private int state;

    public LoginModel(String account, String password, int type) {
        this.account = account;
        this.password = password;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

package global.juscall.android.bean;

/**
 * A message from a web page through the "jtJsToApp" bridge handler, e.g.
 * {"action":"refreshCredits","credits":"500"}. Fields a message lacks stay null.
 */
public class JsToAppInfo {
    private String action;
    private String credits;
    private String title;

    public String getAction() {
        return action;
    }

    public String getCredits() {
        return credits;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * A listener with a preparation hook and a completion hook.
 */
package global.juscall.android.manager;

public interface MtcBaseListener {

    void onPrepare();

    void onComplete();
}

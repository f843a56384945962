/*
 * Copies the three optional loading and retry widgets from a source view into a SuperJsWebView's
 * fields by id, leaving a field null when its view is absent. The single-argument constructor uses
 * the target itself as the source.
 */
package global.juscall.android.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

public class SuperJsWebView_ViewBinding implements Unbinder {
    private SuperJsWebView target;

    @UiThread
    public SuperJsWebView_ViewBinding(SuperJsWebView target) {
        this(target, target);
    }

    @UiThread
    public SuperJsWebView_ViewBinding(SuperJsWebView target, View source) {
        this.target = target;

        target.loadingView = Utils.findOptionalViewAsType(source, R.id.loadingView, "field 'loadingView'", SuperLoadingView.class);
        target.tvLoadFail = Utils.findOptionalViewAsType(source, R.id.tvDescription, "field 'tvLoadFail'", TextView.class);
        target.btnReload = Utils.findOptionalViewAsType(source, R.id.btnReload, "field 'btnReload'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperJsWebView target = this.target;
        // The target reference is cleared before the fields, so a second unbind call throws
        // instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.tvLoadFail = null;
        target.btnReload = null;
    }
}

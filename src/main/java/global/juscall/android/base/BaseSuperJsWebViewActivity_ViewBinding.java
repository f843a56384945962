/*
 * Connects the activity's webView field to the view with id bridgeWebView, and clears that field
 * again on unbind.
 */
package global.juscall.android.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;

public class BaseSuperJsWebViewActivity_ViewBinding implements Unbinder {
  private BaseSuperJsWebViewActivity target;

  @UiThread
  public BaseSuperJsWebViewActivity_ViewBinding(BaseSuperJsWebViewActivity target) {
    // Searches from the window's decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSuperJsWebViewActivity_ViewBinding(BaseSuperJsWebViewActivity target, View source) {
    this.target = target;

    // Fails at once if the view is missing or is not a SuperJsWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.bridgeWebView, "field 'webView'", SuperJsWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSuperJsWebViewActivity target = this.target;
    // Calling unbind a second time throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}

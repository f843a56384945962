/*
 * Connects the activity's mWebView field to the view with id webView, and clears that field again
 * on unbind.
 */
package global.juscall.android.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;

public class BaseShowWebActivity_ViewBinding implements Unbinder {
  private BaseShowWebActivity target;

  @UiThread
  public BaseShowWebActivity_ViewBinding(BaseShowWebActivity target) {
    // Looks the view up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseShowWebActivity_ViewBinding(BaseShowWebActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SuperJsWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseShowWebActivity target = this.target;
    // A second unbind throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

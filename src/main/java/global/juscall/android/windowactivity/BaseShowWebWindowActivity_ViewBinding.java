/*
 * Butter Knife view binding for BaseShowWebWindowActivity that finds R.id.webView in the window's
 * decor view and assigns it to mWebView. unbind() clears that field.
 */
package global.juscall.android.windowactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;

public class BaseShowWebWindowActivity_ViewBinding implements Unbinder {
  private BaseShowWebWindowActivity target;

  @UiThread
  public BaseShowWebWindowActivity_ViewBinding(BaseShowWebWindowActivity target) {
    // With no explicit source view, the activity's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseShowWebWindowActivity_ViewBinding(BaseShowWebWindowActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SuperJsWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseShowWebWindowActivity target = this.target;
    // A second unbind() call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

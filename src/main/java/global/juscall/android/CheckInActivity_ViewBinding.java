/*
 * Binds CheckInActivity's mWebView to the webView view in the given hierarchy and clears that
 * field again on unbind. The one-argument constructor looks it up under the activity window's
 * decor view. findRequiredViewAsType throws if the view is missing or of the wrong type.
 */
package global.juscall.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;

public class CheckInActivity_ViewBinding implements Unbinder {
  private CheckInActivity target;

  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SuperJsWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInActivity target = this.target;
    // Clearing target makes unbind single-use: a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

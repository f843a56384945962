/*
 * Points the activity's mWebView field at the R.id.webView view, searched in the window's decor
 * view unless another root is given, and nulls it on unbind. findRequiredViewAsType fails at
 * construction if the view is missing or of another type. Because target is cleared, a second
 * unbind throws IllegalStateException.
 */
package global.juscall.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;

public class CreditsTaskCenterActivity_ViewBinding implements Unbinder {
  private CreditsTaskCenterActivity target;

  @UiThread
  public CreditsTaskCenterActivity_ViewBinding(CreditsTaskCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditsTaskCenterActivity_ViewBinding(CreditsTaskCenterActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SuperJsWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditsTaskCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

/*
 * Binds the activity's mWebView field to the required webView view and clears it on unbind. A
 * second unbind throws, because the target reference has already been set to null.
 */
package global.juscall.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;

public class InvitationRewardsActivity_ViewBinding implements Unbinder {
  private InvitationRewardsActivity target;

  @UiThread
  public InvitationRewardsActivity_ViewBinding(InvitationRewardsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationRewardsActivity_ViewBinding(InvitationRewardsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a SuperJsWebView, so
    // the layout must declare one.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SuperJsWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationRewardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

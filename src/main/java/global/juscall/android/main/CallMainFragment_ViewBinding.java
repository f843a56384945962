/*
 * Looks up CallMainFragment's credit label and its two tab labels from the inflated layout and
 * stores them in the fragment's fields. unbind nulls those fields and may be called only once.
 */
package global.juscall.android.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

public class CallMainFragment_ViewBinding implements Unbinder {
  private CallMainFragment target;

  @UiThread
  public CallMainFragment_ViewBinding(CallMainFragment target, View source) {
    this.target = target;

    target.mCredits = Utils.findRequiredViewAsType(source, R.id.tv_credits, "field 'mCredits'", TextView.class);
    target.mTvCallContact = Utils.findRequiredViewAsType(source, R.id.tv_Contact, "field 'mTvCallContact'", TextView.class);
    target.mTvCallLog = Utils.findRequiredViewAsType(source, R.id.tv_call_log, "field 'mTvCallLog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallMainFragment target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCredits = null;
    target.mTvCallContact = null;
    target.mTvCallLog = null;
  }
}

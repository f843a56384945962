/*
 * Binds VerifyPhoneActivity's country, code and phone views and its continue button to the
 * activity's fields, and sends button clicks to onViewClicked. The constructor looks each id up
 * under one root view and fails at once if any required view is missing or has the wrong type. It
 * keeps the button so that unbind can later detach its listener. unbind may run only once, because
 * a second call throws.
 */
package global.juscall.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  private VerifyPhoneActivity target;

  private View mBtnNextView;

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPhoneActivity_ViewBinding(final VerifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mCountryName = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'mCountryName'", TextView.class);
    target.mETCountryCode = Utils.findRequiredViewAsType(source, R.id.et_country_code, "field 'mETCountryCode'", EditText.class);
    target.mETPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mETPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_continue, "field 'mBtnNext'", TextView.class);
    mBtnNextView = view;
    // The debouncing listener suppresses further clicks until the current one has been handled, so
    // rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // A null target marks a finished unbind, which is why a repeated call throws instead of
    // clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryName = null;
    target.mETCountryCode = null;
    target.mETPhone = null;
    target.mBtnNext = null;

    // Removing the listener drops the anonymous class's hold on target, so the button no longer
    // references the activity.
    mBtnNextView.setOnClickListener(null);
    mBtnNextView = null;
  }
}

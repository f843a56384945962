/*
 * Connects a BasicConfirmDialogFragment to its inflated layout. The constructor looks up the four
 * text views by id, stores them in the fragment's fields, and wires the OK and cancel views to
 * confirm() and cancel() through debouncing click listeners. unbind reverses this by clearing the
 * fields and listeners, so the fragment no longer holds the views, and it may be called only once.
 */
package global.juscall.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

public class BasicConfirmDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind be detected and rejected.
   */
  private BasicConfirmDialogFragment target;

  private View view2131428071;

  private View view2131428020;

  @UiThread
  public BasicConfirmDialogFragment_ViewBinding(final BasicConfirmDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the layout, and the error message names
    // the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvConfirm' and method 'confirm'");
    target.tvConfirm = Utils.castView(view, R.id.tv_ok, "field 'tvConfirm'", TextView.class);
    view2131428071 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // confirm only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'cancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131428020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicConfirmDialogFragment target = this.target;
    // A repeated unbind fails here instead of calling setOnClickListener on views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSummary = null;
    target.tvConfirm = null;
    target.tvCancel = null;

    view2131428071.setOnClickListener(null);
    view2131428071 = null;
    view2131428020.setOnClickListener(null);
    view2131428020 = null;
  }
}

/*
 * Connects CallLogFragment to its inflated layout. The constructor looks up seven views and stores
 * them in the fragment's fields. It also attaches four click listeners that forward to the
 * fragment's onGoCreditsStore, searchContacts, startDialpadActivity and openSetting methods.
 * unbind reverses all of this: it nulls the fields and removes each listener. Each lookup names
 * the field or method it serves, so a layout without one of these ids fails at bind time with that
 * description, not later with a null field.
 */
package global.juscall.android.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.widget.LuckyGuyLayout;

public class CallLogFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; unbind sets it back to null to mark the bindings as
   * released.
   */
  private CallLogFragment target;

  /**
   * Each view7f0b… field keeps one clicked view so unbind can detach its listener; these views are
   * not otherwise reachable from this object.
   */
  private View view7f0b01ba;

  private View view7f0b02a3;

  private View view7f0b014b;

  private View view7f0b02e8;

  @UiThread
  public CallLogFragment_ViewBinding(final CallLogFragment target, View source) {
    this.target = target;

    View view;
    target.notify_permission = Utils.findRequiredViewAsType(source, R.id.notify_permission, "field 'notify_permission'", ConstraintLayout.class);
    target.mCredits = Utils.findRequiredViewAsType(source, R.id.tv_credits, "field 'mCredits'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mTvSearchContacts = Utils.findRequiredViewAsType(source, R.id.tv_search_contacts, "field 'mTvSearchContacts'", TextView.class);
    target.mIvDialpad = Utils.findRequiredViewAsType(source, R.id.iv_dialpad, "field 'mIvDialpad'", ImageView.class);
    target.luckyGuyLayout = Utils.findRequiredViewAsType(source, R.id.layout_lucky_guy, "field 'luckyGuyLayout'", LuckyGuyLayout.class);
    // ll_credits_store is both a field and a click source, so it is found once as a plain View,
    // cast to ViewGroup for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ll_credits_store, "field 'mCreditsStore' and method 'onGoCreditsStore'");
    target.mCreditsStore = Utils.castView(view, R.id.ll_credits_store, "field 'mCreditsStore'", ViewGroup.class);
    view7f0b01ba = view;
    // The debouncing listener collapses rapid repeated taps, so the fragment's handler is not run
    // several times for one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoCreditsStore();
      }
    });
    // Only the click method is bound for tv_Contact here; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_Contact, "method 'searchContacts'");
    view7f0b02a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "method 'startDialpadActivity'");
    view7f0b014b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDialpadActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'openSetting'");
    view7f0b02e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLogFragment target = this.target;
    // unbind may run only once; a second call hits this check because target was nulled the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notify_permission = null;
    target.mCredits = null;
    target.recyclerView = null;
    target.mTvSearchContacts = null;
    target.mIvDialpad = null;
    target.luckyGuyLayout = null;
    target.mCreditsStore = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the fragment reachable after unbinding.
    view7f0b01ba.setOnClickListener(null);
    view7f0b01ba = null;
    view7f0b02a3.setOnClickListener(null);
    view7f0b02a3 = null;
    view7f0b014b.setOnClickListener(null);
    view7f0b014b = null;
    view7f0b02e8.setOnClickListener(null);
    view7f0b02e8 = null;
  }
}

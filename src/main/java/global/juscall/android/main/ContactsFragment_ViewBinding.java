/*
 * Connects ContactsFragment's bound view fields and click handlers to a view tree, and releases
 * them again in unbind. The constructor fills each field from the source view and attaches
 * debounced click listeners to the invite and call-log views. unbind may run only once; it clears
 * the fields and listeners so the fragment stops holding the old views.
 */
package global.juscall.android.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  /**
   * Kept only so unbind can remove the listener placed on it.
   */
  private View inviteFriendsView;

  private View callLogView;

  @UiThread
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", FastScrollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.invite_friends, "field 'mViewInviteFriends' and method 'onIniteFriends'");
    target.mViewInviteFriends = view;
    inviteFriendsView = view;
    // The debouncing listener drops a click that comes too soon after another, so a quick double
    // tap posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIniteFriends();
      }
    });
    target.mTvInviteFriends = Utils.findRequiredViewAsType(source, R.id.tv_invite_credits, "field 'mTvInviteFriends'", TextView.class);
    target.mCredits = Utils.findRequiredViewAsType(source, R.id.tv_credits, "field 'mCredits'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_call_log, "method 'onFinish'");
    callLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.mViewInviteFriends = null;
    target.mTvInviteFriends = null;
    target.mCredits = null;

    inviteFriendsView.setOnClickListener(null);
    inviteFriendsView = null;
    callLogView.setOnClickListener(null);
    callLogView = null;
  }
}

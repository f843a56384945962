/*
 * Binds CreditsFragment's views from an inflated layout, wires click handlers on three of them,
 * and later tears all of it down again. The constructor looks up each required view by id and
 * stores it in the fragment's field. For the three clickable views it also keeps its own
 * reference, so that unbind can still reach them to detach their listeners after the fragment's
 * fields are cleared. unbind works once per binding; a second call throws because target has
 * already been nulled.
 */
package global.juscall.android.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

import global.juscall.android.webview.SuperJsWebView;
import global.juscall.android.widget.CenterDrawableTextView;

public class CreditsFragment_ViewBinding implements Unbinder {
  private CreditsFragment target;

  /**
   * Held apart from the target's fields because unbind nulls those first and still needs these
   * views to remove their click listeners.
   */
  private View tvCreditsView;

  private View btnTryAgainView;

  private View tvGoView;

  @UiThread
  public CreditsFragment_ViewBinding(final CreditsFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SuperJsWebView.class);
    View view;
    // The same view is both the field value and the click source; Butter Knife's findRequiredView
    // throws with this description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_credits, "field 'mTvCredits' and method 'showWindow'");
    target.mTvCredits = Utils.castView(view, R.id.tv_credits, "field 'mTvCredits'", CenterDrawableTextView.class);
    tvCreditsView = view;
    // Butter Knife's debouncing listener drops rapid repeated clicks, then forwards the clicked
    // view to showWindow, while the other two handlers take no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showWindow(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'mBtnTryAgain' and method 'onTryAgain'");
    target.mBtnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    btnTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTryAgain();
      }
    });
    target.mEmptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'mEmptyView'");
    target.mWebCreditsView = Utils.findRequiredView(source, R.id.view_web, "field 'mWebCreditsView'");
    target.mViewIntroduceCredits = Utils.findRequiredView(source, R.id.view_introduce_credits, "field 'mViewIntroduceCredits'");
    target.mViewIntroduceCenter = Utils.findRequiredView(source, R.id.view_introduce_center, "field 'mViewIntroduceCenter'");
    view = Utils.findRequiredView(source, R.id.tv_go, "field 'mTvGo' and method 'openCenterActivity'");
    target.mTvGo = Utils.castView(view, R.id.tv_go, "field 'mTvGo'", TextView.class);
    tvGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openCenterActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditsFragment target = this.target;
    // Reading target into a local and nulling the field before any other work makes a second
    // unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTvCredits = null;
    target.mBtnTryAgain = null;
    target.mEmptyView = null;
    target.mWebCreditsView = null;
    target.mViewIntroduceCredits = null;
    target.mViewIntroduceCenter = null;
    target.mTvGo = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment, so these views no
    // longer keep it reachable.
    tvCreditsView.setOnClickListener(null);
    tvCreditsView = null;
    btnTryAgainView.setOnClickListener(null);
    btnTryAgainView = null;
    tvGoView.setOnClickListener(null);
    tvGoView = null;
  }
}

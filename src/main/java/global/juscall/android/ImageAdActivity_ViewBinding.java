/*
 * Finds the ad image view in the activity's view tree, stores it in the activity's mImageAd field
 * and sends clicks on it to adClicked. unbind undoes both steps and works once only: a second call
 * finds the target already cleared and throws.
 */
package global.juscall.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

public class ImageAdActivity_ViewBinding implements Unbinder {
  private ImageAdActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View view2131427567;

  @UiThread
  public ImageAdActivity_ViewBinding(ImageAdActivity target) {
    // Binds against the window's decor view, so the layout must already be in the window;
    // otherwise the required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageAdActivity_ViewBinding(final ImageAdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_image_ad, "field 'mImageAd' and method 'adClicked'");
    target.mImageAd = Utils.castView(view, R.id.iv_image_ad, "field 'mImageAd'", ImageView.class);
    view2131427567 = view;
    // The debouncing listener collapses rapid repeated taps, so one quick double tap does not call
    // adClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageAd = null;

    view2131427567.setOnClickListener(null);
    view2131427567 = null;
  }
}

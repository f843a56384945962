/*
 * Connects a DialpadFragment to its inflated layout. The constructor looks up each required view
 * in source, stores seven of them in the fragment's fields, and attaches click and long-click
 * listeners that call back into the fragment. Every view that gets a listener is also kept in a
 * private field, so unbind can detach exactly those listeners later. The twelve keypad buttons and
 * the delete button all route taps to onClickDialpad, passing the pressed view so the fragment can
 * tell them apart. unbind may run once; afterwards the fragment's bound fields are null, and a
 * second call throws.
 */
package global.juscall.android.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;
import com.cyvabex.widget.DigitsEditText;

public class DialpadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it, and that is how a repeated unbind is detected.
   */
  private DialpadFragment target;

  /**
   * These private View fields are needed because unbind clears the fragment's fields before
   * removing listeners, and several views (the digit keys, star, pound and the fab) have no
   * fragment field at all.
   */
  private View layoutCountryView;

  private View imageViewDeleteView;

  private View tvLastCallView;

  private View dialpad0View;

  private View dialpad1View;

  private View dialpad2View;

  private View dialpad3View;

  private View dialpad4View;

  private View dialpad5View;

  private View dialpad6View;

  private View dialpad7View;

  private View dialpad8View;

  private View dialpad9View;

  private View dialpadStarView;

  private View dialpadPoundView;

  private View fabView;

  /**
   * Must run on the UI thread. findRequiredView throws if an id is absent from source, so the
   * layout must contain every id listed here; the string argument only names the field or method
   * in that error message.
   */
  @UiThread
  public DialpadFragment_ViewBinding(final DialpadFragment target, View source) {
    this.target = target;

    // Typed lookup: the found view is cast to the given class, so a layout widget of another type
    // makes binding fail.
    target.mEdtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.dialpad_txt, "field 'mEdtPhoneNumber'", DigitsEditText.class);
    target.mTextViewPriceCountry = Utils.findRequiredViewAsType(source, R.id.dialpad_country, "field 'mTextViewPriceCountry'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.dialpad_flag, "field 'mIvFlag'", ImageView.class);
    View view;
    // The country row is stored untyped as a View; tapping it opens the country list.
    view = Utils.findRequiredView(source, R.id.dialpad_layout_country, "field 'mLayoutCountry' and method 'startCountryListActivity'");
    target.mLayoutCountry = view;
    layoutCountryView = view;
    // The debouncing listener ignores a click that arrives before the previous debounced click has
    // finished being handled, so a rapid double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCountryListActivity();
      }
    });
    // The delete key has two roles: a tap goes through onClickDialpad like a digit key, while a
    // long press calls clearNumber.
    view = Utils.findRequiredView(source, R.id.dialpad_delete, "field 'mImageViewDelete', method 'onClickDialpad', and method 'clearNumber'");
    target.mImageViewDelete = Utils.castView(view, R.id.dialpad_delete, "field 'mImageViewDelete'", ImageView.class);
    imageViewDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    // Long-click listeners are not debounced; the boolean from the fragment tells Android whether
    // the long press was consumed, and when it is, no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.clearNumber();
      }
    });
    // Tapping the last-call label runs lastCall.
    view = Utils.findRequiredView(source, R.id.tv_last_call, "field 'mTvLastCall' and method 'lastCall'");
    target.mTvLastCall = Utils.castView(view, R.id.tv_last_call, "field 'mTvLastCall'", TextView.class);
    tvLastCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lastCall();
      }
    });
    // Zero key: a tap enters a digit through onClickDialpad, a long press goes to keyPressPlus; it
    // is the only digit key with a long-press handler.
    view = Utils.findRequiredView(source, R.id.dialpad_0, "method 'onClickDialpad' and method 'keyPressPlus'");
    dialpad0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.keyPressPlus();
      }
    });
    // Keys 1 to 9, star and pound have only a tap handler; the view passed as p0 is all that
    // distinguishes them inside onClickDialpad.
    view = Utils.findRequiredView(source, R.id.dialpad_1, "method 'onClickDialpad'");
    dialpad1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_2, "method 'onClickDialpad'");
    dialpad2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_3, "method 'onClickDialpad'");
    dialpad3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_4, "method 'onClickDialpad'");
    dialpad4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_5, "method 'onClickDialpad'");
    dialpad5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_6, "method 'onClickDialpad'");
    dialpad6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_7, "method 'onClickDialpad'");
    dialpad7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_8, "method 'onClickDialpad'");
    dialpad8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_9, "method 'onClickDialpad'");
    dialpad9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_star, "method 'onClickDialpad'");
    dialpadStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialpad_pound, "method 'onClickDialpad'");
    dialpadPoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDialpad(p0);
      }
    });
    // The floating action button has no fragment field and is reachable only through fabView.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClickFab'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  /**
   * Subclasses overriding unbind must call this, because it clears both the fragment fields and
   * the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    DialpadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any second call fails the check above.
    this.target = null;

    // Drops the fragment's references to the views bound in the constructor.
    target.mEdtPhoneNumber = null;
    target.mTextViewPriceCountry = null;
    target.mTvName = null;
    target.mIvFlag = null;
    target.mLayoutCountry = null;
    target.mImageViewDelete = null;
    target.mTvLastCall = null;

    // Removes only what the constructor attached: the click listener on every stored view, and the
    // long-click listener only on the delete and zero keys.
    layoutCountryView.setOnClickListener(null);
    layoutCountryView = null;
    imageViewDeleteView.setOnClickListener(null);
    imageViewDeleteView.setOnLongClickListener(null);
    imageViewDeleteView = null;
    tvLastCallView.setOnClickListener(null);
    tvLastCallView = null;
    dialpad0View.setOnClickListener(null);
    dialpad0View.setOnLongClickListener(null);
    dialpad0View = null;
    dialpad1View.setOnClickListener(null);
    dialpad1View = null;
    dialpad2View.setOnClickListener(null);
    dialpad2View = null;
    dialpad3View.setOnClickListener(null);
    dialpad3View = null;
    dialpad4View.setOnClickListener(null);
    dialpad4View = null;
    dialpad5View.setOnClickListener(null);
    dialpad5View = null;
    dialpad6View.setOnClickListener(null);
    dialpad6View = null;
    dialpad7View.setOnClickListener(null);
    dialpad7View = null;
    dialpad8View.setOnClickListener(null);
    dialpad8View = null;
    dialpad9View.setOnClickListener(null);
    dialpad9View = null;
    dialpadStarView.setOnClickListener(null);
    dialpadStarView = null;
    dialpadPoundView.setOnClickListener(null);
    dialpadPoundView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}

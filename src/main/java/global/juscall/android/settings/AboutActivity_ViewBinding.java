/*
 * Connects AboutActivity to its layout. The constructor looks up each required view by id, stores
 * it in the activity's fields and attaches a debounced click listener to the background view;
 * unbind reverses both steps. A binding can be unbound only once, and a second call throws.
 */
package global.juscall.android.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvabex.core.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View viewBg;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content must already
        // be set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;


        // Each lookup throws, naming the field, when the id is missing or the view is not a
        // TextView, instead of leaving the field null.
        target.tvAboutVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'tvAboutVersion'", TextView.class);
        target.tvLegal = Utils.findRequiredViewAsType(source, R.id.tv_legal, "field 'tvLegal'", TextView.class);
        target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tvTerms'", TextView.class);
        target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);


        // viewBg is kept so that unbind can detach the listener later.
        viewBg = Utils.findRequiredView(source, R.id.rl_bg, "method 'onViewBg'");
        viewBg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewBg();
            }
        });
    }


    @CallSuper
    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes any later unbind call hit the check above.
        this.target = null;

        target.tvAboutVersion = null;
        target.tvLegal = null;
        target.tvTerms = null;
        target.tvPrivacy = null;
        target.tvCopyright = null;


        viewBg.setOnClickListener(null);
        viewBg = null;
    }
}

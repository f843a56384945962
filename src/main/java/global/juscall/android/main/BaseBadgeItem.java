/*
 * Base for a badge whose view a subclass builds once in createBadgeItemView; until then show and
 * hide do nothing and isHidden reports true.
 */
package global.juscall.android.main;

import android.content.Context;
import android.view.View;

public abstract class BaseBadgeItem {

    protected View badgeView;

    public void show() {
        if (badgeView == null) {
            return;
        }
        badgeView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (badgeView == null) {
            return;
        }
        badgeView.setVisibility(View.GONE);
    }

    public boolean isHidden() {
        return badgeView == null || badgeView.getVisibility() != View.VISIBLE;
    }

    protected abstract View createBadgeItemView(Context context);

    /**
     * Builds the view on the first call and returns the cached one afterwards, so later context
     * arguments are ignored.
     */
    View getBadgeItemView(Context context) {
        if (badgeView != null) {
            return badgeView;
        }
        badgeView = createBadgeItemView(context);

        return badgeView;
    }
}

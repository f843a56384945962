/*
 * Model and view builder for one tab of BottomNavigationBar. It holds the icon, label, type and a
 * list of badge items, and builds its view once: an icon above a label, or an inflated layout for
 * the credits type. Badge views sit in the same FrameLayout as the tab content, layered on top of
 * it. updateBadgeItemView rebuilds that layering when the badge list changes or when the icon and
 * label view is first built.
 */
package global.juscall.android.main;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beust.jcommander.internal.Lists;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class BottomNavigationItem {

    @IntDef({TYPE_CALL_LOG, TYPE_CREDITS, TYPE_INVITATION, TYPE_ME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationType {}

    public final static int TYPE_CALL_LOG = 0;
    public final static int TYPE_CREDITS = 1;
    public final static int TYPE_INVITATION = 2;
    public final static int TYPE_ME = 3;

    /**
     * Set true in the constructor and never changed in this class, so every item is selectable.
     */
    private boolean selectable;

    private int iconId;
    private int textId;
    @NavigationType
    private int type;

    /**
     * Label view; it stays null until a view is built, so setTextColor does nothing before then.
     */
    private TextView text;

    /**
     * Tab root shared by both view builders: whichever runs first creates it, and later calls to
     * either return it unchanged. Child 0 is the tab content and children from index 1 on are
     * badge frames.
     */
    private FrameLayout container;

    private List<BaseBadgeItem> badgeItemList = Lists.newArrayList();

    /**
     * Creates a item to be displayed inside of a {@link BottomNavigationBar}.
     */
    public BottomNavigationItem(@NavigationType int type, int iconId, int textId) {
        this.iconId = iconId;
        this.textId = textId;
        this.selectable = true;
        this.type = type;
    }

    /**
     * Check if the item is selectable.
     */
    public boolean isSelectable() {
        return selectable;
    }

    public void setTextColor(@ColorInt int color) {
        if (text != null) {
            text.setTextColor(color);
        }
    }

    /**
     * Adding or removing a badge re-lays all badges if the view already exists; remove throws for
     * an index outside the list.
     */
    public void addBadgetItem(BaseBadgeItem item) {
        this.badgeItemList.add(item);

        updateBadgeItemView();
    }

    public void removeBadgetItem(int index) {
        this.badgeItemList.remove(index);

        updateBadgeItemView();
    }

    public List<BaseBadgeItem> getBadgeItemList() {
        return badgeItemList;
    }

    public boolean isNotCreditsType() {
        return type != TYPE_CREDITS;
    }

    View getBottomNavigationItemView(Context context) {
        if (container != null) {
            return container;
        }

        this.container = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconId);
        // The icon and label take their drawable state from the linear layout, so the tab's
        // pressed and selected states show on them.
        imageView.setDuplicateParentStateEnabled(true);
        linearLayout.addView(imageView);
        text = new TextView(context);
        text.setText(textId);
        text.setMaxLines(1);
        // The single-argument setTextSize uses scaled pixels.
        text.setTextSize(10);
        text.setTextColor(Color.parseColor("#61000000"));
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        text.setLayoutParams(textLayoutParams);
        text.setDuplicateParentStateEnabled(true);
        linearLayout.addView(text);
        container.addView(linearLayout);

        // Attaches any badges that were added before the view existed.
        updateBadgeItemView();

        return container;
    }

    View getBottomNavigationCreditsItemView(Context context) {
        if (container != null) {
            return container;
        }

        container = new FrameLayout(context);

        View view = ViewGroup.inflate(context, R.layout.layout_tab_get_free, null);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(textLayoutParams);
        // The label inside the inflated layout, kept so that setTextColor can reach it.
        text = (TextView) view.findViewById(R.id.tv_msg);
        container.addView(view);

        // This builder does not attach badges; they appear only after a later add or remove.
        return container;
    }

    private void updateBadgeItemView() {
        if (container == null) {
            return;
        }
        // Keeps child 0, the tab content, and removes all badge frames before adding fresh ones;
        // with content plus two frames, a count of 3 removes 2 views starting at index 1.
        container.removeViews(1, container.getChildCount() - 1);

        Context context = container.getContext();
        for (BaseBadgeItem item : badgeItemList) {
            // each badge is wrapped in its own frame on top of the tab content
            FrameLayout badgeFrame = new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are 10 and 18 density-independent units converted to pixels; in a
            // centred FrameLayout child they shift each badge right and up from the middle.
            layoutParams.leftMargin = (int) (10 * MtcUtils.getDensity(context));
            layoutParams.bottomMargin = (int) (18 * MtcUtils.getDensity(context));
            layoutParams.gravity = Gravity.CENTER;
            View itemView = item.getBadgeItemView(context);
            // A view can have only one parent, so the badge is detached from its previous frame,
            // where it is the only child, before it goes into the new one.
            if (itemView.getParent() != null) {
                ((ViewGroup)itemView.getParent()).removeAllViews();
            }
            badgeFrame.addView(itemView);
            container.addView(badgeFrame, layoutParams);
        }
    }
}

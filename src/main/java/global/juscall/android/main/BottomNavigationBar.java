/*
 * Horizontal tab bar that lays out BottomNavigationItem views in equal-width slots and tracks one
 * selected tab. Callers add items with addItem, then call initialise once to build and attach
 * their views. Clicks and selectTab both go through itemClick, which moves the selected state and
 * label colour from the old tab to the new one and then notifies the listener. The listener is
 * held only weakly, so the caller must keep its own reference to it.
 */
package global.juscall.android.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BottomNavigationBar extends LinearLayout {

    /**
     * Value of previousPosition while no tab has been selected.
     */
    private static final int NOT_SELECTED = -1;

    private Context context;

    /**
     * If nothing else holds the listener it can be garbage-collected, and notifications then stop
     * without error.
     */
    private WeakReference<OnTabSelectedListener> ref;

    private ArrayList<BottomNavigationItem> navigationItems;
    private int previousPosition = NOT_SELECTED;


    public BottomNavigationBar(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    public BottomNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public BottomNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @TargetApi(21)
    public BottomNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        // The list is created on the first add, so getItem returns null before any item exists.
        if (navigationItems == null) {
            navigationItems = new ArrayList<>();
        }
        navigationItems.add(item);
        return this;
    }

    public BottomNavigationItem getItem(int position) {
        if (navigationItems == null) {
            return null;
        }
        // The position must be within the added items, or the list throws.
        return navigationItems.get(position);
    }

    public void initialise() {
        int i = 0;
        for (BottomNavigationItem item : navigationItems) {
            // Width 0 with weight 1 gives each item an equal share of the bar's width; four items
            // take a quarter each.
            LinearLayout.LayoutParams itemLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            itemLayoutParams.weight = 1;

            View containerView;
            // Credits items use an inflated layout and other types an icon and label view; each
            // item caches the container built here, so itemClick later gets this same view back.
            if (item.isNotCreditsType()) {
                containerView = item.getBottomNavigationItemView(context);
            } else {
                containerView = item.getBottomNavigationCreditsItemView(context);
            }
            containerView.setLayoutParams(itemLayoutParams);
            // Copied to a final local so that each click lambda captures its own index.
            final int position = i;
            containerView.setOnClickListener(v -> itemClick(position));
            addView(containerView);

            i = i + 1;
        }
    }

    /**
     * Set a listener that will be notified when a tab's selection state
     * changes.
     */
    public void setTabSelectedListener(OnTabSelectedListener listener) {
        ref = new WeakReference<>(listener);
    }

    public void selectTab(int position) {
        itemClick(position);
    }

    private void initViews(Context context) {
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Highlights the clicked tab if it is selectable and notifies the listener.
     */
    private void itemClick(final int position) {
        // Clicking the tab that is already selected does nothing and does not notify the listener.
        if (previousPosition == position) {
            return;
        }

        BottomNavigationItem item = navigationItems.get(position);
        // A non-selectable item keeps the previous selection, but the listener below is still
        // notified.
        if (item.isSelectable()) {
            if (previousPosition != NOT_SELECTED) {
                BottomNavigationItem formerItem = navigationItems.get(previousPosition);
                if (formerItem.isNotCreditsType()) {
                    formerItem.getBottomNavigationItemView(context).setSelected(false);
                    // Resets the label to the same colour BottomNavigationItem gives it at
                    // creation; credits items get no colour change.
                    formerItem.setTextColor(Color.parseColor("#61000000"));
                } else {
                    formerItem.getBottomNavigationCreditsItemView(context).setSelected(false);
                }
            }
            if (item.isNotCreditsType()) {
                item.getBottomNavigationItemView(context).setSelected(true);
                item.setTextColor(Color.parseColor("#FF00AB88"));
            } else {
                item.getBottomNavigationCreditsItemView(context).setSelected(true);
            }
            previousPosition = position;
        }

        // Checks for both a missing and a collected listener before calling it.
        if (ref != null && ref.get() != null) {
            ref.get().onTabSelected(position);
        }
    }

    public interface OnTabSelectedListener {
        /**
         * Called when a tab is clicked or selected.
         */
        void onTabSelected(int position);
    }

}

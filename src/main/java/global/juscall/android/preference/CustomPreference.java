/*
 * Plain preference with the shared custom layout and an end widget holding an ImageView. Each bind
 * forces the widget frame visible and hides the icon frame. It then applies the optional title
 * color and the current drawable and click listener. The setters store their values and call
 * notifyChanged to trigger a rebind. R refers to the support library here, so app resources are
 * named with their full package.
 */
package global.juscall.android.preference;

import android.content.Context;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.R;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomPreference extends Preference {

    /**
     * Zero leaves the layout's own title color unchanged.
     */
    private int titleColor;

    private int extDrawableResId;
    private View.OnClickListener extDrawableClickListener;


    public CustomPreference(Context context) {
        this(context, null);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(com.cyvabex.core.R.layout.custom_preference_material);
        setWidgetLayoutResource(com.cyvabex.core.R.layout.preference_ext_end_drawable);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The widget frame is forced visible on every bind, even when no drawable is set.
        holder.itemView.findViewById(android.R.id.widget_frame).setVisibility(View.VISIBLE);

        // findViewById returns null when the layout lacks icon_frame, so the frame is hidden only
        // if it exists.
        final View iconFrame = holder.findViewById(R.id.icon_frame);
        if (iconFrame != null) {
            iconFrame.setVisibility(View.GONE);
        }

        final TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        final ImageView ivDrawable = (ImageView) holder.findViewById(com.cyvabex.core.R.id.ivDrawable);
        // A resId of 0 clears the image. The listener may be null, in which case the image does
        // nothing on click.
        ivDrawable.setImageResource(extDrawableResId);
        ivDrawable.setOnClickListener(extDrawableClickListener);
    }

    public void setExtDrawable (int resId, View.OnClickListener listener) {
        extDrawableResId = resId;
        extDrawableClickListener = listener;
        notifyChanged();
    }

    /**
     * Passing true shows the unread dot with no click action. Passing false clears both the image
     * and any earlier listener.
     */
    public void setShowDot(boolean show) {
        setExtDrawable(show ? com.cyvabex.core.R.drawable.bg_dot_unread : 0, null);
    }

    public void setTitleColor(int color) {
        titleColor = color;
        notifyChanged();
    }
}

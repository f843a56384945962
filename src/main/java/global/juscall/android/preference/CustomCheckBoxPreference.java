/*
 * Checkbox preference that uses the custom_preference_material layout and lets code set the title
 * color. Each bind applies the color and rewrites the title and summary text. setTitleColor stores
 * the color and triggers a rebind.
 */
package global.juscall.android.preference;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvabex.core.R;

public class CustomCheckBoxPreference extends CheckBoxPreference {

    /**
     * Zero means unset, so the bind falls back to text_color_primary. A color value of 0 therefore
     * cannot be chosen.
     */
    private int mTitleColor;

    public CustomCheckBoxPreference(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.custom_preference_material);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Resolves the support library's checkBoxPreferenceStyle as the default style, falling back to
     * the platform attribute when it is absent.
     */
    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context,
                android.support.v7.preference.R.attr.checkBoxPreferenceStyle,
                android.R.attr.checkBoxPreferenceStyle));
    }

    public CustomCheckBoxPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        // Set title color.
        titleView.setTextColor(mTitleColor == 0 ?
                ContextCompat.getColor(getContext(), R.color.text_color_primary) : mTitleColor);

        titleView.setText(getTitle());

        TextView summaryView = (TextView) holder.itemView.findViewById(android.R.id.summary);
        summaryView.setText(getSummary());
    }

    /**
     * notifyChanged makes the list rebind this item, so the new color appears through
     * onBindViewHolder.
     */
    public void setTitleColor(int color) {
        mTitleColor = color;
        notifyChanged();
    }
}

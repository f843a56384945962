/*
 * Preference category that uses a layout with a divider. The divider is shown or hidden by the
 * dividerVisible XML attribute, which defaults to false. Each bind also hides the title view when
 * the title is empty. Every constructor chains to the four-argument one, which sets the layout and
 * reads the attribute.
 */
package global.juscall.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.core.R;

public class CommonPreferenceCategory extends PreferenceCategory {

    private static final boolean DEFAULT_DIVIDER_VISIBLE = false;

    private boolean mDividerVisible;

    public CommonPreferenceCategory(Context context) {
        this(context, null);
    }

    public CommonPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPreferenceCategory(Context context, AttributeSet attrs,
                                    int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CommonPreferenceCategory(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_category_with_divider);

        // When attrs is null, the lookup yields defaults, so the divider stays hidden. The
        // TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CommonPreferenceCategory);
        mDividerVisible = a.getBoolean(
                R.styleable.CommonPreferenceCategory_dividerVisible,
                DEFAULT_DIVIDER_VISIBLE);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The layout must contain R.id.divider; otherwise findViewById returns null and this call
        // throws.
        holder.itemView.findViewById(R.id.divider).setVisibility(mDividerVisible ? View.VISIBLE : View.GONE);
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        // TextUtils.isEmpty treats null and "" alike, so a category without a title leaves no
        // blank title row.
        title.setVisibility(TextUtils.isEmpty(getTitle()) ? View.GONE : View.VISIBLE);
    }
}

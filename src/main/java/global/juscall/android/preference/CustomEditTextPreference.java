/*
 * EditTextPreference that only swaps in the shared custom_preference_material layout. Each
 * constructor chains down to the four-argument one, which sets that layout.
 */
package global.juscall.android.preference;

import android.content.Context;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

import com.cyvabex.core.R;

public class CustomEditTextPreference extends EditTextPreference {

    public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.custom_preference_material);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The default style comes from the support library's editTextPreferenceStyle, with the
     * platform attribute as fallback.
     */
    public CustomEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context,
                android.support.v7.preference.R.attr.editTextPreferenceStyle,
                android.R.attr.editTextPreferenceStyle));
    }

    public CustomEditTextPreference(Context context) {
        this(context, null);
    }
}

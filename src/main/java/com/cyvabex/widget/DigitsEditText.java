package com.cyvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyvabex.util.SdkUtils;

/**
 * Number field of the dial pad: the pad types into it, so focus never brings up the soft keyboard.
 * Reports every caret move to its listener.
 */
public class DigitsEditText extends EditText {
    private OnSelectionChangedListener mOnSelectionChangedListener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Public from API 21 only; older systems may still show the keyboard.
        if (SdkUtils.hasLollipop()) {
            setShowSoftInputOnFocus(false);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The constructor of TextView reports a selection before the listener can be set.
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }
}

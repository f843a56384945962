package com.cyvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import global.juscall.android.widget.CircleAvatarView;

/**
 * Round avatar with the name's character, see CircleAvatarView. A thumb is a plain grey disc; the
 * full-size avatar is a light disc with a white ring.
 */
public class AvatarView extends CircleAvatarView {
    private static final int THUMB_FILL_COLOR = 0xFF9E9E9E;
    private static final int FULL_FILL_COLOR = 0x33FFFFFF;
    private static final int FULL_BORDER_DP = 2;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsThumb(boolean isThumb) {
        setFillColor(isThumb ? THUMB_FILL_COLOR : FULL_FILL_COLOR);
        setBorderColor(0xFFFFFFFF);
        setBorderWidth(isThumb ? 0 : (int) (FULL_BORDER_DP * getResources().getDisplayMetrics().density));
    }

    /**
     * The size is in sp, as for TextView.setTextSize.
     */
    public void setTextSize(float size) {
        setCharacterSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
    }
}

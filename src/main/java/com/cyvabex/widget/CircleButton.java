package com.cyvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round call button: the owner sets a circular state background and the icon. The icon turns with
 * the device orientation.
 */
public class CircleButton extends ImageView implements Rotatable {
    private static final int ROTATE_DURATION = 300;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon keeps its own size in the middle of the circle.
        setScaleType(ScaleType.CENTER);
    }

    /**
     * Turns by the shorter way, so going from 270 to 0 turns 90 degrees forward.
     */
    @Override
    public void setOrientation(int degrees, boolean animate) {
        float from = getRotation();
        float to = from + ((degrees - from) % 360 + 540) % 360 - 180;
        if (animate) {
            animate().rotation(to).setDuration(ROTATE_DURATION);
        } else {
            setRotation(to);
        }
    }
}

package com.cyvabex.widget;

/**
 * A view that turns its content to follow the device orientation.
 */
public interface Rotatable {
    void setOrientation(int degrees, boolean animate);
}

package com.cyvabex.widget;

/**
 * State sets for ColorStateList and StateListDrawable entries. STATE_NORMAL is empty, so it
 * matches every state and must come last.
 */
public interface ViewState {
    int[] STATE_NORMAL = new int[] {};
    int[] STATE_PRESSED = new int[] {android.R.attr.state_pressed};
    int[] STATE_DISABLED = new int[] {-android.R.attr.state_enabled};
    int[] STATE_SELECTED = new int[] {android.R.attr.state_selected};
    int[] STATE_FOCUSED = new int[] {android.R.attr.state_focused};
}

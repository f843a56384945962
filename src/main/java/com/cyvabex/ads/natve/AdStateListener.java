/*
 * Defines integer ad state constants and one callback that receives the new state value.
 */
package com.cyvabex.ads.natve;

public interface AdStateListener {
    int STATE_NONE = 0;
    int STATE_LOADING = 1;
    int STATE_LOADED = 2;
    int STATE_ERROR = 3;
    int STATE_CLOSED = 4;


    public void onStateChanged(int state);
}

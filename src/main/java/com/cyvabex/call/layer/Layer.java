/*
 * A showable layer whose int id, 0 until setId, is the bit mask CallLayerManager uses.
 */
package com.cyvabex.call.layer;

public abstract class Layer {
    private int id;

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public abstract boolean visible();

    public abstract void hide();

    public abstract void show();
}

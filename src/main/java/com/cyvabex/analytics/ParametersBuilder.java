/*
 * Fluent wrapper that fills one Bundle with string, int and long values. Each put returns the
 * builder so calls can be chained.
 */
package com.cyvabex.analytics;

import android.os.Bundle;

public class ParametersBuilder {
    private Bundle mParameters = new Bundle();

    public ParametersBuilder putString(String key, String value) {
        mParameters.putString(key, value);
        return this;
    }

    public ParametersBuilder putInteger(String key, int value) {
        mParameters.putInt(key, value);
        return this;
    }

    public ParametersBuilder putLong(String key, long value) {
        mParameters.putLong(key, value);
        return this;
    }

    /**
     * Returns the same Bundle, not a copy, so later puts on this builder still change it.
     */
    public Bundle create() {
        return mParameters;
    }
}

package com.cyvabex.appbase;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Base of the settings pages; subclasses load their preferences in onCreatePreferences.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}

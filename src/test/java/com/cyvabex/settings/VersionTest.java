package com.cyvabex.settings;

import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About's version line opens the versions list; its Advanced row opens the advanced settings. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @Test
    public void versionsAndAdvancedEntry() {
        Activity version = SettingsFlow.version();
        assertTrue(version instanceof VersionActivity);
        assertTrue(texts(version).toString(), texts(version).stream().anyMatch(t -> t.startsWith("1.0.1 (00001)")));
        Activity advanced = SettingsFlow.advanced(version);
        assertTrue(advanced instanceof AdvancedSettingsActivity);
        assertNotNull(SettingsFlow.row(advanced, "SRTP"));
    }
}

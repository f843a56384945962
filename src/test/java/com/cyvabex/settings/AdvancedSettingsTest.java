package com.cyvabex.settings;

import static global.juscall.android.AppFlow.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Checkable;

import com.cyvabex.cloud.lemon.MtcCallDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Advanced settings write to the calling engine's call database and show its values when opened again. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

    @Test
    public void changesAreStoredAndShownAgain() {
        Activity version = SettingsFlow.version();
        Activity advanced = SettingsFlow.advanced(version);
        assertFalse(MtcCallDb.Mtc_CallDbGetAudioRed());
        SettingsFlow.tapRow(advanced, "SRTP");
        SettingsFlow.choose("Authenticate and encrypt");
        SettingsFlow.tapRow(advanced, "Audio RED");
        assertEquals(1, MtcCallDb.Mtc_CallDbGetSrtpCryptoType());
        assertTrue(MtcCallDb.Mtc_CallDbGetSrtpEncryptRtcp());
        assertTrue(MtcCallDb.Mtc_CallDbGetAudioRed());

        advanced.finish();
        Activity again = SettingsFlow.advanced(version);
        assertNotNull(find(SettingsFlow.row(again, "SRTP"), "Authenticate and encrypt"));
        assertTrue(((Checkable) SettingsFlow.row(again, "Audio RED").findViewById(android.R.id.checkbox)).isChecked());
    }
}

package com.cyvabex.settings;

import static global.juscall.android.AppFlow.find;
import static global.juscall.android.AppFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Checkable;
import android.widget.EditText;

import com.cyvabex.cloud.lemon.MtcCallDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // a bitrate is stored; an emptied field is refused and keeps it
        enterBitrate(advanced, "600");
        enterBitrate(advanced, "");
        assertEquals(600, MtcCallDb.Mtc_CallDbGetVideoArsFixBitrate());
        assertNotNull(find(SettingsFlow.row(advanced, "Fixed video bitrate"), "600"));

        advanced.finish();
        Activity again = SettingsFlow.advanced(version);
        assertNotNull(find(SettingsFlow.row(again, "SRTP"), "Authenticate and encrypt"));
        assertTrue(((Checkable) SettingsFlow.row(again, "Audio RED").findViewById(android.R.id.checkbox)).isChecked());
    }

    private static void enterBitrate(Activity advanced, String text) {
        SettingsFlow.tapRow(advanced, "Fixed video bitrate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}

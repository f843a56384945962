package com.cyvabex.settings;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The environment screen switches the server environment and keeps its own app key and router. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    @Test
    public void switchEnvironmentAndRouter() {
        Activity advanced = SettingsFlow.advanced(SettingsFlow.version());
        SettingsFlow.tapRow(advanced, "Environment");
        Activity environment = next();
        assertTrue(environment instanceof EnvironmentActivity);
        assertTrue(texts(environment).contains("Production"));

        SettingsFlow.tapRow(environment, "Environment");
        SettingsFlow.choose("Development");
        assertTrue(texts(environment).contains("Development"));
        assertEquals(EnvironmentManager.ENVIRONMENT_TYPE_DEVELOPMENT, EnvironmentManager.getCurrentType(environment));
        assertEquals(environment.getString(com.cyvabex.core.R.string.development_router),
                EnvironmentManager.getCurrentRouter(environment));

        type(environment, "Router", "r.test");
        type(environment, "App key", "K1");
        assertTrue(texts(environment).contains("r.test"));
        assertEquals("r.test", EnvironmentManager.getCurrentRouter(environment));
        assertEquals("K1", EnvironmentManager.getCurrentAppKey(environment));
    }

    private static void type(Activity screen, String row, String text) {
        SettingsFlow.tapRow(screen, row);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        tap(dialog, "OK");
        idle();
    }
}

package com.cyvabex.settings;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the Me tab: an empty report is refused; a report with its tags is committed as a log archive. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * On a device, the state of storage that is on no external volume (the app's files dir) is
     * "unknown"; Robolectric answers null.
     */
    @Before
    public void internalStorageAsOnDevice() {
        ShadowEnvironment.setExternalStorageState(app().getFilesDir(), Environment.MEDIA_UNKNOWN);
    }

    @Test
    public void sendFeedbackWithTags() throws Exception {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "Feedback");
        Activity feedback = next();
        tap(feedback, "Send");
        TextView title = ShadowAlertDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("Describe the issue you encountered", title.getText().toString());
        assertEquals(0, archives().length());

        ShadowAlertDialog.getLatestDialog().dismiss();
        ((EditText) feedback.findViewById(R.id.feedback_txt)).setText("No sound");
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("me@example.com");
        ((EditText) feedback.findViewById(R.id.contact_city)).setText("Paris");
        tap(feedback, "Send");
        assertEquals("Thank you for your report", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JSONObject archive = archives().getJSONObject(0);
        assertEquals("No sound\n\n#me@example.com#\n#Paris#", archive.getString("Memo"));
        assertEquals(MtcDelegate.getDeviceId(), archive.getString("DeviceId"));
        assertEquals(MtcDelegate.getLogDir(), archive.getJSONArray("Paths").getString(0));
    }

    /** The archives that the cloud holds. */
    private static JSONArray archives() throws Exception {
        idle();
        File cloud = new File(new File(MtcDelegate.getCurUserProfileDir()).getParentFile(), "cloud.json");
        JSONArray archives = new JSONObject(new String(Files.readAllBytes(cloud.toPath()), "UTF-8")).optJSONArray("archives");
        return archives == null ? new JSONArray() : archives;
    }
}

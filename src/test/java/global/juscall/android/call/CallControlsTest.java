package global.juscall.android.call;

import static global.juscall.android.call.CallFlow.talkingCall;
import static global.juscall.android.call.CallFlow.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import com.cyvabex.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Mute, speaker and keypad of the call screen during a talking app call; the far end is the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallControlsTest {

    /** What the SDK did with the call, as the far end gets it. */
    private static List<String> farEnd() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MtcCall")) {
            lines.add(item.msg.replaceFirst("^call \\d+: ", ""));
        }
        return lines;
    }

    @Test
    public void muteSpeakerAndKeypadWorkOnTheCall() {
        Activity call = talkingCall("4155550100");
        int before = farEnd().size();

        press(call, R.id.call_button_mute);
        assertTrue(call.findViewById(R.id.call_button_mute).isSelected());
        press(call, R.id.call_button_mute);
        assertFalse(call.findViewById(R.id.call_button_mute).isSelected());

        // held to the ear: the proximity sensor turns the screen off; the speaker lets it on
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        press(call, R.id.call_button_audio);
        assertTrue(call.findViewById(R.id.call_button_audio).isSelected());
        assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        press(call, R.id.call_button_dialpad);
        press(call, "12#");
        assertEquals("12#", ((TextView) call.findViewById(R.id.dialpad_txt)).getText().toString());

        List<String> heard = farEnd();
        assertEquals(Arrays.asList("microphone muted", "microphone on", "dtmf 1", "dtmf 2", "dtmf #"),
                heard.subList(before, heard.size()));
    }
}

/*
 * Shared integer codes for call outcomes (values 0 to 9, such as busy or offline) and for camera
 * modes, plus an intent extra key string.
 */
package com.cyvabex.call;

public interface CallConstants {
    int STATE_NONE                      = 0x0000;
    int STATE_VIDEO                     = 0x0001;
    int STATE_AUDIO                     = 0x0002;
    int STATE_NO_ANSWER                 = 0x0003;
    int STATE_NETWORK_UNAVAILABLE       = 0x0004;
    int STATE_OFFLINE                   = 0x0005;
    int STATE_TEMPORARILY_UNAVAILABLE   = 0x0006;
    int STATE_BUSY                      = 0x0007;
    int STATE_DISCONNECTED              = 0x0008;
    int STATE_PEER_NOT_CYVABEX_USER     = 0x0009;

    /**
     * At -1, this sits outside the 0 to 3 range of the explicit camera modes.
     */
    int VIDEO_CURRENT       = -1;
    int VIDEO_CAMERA_FRONT  = 0;
    int VIDEO_CAMERA_REAR   = 1;
    int VIDEO_CAMERA_OFF    = 2;
    int VIDEO_VOICE_ONLY    = 3;

    String INTENT_FROM_NEW_LOGS = "new_logs_intent";

}

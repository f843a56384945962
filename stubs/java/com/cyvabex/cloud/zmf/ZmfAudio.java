// Stands in for the calling SDK (media device).
package com.cyvabex.cloud.zmf;

import android.content.Context;
import android.media.AudioManager;

public class ZmfAudio {
    public static void initialize(Context context) {
    }

    public static int outputStart(String outputId, int sampleRate, int channels) {
        return 0;
    }

    public static int inputStart(String inputId, int sampleRate, int channels, int aec, int agc) {
        return 0;
    }

    public static void inputStopAll() {
    }

    public static void outputStopAll() {
    }

    public static int outputGetStreamType(String outputId) {
        return AudioManager.STREAM_VOICE_CALL;
    }
}

package com.cyvabex.sdk;

/**
 * Orientation events of the call screen.
 */
public class MtcOrientationListener {

    public interface Callback {
        void mtcOrientationChanged(int newOrientation, int newRotation);

        void mtcCaptureEnableRotationChanged();

        void mtcSettingsSystemChanged();
    }
}

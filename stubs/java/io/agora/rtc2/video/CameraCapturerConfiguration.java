package io.agora.rtc2.video;

/**
 * Stand-in for the Agora RTC v4 SDK's CameraCapturerConfiguration (see README, stubs/).
 */
public class CameraCapturerConfiguration {
    public enum CAMERA_DIRECTION {
        CAMERA_REAR,
        CAMERA_FRONT
    }

    public CAMERA_DIRECTION cameraDirection;

    public CameraCapturerConfiguration(CAMERA_DIRECTION cameraDirection) {
        this.cameraDirection = cameraDirection;
    }
}

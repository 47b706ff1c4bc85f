package com.zalrario.ferryman.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;

// Shell: filled in by the USB camera issue.
public class USBCameraHelper {
    public static final int SURFACE_WIDTH = 1280;
    public static final int SURFACE_HEIGHT = 720;

    public static boolean hasUsbCamera(Context context) {
        return false;
    }

    public static boolean isUsbCamera(UsbDevice device) {
        return false;
    }
}

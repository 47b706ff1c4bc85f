package com.zalrario.ferryman.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Finds external USB (UVC) cameras and holds the size the USB camera is encoded at.
 */
public class USBCameraHelper {
    /**
     * 1280 x 720 is a 16:9 frame.
     */
    public static final int SURFACE_WIDTH = 1280;
    public static final int SURFACE_HEIGHT = 720;

    /**
     * True when the USB manager lists a video-class device.
     */
    public static boolean hasUsbCamera(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Only devices attached now are checked; an empty list gives false.
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (isUsbCamera(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A UVC camera carries the video class on the device itself or, behind a composite device, on
     * one of its interfaces.
     */
    public static boolean isUsbCamera(UsbDevice device) {
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        // A composite device can declare its class per interface, so each interface is checked as
        // well.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }
}

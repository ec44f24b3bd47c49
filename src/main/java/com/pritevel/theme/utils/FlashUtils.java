/*
 * Switches the camera torch on and off through CameraManager, using camera id "0". init must run
 * first so that manager is set; otherwise open and close fail inside their outer catch. The static
 * status flag keeps repeated open or close calls from reissuing the same request.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.pritevel.theme.FlashApplication;

public class FlashUtils {

    private static Camera mCamera;

    private static CameraManager manager;

    private static boolean status;

    public static void init() {
        try {
            manager = (CameraManager) FlashApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        try {
            if (status) {
                try {
                    manager.setTorchMode("0", false);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open() {
        try {
            if (!status) {
                try {
                    // status becomes true even when this call throws, because the inner catch
                    // swallows the error, so the flag records the last request rather than the
                    // confirmed torch state.
                    manager.setTorchMode("0", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

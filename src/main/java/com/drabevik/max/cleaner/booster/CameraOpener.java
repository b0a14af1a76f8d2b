/*
 * Opens an Android camera by id and wraps it, with its facing and mounting orientation, in an
 * OpenedCamera. A negative id asks for the first back-facing camera, or camera 0 if none faces
 * back. Null is returned when the device has no cameras, the id is too large, or Camera.open
 * yields null.
 */
package com.drabevik.max.cleaner.booster;

import android.hardware.Camera;
import android.util.Log;

public final class CameraOpener {

    private static final String TAG = CameraOpener.class.getName();

    private CameraOpener() {
    }

    public static OpenedCamera openCamera(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }

        if (cameraId >= numCameras) {
            Log.w(TAG, "Requested camera does not exist: " + cameraId);
            return null;
        }

        // Any negative id means auto-select: with two cameras where only camera 1 faces back, the
        // loop stops at 1 and camera 1 is opened.
        if (cameraId <= -1) {
            // Select a camera if no explicit camera requested
            cameraId = 0;
            while (cameraId < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // CameraInfo.CAMERA_FACING_BACK is 0 and FRONT is 1, which line up with the enum
                // ordinals.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    break;
                }
                cameraId++;
            }

            // No back-facing camera found, fall back to camera #0.
            if (cameraId == numCameras) {
                Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                cameraId = 0;
            }
        }

        Log.i(TAG, "Opening camera #" + cameraId);

        // Info is read again here because the loop's CameraInfo is out of scope, and an explicit
        // id never ran the loop.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            return null;
        }

        return new OpenedCamera(cameraId,
                camera,
                CameraFacing.values()[cameraInfo.facing],
                cameraInfo.orientation);
    }

}

/*
 * Hands a single camera preview frame to a Handler. setTarget arms the callback with a handler and
 * message code. The next onPreviewFrame sends the raw bytes, with the preview width and height as
 * arg1 and arg2, and then disarms itself. No frame is sent while the preview size is null.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class CameraPreviewCallback implements Camera.PreviewCallback {

    private final CameraPreviewSource cameraSource;
    private Handler handler;
    private int what;

    CameraPreviewCallback(CameraPreviewSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    // Called when the camera has a new preview frame.
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = cameraSource.getPreviewSize();
        // The field is read once into a local, so the null check and the send both use the same
        // handler.
        Handler thePreviewHandler = this.handler;

        if (cameraResolution != null && thePreviewHandler != null) {
            Message message = thePreviewHandler.obtainMessage(this.what,
                    cameraResolution.x,
                    cameraResolution.y,
                    data);
            message.sendToTarget();
            // Clearing the handler makes delivery one-shot; later frames are dropped until
            // setTarget is called again.
            this.handler = null;
        }
    }

    void setTarget(Handler previewHandler, int previewMessage) {
        this.handler = previewHandler;
        this.what = previewMessage;
    }

}

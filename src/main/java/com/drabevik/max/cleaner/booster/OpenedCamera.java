package com.drabevik.max.cleaner.booster;

import android.hardware.Camera;

/**
 * Holds an opened Camera together with the id, facing and orientation read for it when it was
 * opened.
 */
public final class OpenedCamera {

    private final int id;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenedCamera(int id, Camera camera, CameraFacing facing, int orientation) {
        this.id = id;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    /**
     * @return direction camera faces relative to device screen
     */
    public CameraFacing getFacing() {
        return facing;
    }

    /**
     * @return the camera orientation relative to device orientation, in degrees
     */
    public int getOrientation() {
        return orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public String toString() {
        // For example "Camera #0 : BACK,90".
        return "Camera #" + id + " : " + facing + ',' + orientation;
    }

}

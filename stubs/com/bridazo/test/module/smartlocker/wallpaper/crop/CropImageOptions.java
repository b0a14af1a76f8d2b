// Stand-in for the image cropper library (Android-Image-Cropper, not available): the options the
// crop overlay is set up with.
package com.bridazo.test.module.smartlocker.wallpaper.crop;

public class CropImageOptions {
    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON, DEFAULT
    }

    public CropShape cropShape = CropShape.RECTANGLE;
    public Guidelines guidelines = Guidelines.ON_TOUCH;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public float minCropWindowSize = 42;
    public float borderLineThickness = 3;
    public int borderLineColor = 0xAAFFFFFF;
    public int guidelinesColor = 0x77FFFFFF;
    public int backgroundColor = 0x77000000;
}

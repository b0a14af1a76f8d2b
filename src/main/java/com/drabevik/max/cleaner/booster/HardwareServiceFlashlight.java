/*
 * Switches a flashlight through a hidden system service reached by reflection, not through the
 * camera. initCamera gets the "hardware" binder from android.os.ServiceManager.getService, wraps
 * it with IHardwareService$Stub.asInterface, and caches the service object and its
 * setFlashlightEnabled(boolean) method. enableTorch and disableTorch invoke that cached method
 * with true or false. Any reflective failure during init leaves the status NOT_EXIST and returns
 * false. release drops both cached references, so initCamera must run again before toggling has
 * any effect.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

public class HardwareServiceFlashlight extends FlashlightController {
    /**
     * The service proxy that setFlashlightMethod is invoked on; it is set in initCamera and
     * cleared in release.
     */
    private Object flashService = null;
    /**
     * The toggles check only this field; while it is null they do nothing and still return true.
     */
    private Method setFlashlightMethod = null;

    @SuppressWarnings({ "null", "rawtypes" })
    @Override
    public boolean initCamera() {
        try {
            // Preset so that every early return and the catch below leave NOT_EXIST; only the full
            // lookup chain reaches OK.
            flashlightStatus = FlashlightStatus.FLASHLIGHT_NOT_EXIST;

            Class classServiceManager = null;
            // Class.forName and getMethod throw when the class or method is missing, so a missing
            // hidden API lands in the catch below.
            classServiceManager = Class.forName("android.os.ServiceManager");
            if (null == classServiceManager) {
                return false;
            }

            Class[] getServiceParamTypes = new Class[1];
            getServiceParamTypes[0] = String.class;
            Method methodGetService = null;
            methodGetService = classServiceManager.getMethod("getService",
                    getServiceParamTypes);

            Object[] getServiceArgs = new Object[1];
            getServiceArgs[0] = "hardware";
            Object hardwareBinder = null;

            // getService is static, so the receiver is null; a null result means no service is
            // registered under "hardware".
            hardwareBinder = methodGetService.invoke(null, getServiceArgs);
            if (null == hardwareBinder) {
                return false;
            }

            Class classServiceStub = null;
            // The nested Stub class is named with '$', the binary name that Class.forName expects.
            classServiceStub = Class.forName("android.os.IHardwareService$Stub");
            if (null == classServiceStub) {
                return false;
            }

            Class[] argsIBinderClss = new Class[1];
            argsIBinderClss[0] = IBinder.class;
            Method methodAsInterface = null;
            methodAsInterface = classServiceStub.getMethod("asInterface",
                    argsIBinderClss);
            if (null == methodAsInterface) {
                return false;
            }

            Object[] asInterfaceArgs = new Object[1];
            asInterfaceArgs[0] = hardwareBinder;
            // asInterface turns the raw binder into the proxy object whose runtime class carries
            // setFlashlightEnabled.
            flashService = methodAsInterface.invoke(null, asInterfaceArgs);
            if (null == flashService) {
                return false;
            }

            Class classhardwareService = null;
            classhardwareService = flashService.getClass();
            if (null == classhardwareService) {
                return false;
            }

            Class[] argsBooleanClss = new Class[1];
            // Boolean.TYPE selects the primitive boolean parameter; Boolean.class would not match
            // that signature.
            argsBooleanClss[0] = Boolean.TYPE;
            setFlashlightMethod = null;
            setFlashlightMethod = classhardwareService.getMethod(
                    "setFlashlightEnabled", argsBooleanClss);
            if (null == setFlashlightMethod) {
                return false;
            }
        } catch (Exception e) {
            flashlightStatus = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            return false;
        }

        flashlightStatus = FlashlightStatus.FLASHLIGHT_OK;
        return true;
    }

    @Override
    public boolean enableTorch() {
        // Returns false only when the invocation throws.
        if (null != setFlashlightMethod) {
            try {
                Object[] args = new Object[1];
                args[0] = Boolean.valueOf(true);
                setFlashlightMethod.invoke(flashService, args);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean disableTorch() {
        // Same path as enableTorch with false, so the light goes off through the same cached
        // method.
        if (null != setFlashlightMethod) {
            try {
                Object[] args = new Object[1];
                args[0] = Boolean.valueOf(false);
                setFlashlightMethod.invoke(flashService, args);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void release() {
        // After this, both toggles become no-ops that return true until initCamera runs again.
        flashService = null;
        setFlashlightMethod = null;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceview) {
    }
}

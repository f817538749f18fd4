/*
 * Holds one shared camera in static fields and switches its flash between torch and off. setCamera
 * must run first, and is_torch_on keeps repeated calls from reapplying the same mode.
 */
package com.zenratia.flashlight.shake;

import android.hardware.Camera;

public class CameraParameter {
    private static Camera.Parameters camera_params;
    public static Camera camera;
    public static boolean is_torch_on;

    /**
     * Opens the camera only while none is held; if opening fails the exception is swallowed and
     * the fields stay null, so both torch methods do nothing.
     */
    public static void setCamera() {
        //*********** Camera Setting ************//
        if (camera == null)
        {
            try{
                camera =  Camera.open();
                camera_params =camera.getParameters();
            }
            catch(RuntimeException e){ }
        }
    }
    public static void torch_mode(){
        if (is_torch_on == false){
            if (camera != null && camera_params != null){
                // Parameters are read again so the flash change is applied on the camera's current
                // settings.
                camera_params = camera.getParameters();
                camera_params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(camera_params);

                is_torch_on = true;
            }
        }
    }
    public static void flash_off_mode() {
        if (is_torch_on == true){
            if (camera != null && camera_params != null){
                camera_params = camera.getParameters();
                camera_params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(camera_params);
                camera.stopPreview();
                is_torch_on = false;
            }
        }
    }
}

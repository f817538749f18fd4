package com.zenratia.flashlight.shake;

import android.hardware.Camera;

public class CameraParameter {
    private static Camera.Parameters camera_params;
    public static Camera camera;
    public static boolean camera_boolean;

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
        if (camera_boolean == false){
            if (camera != null && camera_params != null){
                camera_params = camera.getParameters();
                camera_params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(camera_params);

                camera_boolean = true;
            }
        }
    }
    public static void flash_off_mode() {
        if (camera_boolean == true){
            if (camera != null && camera_params != null){
                camera_params = camera.getParameters();
                camera_params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(camera_params);
                camera.stopPreview();
                camera_boolean = false;
            }
        }
    }
}

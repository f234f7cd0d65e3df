/*
 * Tracks device rotation through an OrientationEventListener and turns it into a rotation angle
 * for one camera. DCameraView reads this angle to rotate captured bitmaps and to set the
 * recorder's orientation hint. start enables the listener and records the camera id, and stop
 * disables it. getDisplayOrientation returns the last stored value, which is 0 until the first
 * usable event. Events reporting unknown orientation are ignored, and a value equal to the
 * previous one is not stored again.
 */
package com.melvoza.obvabex.module.camera.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

public class DisplayOrientationDetector {
    public DisplayOrientationDetector(Context context){
        listener = new OrientationEventListener(context) {
            // Starts at -1, which no computed angle equals, so the first usable event is always
            // stored.
            private int lastDisplayOrientation = -1;
            @Override
            public void onOrientationChanged(int orientation) {
                if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN){
                    return;
                }
                final int displayOrientation = computeDisplayOrientation(orientation);
                new StringBuilder().append("").append(displayOrientation);

                if(lastDisplayOrientation == displayOrientation){
                    return;
                }
                lastDisplayOrientation = displayOrientation;
                setDisplayOrientation(displayOrientation);
            }
        };
    }

    /**
     * Rounds the sensor angle to the nearest multiple of 90 and combines it with the camera's
     * mounting orientation, querying CameraInfo on every event. 130 rounds via 175 / 90 = 1 to 90,
     * and 330 via 375 / 90 = 4 to 360. For a back sensor of 90 and 360, (90 + 360) % 360 = 90. For
     * a front sensor of 270 and 90, (270 - 90 + 360) % 360 = 180.
     */
    private int computeDisplayOrientation(int screenOrientation){
        // android screen orientation
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId,info);

        // round screen orientation
        screenOrientation += 45;
        screenOrientation /= 90;
        screenOrientation *= 90;

        // calculate display rotation
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            return  (info.orientation - screenOrientation + 360) % 360;
        }else{
            return (info.orientation + screenOrientation) % 360;
        }
    }
    public void stop(){
        listener.disable();
    }

    void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;

    }

    /**
     * The listener is enabled before cameraId is assigned, so any event handled in between uses
     * the previous id.
     */
    public void start(int cameraId) {
        listener.enable();
        this.cameraId = cameraId;
    }

    private final OrientationEventListener listener;
    private int displayOrientation = 0;
    private int cameraId = 0;

    public int getDisplayOrientation() {
        return displayOrientation;
    }
}

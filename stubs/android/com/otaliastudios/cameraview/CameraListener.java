// Stand-in for CameraView 1.x's CameraListener (com.otaliastudios:cameraview 1.x, not served):
// receives, on the main thread, the opened camera, each picture (JPEG bytes) and each recorded
// video file.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}

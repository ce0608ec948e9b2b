// Stand-in for CameraView 1.x's CameraOptions (com.otaliastudios:cameraview 1.x, not served): what
// the opened camera offers; the stand-in camera has nothing to tell.
package com.otaliastudios.cameraview;

public class CameraOptions {

    CameraOptions() {
    }
}

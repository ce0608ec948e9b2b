// Stand-in for CameraView 1.x's Size (com.otaliastudios:cameraview 1.x, not served): the picture
// size that CameraView.getPictureSize hands back; the app only keeps it, so it carries nothing.
package com.otaliastudios.cameraview;

public class Size {

    Size() {
    }
}

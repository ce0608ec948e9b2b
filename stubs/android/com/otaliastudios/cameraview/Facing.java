// Stand-in for CameraView 1.x's Facing (com.otaliastudios:cameraview 1.x, not served): which camera
// the stand-in CameraView pretends to use.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}

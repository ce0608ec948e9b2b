// Stand-in for CameraView 1.x's Flash (com.otaliastudios:cameraview 1.x, not served): the flash
// modes that CameraActivity switches between.
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO
}

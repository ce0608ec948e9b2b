// Stand-in for CameraView 1.x's VideoQuality (com.otaliastudios:cameraview 1.x, not served): the
// requested video quality; the stand-in records one fixed size.
package com.otaliastudios.cameraview;

public enum VideoQuality {
    HIGHEST
}

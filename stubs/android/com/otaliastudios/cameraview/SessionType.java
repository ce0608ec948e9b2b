// Stand-in for CameraView 1.x's SessionType (com.otaliastudios:cameraview 1.x, not served): whether
// the next capture is a picture or a video.
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}

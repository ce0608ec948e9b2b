// Stand-in for CameraView 1.x's Size (com.otaliastudios:cameraview 1.x, not served): a picture size
// in pixels.
package com.otaliastudios.cameraview;

public class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

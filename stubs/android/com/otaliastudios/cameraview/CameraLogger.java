// Stand-in for CameraView 1.x's CameraLogger (com.otaliastudios:cameraview 1.x, not served): keeps
// the log level that the app sets.
package com.otaliastudios.cameraview;

public final class CameraLogger {

    public static final int LEVEL_VERBOSE = 0;

    // Until the app sets a level, the stand-in CameraView logs nothing.
    static int level = Integer.MAX_VALUE;

    private CameraLogger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }
}

// Stand-in for CameraView 1.x (com.otaliastudios:cameraview 1.x, not served). There is no camera
// behind it: the view is a dark frame. capturePicture() hands the listeners a JPEG that it draws
// itself (Bitmap.compress at the set JPEG quality); a video capture records frames that it draws
// onto a MediaRecorder surface (API 21 and up) into an MP4 in the cache folder, stopped by
// stopCapturingVideo(), stop() or the maximum duration, and hands the listeners that file.
package com.otaliastudios.cameraview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";
    private static final int PICTURE_WIDTH = 480, PICTURE_HEIGHT = 640;
    private static final int VIDEO_WIDTH = 480, VIDEO_HEIGHT = 640, VIDEO_FPS = 15;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private SessionType sessionType = SessionType.PICTURE;
    private VideoQuality videoQuality = VideoQuality.HIGHEST;
    private int jpegQuality = 80;
    private int videoMaxDuration;
    private MediaRecorder recorder;
    private File videoFile;
    private long recordStart;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(30, 30, 30));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32);
    }

    private void log(String message) {
        if (CameraLogger.level <= CameraLogger.LEVEL_VERBOSE) {
            Log.v(TAG, message);
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Posts onCameraOpened to the main thread with no device behind it, while CameraView opens a
     * real camera before calling it.
     */
    public void start() {
        log("start, facing " + facing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onCameraOpened(new CameraOptions());
                }
            }
        });
    }

    public void stop() {
        log("stop");
        if (isCapturingVideo()) {
            stopCapturingVideo();
        }
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public Flash getFlash() {
        return flash;
    }

    /**
     * The flash is only stored and logged and never fires, unlike CameraView.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    /**
     * Flips only the drawn scene's colour and label, while CameraView switches to the other
     * physical camera.
     */
    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * The quality is only logged, so every video is 480x640 at 15 fps, unlike CameraView, which
     * sizes the video by the quality.
     */
    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    /** In milliseconds; 0 or less records until stopped. */
    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    /**
     * Always returns an empty Size with no dimensions, while CameraView reports the camera's
     * chosen picture size.
     */
    public Size getPictureSize() {
        return new Size();
    }

    /** Draws the stand-in scene: a facing-dependent colour with the camera name and a caption. */
    private void drawScene(Canvas canvas, String caption) {
        canvas.drawColor(facing == Facing.BACK ? Color.rgb(60, 90, 120) : Color.rgb(90, 120, 60));
        canvas.drawText(facing + " camera", 24, 48, textPaint);
        canvas.drawText(caption, 24, 96, textPaint);
    }

    /**
     * Draws a still image on the calling thread instead of shooting one; only the listener calls
     * are posted.
     */
    public void capturePicture() {
        log("capturePicture, flash " + flash + ", session " + sessionType);
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        drawScene(new Canvas(bitmap), DateFormat.getDateTimeInstance().format(new Date()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(jpeg);
                }
            }
        });
    }

    public boolean isCapturingVideo() {
        return recorder != null;
    }

    public void startCapturingVideo() {
        // Does nothing below Lollipop because frames are drawn onto a recorder Surface, while
        // CameraView records camera video on older releases too.
        if (recorder != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        log("startCapturingVideo, quality " + videoQuality);
        videoFile = new File(getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            recorder.setVideoFrameRate(VIDEO_FPS);
            recorder.setVideoEncodingBitRate(1000000);
            recorder.setOutputFile(videoFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "Cannot record", e);
            recorder.release();
            recorder = null;
            return;
        }
        recordStart = SystemClock.uptimeMillis();
        handler.post(drawFrame);
        if (videoMaxDuration > 0) {
            handler.postDelayed(maxDurationReached, videoMaxDuration);
        }
    }

    private final Runnable drawFrame = new Runnable() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            try {
                Surface surface = recorder.getSurface();
                Canvas canvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? surface.lockHardwareCanvas() : surface.lockCanvas(null);
                drawScene(canvas, "REC " + (SystemClock.uptimeMillis() - recordStart) / 1000 + " s");
                surface.unlockCanvasAndPost(canvas);
                handler.postDelayed(this, 1000 / VIDEO_FPS);
            } catch (Exception e) {
                Log.e(TAG, "Cannot draw a video frame", e);
            }
        }
    };

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            stopCapturingVideo();
        }
    };

    public void stopCapturingVideo() {
        if (recorder == null) {
            return;
        }
        log("stopCapturingVideo");
        handler.removeCallbacks(drawFrame);
        handler.removeCallbacks(maxDurationReached);
        boolean recorded;
        try {
            recorder.stop();
            recorded = videoFile.length() > 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "Recording failed", e);
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (!recorded) {
            videoFile.delete();
            return;
        }
        final File video = videoFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onVideoTaken(video);
                }
            }
        });
    }
}

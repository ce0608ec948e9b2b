/*
 * Runs a full-screen capture screen on CameraView. A tap on the preview takes a photo, a long
 * press records a video under a countdown, and the gallery button picks an existing image or
 * video. Photos are written as JPEG in a background task and then opened in the CropImage screen.
 * Cropped images, recorded videos and picked videos all end with setResult on an intent carrying
 * "type", "thumbFilename" and, for video, "selectFile", followed by finish(). The flags
 * mCapturingPicture, mCapturingVideo and isRecording are shared by the click handlers, the camera
 * callbacks and the timer so that only one capture runs at a time.
 */
package com.braveza.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.VideoQuality;
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.GetRealPath;
import com.braveza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CameraActivity extends AppCompatActivity {
    private static final String TAG = "CameraActivity";
    private CameraView camera;
    private ImageView open_gallery;
    private ImageView imgFlashOnOff, switchCamera;
    private ImageView imgCapture;
    private TextView counter;
    /**
     * Set when a photo capture starts and reset to 0 once the picture is handed to the save task;
     * 0 means no start time is recorded.
     */
    private long mCaptureTime;
    /**
     * Picture size read at capture time and cleared to null after each picture.
     */
    private Size mCaptureNativeSize;
    /**
     * True from capturePhoto until onPicture, and blocks a second photo or a camera switch in
     * between.
     */
    private boolean mCapturingPicture;
    /**
     * True from captureVideo until onVideo; while it is set, onPicture drops any JPEG it receives.
     */
    private boolean mCapturingVideo;
    /**
     * A new timer is created for each recording; exitTheVideo cancels it only while the camera
     * reports a video capture.
     */
    public CountDownTimer countDownTimer;
    /**
     * Decides whether a tap on the preview takes a photo (false) or stops the running recording
     * (true).
     */
    boolean isRecording = false;
    private LinearLayout cameraLayout;
    /**
     * "single" makes the result intent name SingleRoomActivity; any other value names
     * BaseActivity.
     */
    private String activityType = "";
    /**
     * "1" limits the gallery to images and "0" enables long-press video; no other value is
     * checked.
     */
    private String soundRecord = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitTheVideo();
        isRecording = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.start();
        isRecording = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.destroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(16777216, 16777216);
        setContentView(R.layout.activity_camera);
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
        if (getIntent() != null) {
            // getStringExtra returns null when an extra is absent, and that null replaces the
            // empty default.
            activityType = getIntent().getStringExtra("activity");
            soundRecord = getIntent().getStringExtra("soundRecord");
        }

        camera = (CameraView) findViewById(R.id.camera);
        camera.setVideoQuality(VideoQuality.HIGHEST);
        camera.setJpegQuality(100);
        counter = findViewById(R.id.textCounter);
        imgFlashOnOff = (ImageView) findViewById(R.id.imgFlashOnOff);
        open_gallery = findViewById(R.id.open_gallery);
        cameraLayout = findViewById(R.id.cameraLayout);
        // The counter stays hidden until startCountDown shows it.
        counter.setVisibility(View.INVISIBLE);
        if (BuddyUtils.is_influential.equalsIgnoreCase("yes")) {
            // The limit is given in milliseconds from a value in seconds, so 30 becomes 30000 ms.
            // captureVideo starts its countdown one second longer than this.
            camera.setVideoMaxDuration(BuddyUtils.celeb_video_record * 1000);
        } else {
            camera.setVideoMaxDuration(BuddyUtils.voiz_video_record * 1000);
        }
        // Routes finished pictures to onPicture and finished recordings to onVideo.
        camera.addCameraListener(new CameraListener() {

            public void onCameraOpened(CameraOptions options) {

            }

            public void onPictureTaken(byte[] jpeg) {
                onPicture(jpeg);
            }


            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                onVideo(video);

            }
        });

        // Every session starts in AUTO; captureVideo resets the flash to AUTO again.
        setFlashAutoMode();

        imgFlashOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap swaps ON and OFF. From AUTO, the first tap turns the flash ON.
                if (camera.getFlash() == Flash.ON) {
                    camera.setFlash(Flash.OFF);
                    imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
                } else if (camera.getFlash() == Flash.OFF) {
                    camera.setFlash(Flash.ON);
                    imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on));
                } else if (camera.getFlash() == Flash.AUTO) {
                    camera.setFlash(Flash.ON);
                    imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on));
                }
            }
        });

        switchCamera = (ImageView) findViewById(R.id.imgChangeCamera);
        imgCapture = (ImageView) findViewById(R.id.imgCapture);

        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCamera();
            }
        });

        // Both branches use request code 506, which onActivityResult matches. Below API 19 a
        // GET_CONTENT chooser is used, and from 19 on OPEN_DOCUMENT is used with an explicit MIME
        // list.
        open_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundRecord.equalsIgnoreCase("1")) {
                    if (Build.VERSION.SDK_INT < 19) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select"), 506);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                        startActivityForResult(intent, 506);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < 19) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/* video/*");
                        startActivityForResult(Intent.createChooser(intent, "Select"), 506);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The base type is image only, but EXTRA_MIME_TYPES below adds video to
                        // what the picker offers.
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                        startActivityForResult(intent, 506);
                    }
                }

            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ");
                if (!isRecording) {
                    camera.setSessionType(SessionType.PICTURE);
                    capturePhoto();
                } else {
                    exitTheVideo();
                }
            }
        });

        cameraLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (soundRecord.equalsIgnoreCase("0")) {
                    Log.e(TAG, "onLongClick: ");
                    camera.setSessionType(SessionType.VIDEO);
                    captureVideo();
                }
                return false;
            }
        });


    }

    /**
     * Puts the camera in AUTO and keeps the button icon in step with it.
     */
    private void setFlashAutoMode() {
        camera.setFlash(Flash.AUTO);
        imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto));
    }

    /**
     * Clears both recording flags first so a new capture can start even if saving fails below. Any
     * exception finishes the activity without setting a result.
     */
    private void onVideo(File video) {
        mCapturingVideo = false;
        isRecording = false;
        try {

            // Base folder on external storage, shared with photo files and thumbnails.
            File storageCall = new File(Environment.getExternalStorageDirectory() + "/VoizAppCamera");
            if (!storageCall.exists()) {
                storageCall.mkdirs();
            }
            // The subfolder name is built from the storage-state string plus "/VoizAppVideo", and
            // mkdirs creates every level of it.
            File selectedFileDir = new File(storageCall, Environment.getExternalStorageState() + "/VoizAppVideo");
            if (!selectedFileDir.exists()) {
                selectedFileDir.mkdirs();
            }

            Intent intent = null;
            if (activityType.equalsIgnoreCase("single")) {
                intent = new Intent(CameraActivity.this, SingleRoomActivity.class);
            } else {
                intent = new Intent(CameraActivity.this, BaseActivity.class);
            }
            // The thumbnail name and the copy name each call currentTimeMillis separately, so
            // their timestamps can differ.
            String thumb = "Thumb_" + System.currentTimeMillis();
            File userThumbFilename = new File(storageCall.getAbsolutePath(), thumb + ".PNG");
            File selectFile = new File(selectedFileDir.getAbsolutePath() + "/VoizAppVideo_" + System.currentTimeMillis() + ".mp4");
            File file = new File(video.getAbsolutePath());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String time;
            try {
                // use one of overloaded setDataSource() functions to set your data source
                retriever.setDataSource(CameraActivity.this, Uri.fromFile(file));
                time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                retriever.release();
            }
            // The duration metadata is in milliseconds and integer division floors it, so 2999 ms
            // gives 2 s and is rejected while 3000 ms gives 3 s and is kept.
            long timeInmillisec = Long.parseLong(time);
            int seconds = (int) (timeInmillisec / 1000);

            if (seconds >= 3) {
                // The recording is copied into the app folder, and the thumbnail is taken from the
                // original camera file.
                FileUtils.copyFile(file, selectFile);
                generateVideoThmb(video.getPath(), userThumbFilename);
                intent.putExtra("selectFile", selectFile.getPath());
                // Here thumbFilename carries the File object itself, while the gallery and crop
                // paths put a String path.
                intent.putExtra("thumbFilename", userThumbFilename);
                intent.putExtra("type",
                        "video");
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Clips under 3 s show a toast and finish without setting a result.
                BuddyUtils.ShowToast(getResources().getString(R.string.file_size));
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Flash, icon and isRecording are set before the guard, so if a capture is already running,
     * isRecording still becomes true and the next tap goes to exitTheVideo.
     */
    private void captureVideo() {
        setFlashAutoMode();
        imgCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_capture));
        isRecording = true;
        if (mCapturingPicture || mCapturingVideo) {
            return;
        }

        mCapturingVideo = true;
        camera.startCapturingVideo();
        // The countdown runs one second past the camera's own limit: with a 60 s limit it runs
        // 61000 ms. The camera therefore normally ends the clip itself, and exitTheVideo then
        // finds nothing capturing.
        if (BuddyUtils.is_influential.equalsIgnoreCase("yes")) {
            startCountDown((BuddyUtils.celeb_video_record + 1) * 1000);
        } else {
            startCountDown((BuddyUtils.voiz_video_record + 1) * 1000);
        }
    }

    /**
     * The argument is a duration in milliseconds, and ticks come every 1000 ms. Taps on the
     * preview stay disabled until the count reads 58.
     */
    private void startCountDown(long timeInSecond) {
        cameraLayout.setEnabled(false);
        counter.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(timeInSecond, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds remaining, floored, with one digit zero-padded: 7 shows "00:07"
                // and 42 shows "00:42".
                String value = String.valueOf(millisUntilFinished / 1000);
                if (value.length() <= 1) {
                    counter.setText("00:0" + value);
                } else {
                    counter.setText("00:" + value);
                }

                // Taps are re-enabled only when the displayed count reads exactly 58. With a 60 s
                // limit the timer starts at 61000 ms, so this happens about three seconds in.
                if (value.equalsIgnoreCase("58")) {
                    cameraLayout.setEnabled(true);
                }


            }

            public void onFinish() {
                // Calls exitTheVideo, which stops the recording only if the camera is still
                // capturing.
                counter.setText("00:00");
                exitTheVideo();
            }
        };
        countDownTimer.start();
    }

    /**
     * Called from back, from a tap during recording and from the timer's end. The capture icon is
     * reset every time, but the timer, the capture and the session type change only while the
     * camera reports a video in progress. Stopping the capture leads to onVideoTaken and then
     * onVideo.
     */
    private void exitTheVideo() {
        imgCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_capture));
        if (camera.isCapturingVideo()) {
            countDownTimer.cancel();
            camera.stopCapturingVideo();
            camera.setSessionType(SessionType.PICTURE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void toggleCamera() {
        // Ignored while a photo is pending. The toast names the facing that toggleFacing returns
        // after the switch.
        if (mCapturingPicture) return;
        switch (camera.toggleFacing()) {
            case BACK:
                message("Switched to back camera!", false);
                break;

            case FRONT:
                message("Switched to front camera!", false);
                break;
        }
    }

    private void message(String content, boolean important) {
        Toast.makeText(this, content, important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    private void capturePhoto() {
        // The event is logged on every call, before the guard, including taps that are then
        // ignored.
        AppController.AddFireBaseEvent("voiz_capture", TAG, "success");
        if (mCapturingPicture) return;
        mCapturingPicture = true;
        mCaptureTime = System.currentTimeMillis();
        mCaptureNativeSize = camera.getPictureSize();
        camera.capturePicture();

    }

    /**
     * Clears the photo flag first so the next tap can capture again. A picture that arrives while
     * a video is recording is dropped.
     */
    private void onPicture(byte[] jpeg) {
        mCapturingPicture = false;
        long captureTime = System.currentTimeMillis();
        if (mCapturingVideo) return;

        // A missing start time is approximated as 300 ms before arrival, and a missing size is
        // read again from the camera. Both are reset after the save task is queued so the next
        // capture starts clean.
        if (mCaptureTime == 0) mCaptureTime = captureTime - 300;
        if (mCaptureNativeSize == null) mCaptureNativeSize = camera.getPictureSize();
        new SavePhotoTask().execute(jpeg);
        mCaptureTime = 0;
        mCaptureNativeSize = null;
    }

    /**
     * Writes only the first byte array passed to execute. On success it opens the crop screen,
     * whose result comes back through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    @SuppressLint("StaticFieldLeak")
    class SavePhotoTask extends AsyncTask<byte[], String, String> {


        @Override
        protected String doInBackground(byte[]... jpeg) {

            File picDir = new File(Environment.getExternalStorageDirectory() + "/VoizAppCamera");
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            // The file name carries the save time in milliseconds, so each photo gets a new file
            // in the shared folder.
            String imagePath = picDir.getPath() + "/Voiz_img_" + System.currentTimeMillis() +
                    ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                try {
                    fos.write(jpeg[0]);
                } finally {
                    // The stream is closed even when write throws. An IOException is logged and
                    // the crop screen is not opened.
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("PictureDemo", "Exception in photoCallback", e);
                return null;
            }
            CropImage.activity(Uri.fromFile(new File(imagePath)))
                    .setActivityTitle("Crop").start(CameraActivity.this);

            return null;
        }


    }

    /**
     * Writes a square PNG frame of the video to userThumbFilename. Any failure, including a null
     * frame from createVideoThumbnail, is caught and printed, and callers still pass the thumbnail
     * path on even when no file was written.
     */
    public void generateVideoThmb(String filePath, File userThumbFilename) {
        try {
            // MINI_KIND: 512 x 384
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);

            FileOutputStream out = new FileOutputStream(userThumbFilename);
            try {
                // Width is used for both sides, so the frame is scaled to fill and centre-cropped
                // to a square. A 512x384 frame becomes about 683x512, then 512x512.
                bitmap = ThumbnailUtils.extractThumbnail(
                        bitmap, bitmap.getWidth(), bitmap.getWidth());

                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cropped image returns as "type" image with its path in "thumbFilename". A
            // cancelled crop does nothing, and the camera screen stays open.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String path = resultUri.getPath();
                Intent intent = null;
                if (activityType.equalsIgnoreCase("single")) {
                    intent = new Intent(CameraActivity.this, SingleRoomActivity.class);
                } else {
                    intent = new Intent(CameraActivity.this, BaseActivity.class);
                }

                intent.putExtra("type", "image");
                intent.putExtra("thumbFilename", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();
                // A crop error shows a toast and leaves the screen open.
                BuddyUtils.ShowToast(getResources().getString(R.string.unableToPickImage));
            }
        }
        if (resultCode == RESULT_OK && requestCode == 506) {
            try {
                Uri selectedFile = data.getData();
                Log.e(TAG, "onActivityResult: " + selectedFile.toString());
                selectedFile = data.getData(); //The uri with the location of the file
                // The DATA and MIME_TYPE columns are queried, but only MIME_TYPE is read, to
                // decide between the image and video paths.
                String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
                Cursor cursor = getContentResolver().query(selectedFile, filePathColumn, null, null, null);
                String mimeType;
                try {
                    cursor.moveToFirst();
                    mimeType = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
                } finally {
                    // The cursor is closed even when reading the first row throws. Any exception
                    // in this branch is printed, and the activity stays open.
                    if (cursor != null) cursor.close();
                }
                // A picked image goes to the crop screen and returns through the crop branch
                // above. A type that is neither image nor video is ignored.
                if (mimeType.startsWith("image")) {
                    String filePath = GetRealPath.getRealPathFromUri(this, selectedFile);
                    File selectFile = new File(filePath);
                    CropImage.activity(Uri.fromFile(selectFile))
                            .setActivityTitle("Crop").start(this);
                } else if (mimeType.startsWith("video")) {
                    Intent intent = null;
                    if (activityType.equalsIgnoreCase("single")) {
                        intent = new Intent(CameraActivity.this, SingleRoomActivity.class);
                    } else {
                        intent = new Intent(CameraActivity.this, BaseActivity.class);
                    }
                    String filePath = GetRealPath.getRealPathFromUri(CameraActivity.this, selectedFile);
                    File selectFile = new File(filePath);
                    long file_size = selectFile.length() / 1024;
                    long fileSizeInMB = file_size / 1024;
                    intent.putExtra("type",
                            "video");
                    // The same folder layout as onVideo. The picked file is copied into it, and
                    // the thumbnail is built from the source path rather than the copy.
                    File storageCall = new File(Environment.getExternalStorageDirectory() + "/VoizAppCamera");
                    if (!storageCall.exists()) {
                        storageCall.mkdirs();
                    }
                    File selectedFileDir = new File(storageCall, Environment.getExternalStorageState() + "/VoizAppVideo");
                    if (!selectedFileDir.exists()) {
                        selectedFileDir.mkdirs();
                    }
                    File selectFile_copy = new File(selectedFileDir.getAbsolutePath() + "/VoizAppVideo_" + System.currentTimeMillis() + ".mp4");
                    FileUtils.copyFile(selectFile, selectFile_copy);
                    intent.putExtra("selectFile", selectFile_copy.getPath());
                    String thumb = "Thumb_" + System.currentTimeMillis();
                    File userThumbFilename = new File(storageCall.getAbsolutePath(), thumb + ".PNG");
                    generateVideoThmb(filePath, userThumbFilename);
                    Log.e(TAG, "onVideoRecorded: " + userThumbFilename.getPath());
                    intent.putExtra("thumbFilename", userThumbFilename.getPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

package com.braveza.Buddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braveza.Activity.StripePayment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide helpers: stored keys, logging and toasts, fonts, dialogs, view backgrounds, image
 * loading, dates, media files, the premium prompts and the shared flags and limits.
 */
public class BuddyUtils {

    private static final String TAG = "BuddyUtils";
    private static final String PREFS_NAME = "BuddyPrefs";

    /** Media prefix: the bucket follows it after a "/", as AWS_ENDPOINT/bucket/key. */
    public static final String AWS_ENDPOINT = System.getProperty("braveza.media_url", "http://203.0.113.10:3003/media");
    public static final String IMAGE_BUCKET_NAME = "images";
    public static final String SOUND_BUCKET_NAME = "sounds";
    public static final String VIDEO_BUCKET_NAME = "videos";
    /** Public URL prefixes; the file name is appended directly. */
    public static final String CF_IMAGE_BUCKET_NAME = AWS_ENDPOINT + "/" + IMAGE_BUCKET_NAME + "/";
    public static final String CF_SOUND_BUCKET_NAME = AWS_ENDPOINT + "/" + SOUND_BUCKET_NAME + "/";
    public static final String CF_VIDEO_BUCKET_NAME = AWS_ENDPOINT + "/" + VIDEO_BUCKET_NAME + "/";

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.braveza";
    /** Room id of the support room opened from the settings. */
    public static final String VOIZ_CARE = "1";

    /** "yes" when the signed-in user is influential. */
    public static String is_influential = "no";
    // Recording limits in seconds.
    public static int record_timing = 60;
    public static int normal_user_voice_record_timing = 30;
    public static int influential_voiz_record_comment = 60;
    public static int voiz_record_comment = 30;
    // CameraActivity unlocks the stop tap at "58" of its (limit + 1) s countdown: both are 60.
    public static int celeb_video_record = 60;
    public static int voiz_video_record = 60;

    // Reload flags shared between screens.
    public static int comment_reload = 0;
    public static int profileLoad = 0;
    public static int scrollReload = 0;
    public static int singleRoomReload = 0;
    public static int roomType = 0;

    private static Typeface avenirHeavy, avenirMedium;
    private static Toast singleToast;

    /**
     * Stored key names and the player event codes. The player codes stay clear of 0 and 1, which
     * PlayerEventStatus also carries for other requests.
     */
    public static class Cons {
        public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
        public static final String USER_ID = "USER_ID";
        public static final String USER_NAME = "USER_NAME";
        public static final String USER_IMAGE = "USER_IMAGE";
        public static final String ALREADY_LOGIN = "ALREADY_LOGIN";
        public static final String FIRST_SIGN_UP = "FIRST_SIGN_UP";
        public static final String SHOW_WALK_THROUGH = "SHOW_WALK_THROUGH";
        public static final String LAST_TEN_MSG = "LAST_TEN_MSG";
        public static final String COUNTRY_CODE = "COUNTRY_CODE";
        public static final String notification_data = "notification_data";
        public static final String BUILD_UPDATE = "BUILD_UPDATE";
        public static final String NOTIFICATION_CURRENT_TAB = "NOTIFICATION_CURRENT_TAB";
        public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
        public static final String APP_TIME = "APP_TIME";

        public static final int PlayerInit = 101;
        public static final int PlayerStart = 102;
        public static final int PlayerStop = 103;
        public static final int PlayerError = 104;
        public static final int PlayException = 105;

        // Sources of the player events, as MusicPlayer's activityType.
        public static final int adapter = 0;
        public static final int activity = 2;
    }

    /** Full-screen dialog without a title; the layout set on it fills the window. */
    public static class FullViewDialog extends Dialog {
        public FullViewDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null)
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        /** Set on start: a floating window's size is reset to wrap_content when its content is set. */
        @Override
        protected void onStart() {
            super.onStart();
            if (getWindow() != null)
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The same dialog for forms: the window resizes above the keyboard. */
    public static class FullViewDialogNew extends FullViewDialog {
        public FullViewDialogNew(Context context) {
            super(context);
            if (getWindow() != null)
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    // ---- Stored keys ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" for a key never set. */
    public static String getKey(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putKey(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void ClearAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static boolean EqualID(Context context, String id) {
        return getKey(context, Cons.USER_ID).equalsIgnoreCase(id);
    }

    // ---- Logging and toasts ----

    public static void LogDebugMessage(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogErrorMessage(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ShowToast(String msg) {
        Toast.makeText(AppController.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** Toast shown on the main thread, whichever thread calls. */
    public static void ShowUIToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Replaces the toast shown by the previous call. */
    public static void showSingleToast(String msg) {
        if (singleToast != null)
            singleToast.cancel();
        singleToast = Toast.makeText(AppController.getContext(), msg, Toast.LENGTH_SHORT);
        singleToast.show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- Fonts ----

    public static Typeface Avenir_Heavy(Context context) {
        if (avenirHeavy == null)
            avenirHeavy = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Heavy.ttf");
        return avenirHeavy;
    }

    public static Typeface Avenir_Medium(Context context) {
        if (avenirMedium == null)
            avenirMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Medium.ttf");
        return avenirMedium;
    }

    // ---- Windows and keyboard ----

    /** Only sets window flags, so it may run before super.onCreate and setContentView. */
    public static void fullSplashScreenWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void HideKeyBoard(Activity activity) {
        if (activity == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- View backgrounds ----

    private static float dp(View view, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }

    private static void setBackground(View view, int fillColor, int strokeColor, float[] radii) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radii);
        shape.setColor(fillColor);
        shape.setStroke((int) dp(view, 1), strokeColor);
        view.setBackgroundDrawable(shape);
    }

    private static float[] corners(float topRadius, float bottomRadius) {
        return new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
    }

    /** Rounded rectangle; a colour of 0 leaves the fill or the stroke transparent. */
    public static void customView(View view, int fillColor, int strokeColor) {
        setBackground(view, fillColor, strokeColor, corners(dp(view, 8), dp(view, 8)));
    }

    public static void BtnCustomView(View view, int fillColor, int strokeColor) {
        setBackground(view, fillColor, strokeColor, corners(dp(view, 5), dp(view, 5)));
    }

    /** Pill or circle: the radius is clamped to half the view's smaller side. */
    public static void FullRadiusCustomView(View view, int fillColor, int strokeColor) {
        setBackground(view, fillColor, strokeColor, corners(dp(view, 1000), dp(view, 1000)));
    }

    public static void RoomRadiusCustomView(View view, int fillColor, int strokeColor) {
        setBackground(view, fillColor, strokeColor, corners(dp(view, 12), dp(view, 12)));
    }

    public static void customViewBottomCornerRadius(View view, int fillColor, int strokeColor) {
        setBackground(view, fillColor, strokeColor, corners(0, dp(view, 8)));
    }

    public static void customViewTopTwoCornerRadius(View view, int fillColor, int strokeColor) {
        setBackground(view, fillColor, strokeColor, corners(dp(view, 8), 0));
    }

    // ---- Image loading ----

    /** Loads url into image; the progress view (may be null) shows until it ends, error on failure. */
    private static void load(Context context, String url, final View progress, ImageView image, Drawable error, RequestOptions options) {
        if (url == null || url.isEmpty() || url.equalsIgnoreCase("null")) {
            if (progress != null)
                progress.setVisibility(View.GONE);
            image.setImageDrawable(error);
            return;
        }
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).apply(options.error(error)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progress != null)
                    progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (progress != null)
                    progress.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
    }

    /** For CircleImageView: no cross-fade, which that view cannot draw. */
    public static void CircleViewImageLoader(Context context, String url, View progress, ImageView image, Drawable error) {
        load(context, url, progress, image, error, new RequestOptions().dontAnimate());
    }

    public static void NormalImageLoader(Context context, String url, View progress, ImageView image, Drawable error) {
        load(context, url, progress, image, error, new RequestOptions().centerCrop());
    }

    public static void NormalRoundImageLoader(Context context, String url, ImageView image) {
        int radius = (int) dp(image, 8);
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius))).into(image);
    }

    // ---- Dates: the server sends "yyyy-MM-dd HH:mm:ss" in UTC ----

    @Nullable
    private static Date parse(String createdAt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(createdAt);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Post time: "Just now", "5 mins ago", "2 hrs ago", "3 days ago", then "12 Mar 2019". */
    public static String PostDate(String createdAt) {
        Date date = parse(createdAt);
        if (date == null)
            return createdAt;
        long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (seconds < 60)
            return "Just now";
        if (seconds < 3600)
            return plural(seconds / 60, "min") + " ago";
        if (seconds < 86400)
            return plural(seconds / 3600, "hr") + " ago";
        if (seconds < 7 * 86400)
            return plural(seconds / 86400, "day") + " ago";
        return format(date, "dd MMM yyyy");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    /** Short notification time: "now", "5m", "2h", "3d", "2w", then "12 Mar". */
    public static String NotifyPostDate(String createdAt) {
        Date date = parse(createdAt);
        if (date == null)
            return createdAt;
        long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (seconds < 60)
            return "now";
        if (seconds < 3600)
            return (seconds / 60) + "m";
        if (seconds < 86400)
            return (seconds / 3600) + "h";
        if (seconds < 7 * 86400)
            return (seconds / 86400) + "d";
        if (seconds < 5 * 7 * 86400)
            return (seconds / (7 * 86400)) + "w";
        return format(date, "dd MMM");
    }

    /** Calendar date, e.g. "12 Mar 2019". */
    public static String GetDate(String createdAt) {
        Date date = parse(createdAt);
        return date == null ? createdAt : format(date, "dd MMM yyyy");
    }

    // ---- Media files, in the app's camera folder ----

    private static File newFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/VoizAppCamera");
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** A new empty image file for the camera to write into. */
    public static File saveImage() {
        return newFile("Voiz_img_" + System.currentTimeMillis() + ".jpg");
    }

    /** Path of a new file for an MPEG-4 voice recording. */
    public static String saveVoiceFile() {
        return newFile("Voiz_voice_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    // ---- Premium prompts: they only offer the payment screen, never the paid content ----

    private static void payDialog(final Context context, final String roomId, @Nullable final Activity leave) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.attention))
                .setMessage(context.getResources().getString(R.string.pay_msg))
                .setCancelable(leave == null);
        builder.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(context, StripePayment.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("room_id", roomId);
                context.startActivity(i);
                if (leave != null)
                    leave.finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (leave != null)
                    leave.finish();
            }
        });
        builder.show();
    }

    /** The row at position belongs to a premium room that the user has not bought. */
    public static void showPayAttention(Context context, int position, JSONArray rows) {
        payDialog(context, rows.optJSONObject(position).optString("room_id"), null);
    }

    /** Same, for the post in slot of the row's "arrayValue". */
    public static void ExPayAttention(Context context, int position, JSONArray rows, int slot) {
        payDialog(context, rows.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(slot).optString("room_id"), null);
    }

    /**
     * The screen's own content is premium and not bought: its posts or comments stay hidden, and
     * either answer leaves the screen.
     */
    public static void CommentPayAttention(JSONObject response, Activity activity) {
        payDialog(activity, response.optString("room_id", activity.getIntent().getStringExtra("room_id")), activity);
    }

    /**
     * Shown on each feed start. Nothing stored tells that the account is blocked, so it only
     * logs.
     */
    public static void ShowBlockDialog(Activity activity) {
        LogDebugMessage(TAG, "ShowBlockDialog: no block notice for " + activity);
    }

    // ---- Reactions ----

    /**
     * Reaction picker above anchor. Icons one to six send reaction ids 2 to 7, and the caller's row
     * is updated. type tells the row's list: 0 ScrollAdapter, 1 SingleRoomActivity, 3
     * PostDetailsAdapter (a comment: itemId is the comment id), 4 ProfileScrollAdapter. The count
     * rises only when there was no reaction before.
     */
    public static void setReactionsForAdapter(final Context context, View anchor, final String itemId, final ImageView icon,
                                              final String likeFlag, final int type, final JSONObject row,
                                              final TextView countView, final String reactionId) {
        View content = LayoutInflater.from(context).inflate(R.layout.reaction_layout_item, null);
        final PopupWindowHelper popup = new PopupWindowHelper(content);
        popup.showAsPopUp(anchor);

        int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six};
        for (int i = 0; i < ids.length; i++) {
            final int reaction = i + 2;
            content.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    setReaction(context, itemId, icon, likeFlag, type, row, countView, reactionId, reaction);
                }
            });
        }
    }

    private static void setReaction(Context context, String itemId, ImageView icon, String likeFlag, int type, JSONObject row,
                                    TextView countView, String reactionId, int reaction) {
        String flagKey = type == 3 ? "comment_like_flag" : "likeflag";
        String countKey = type == 3 ? "comment_likes" : "all_likes";
        try {
            int count = row == null ? 0 : row.optInt(countKey);
            if (reactionId.equalsIgnoreCase("0") || likeFlag.equalsIgnoreCase("0"))
                count++;
            countView.setText(String.valueOf(count));
            if (row != null) {
                row.put(flagKey, "1");
                row.put("reaction_id", String.valueOf(reaction));
                row.put(countKey, String.valueOf(count));
            }
            int[] icons = {R.drawable.ic_favorite_fill, R.drawable.cheers_claps, R.drawable.cheers_drink,
                    R.drawable.boo, R.drawable.shocked, R.drawable.bullshit};
            icon.setImageDrawable(context.getResources().getDrawable(icons[reaction - 2]));

            JSONObject object = new JSONObject();
            object.put(type == 3 ? "comment_id" : "post_id", itemId);
            object.put("reaction_id", reaction);
            object.put("status", "1");
            PostHelper.PostMethodWithOutProgress(context, type == 3 ? URLUtils.ADD_REMOVE_COMMENT_LIKES : URLUtils.ADD_REMOVE_LIKES,
                    object, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null)
                                LogDebugMessage("response", response.toString());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs the app from its launcher activity under Robolectric with native graphics, printing each
 * screen's class name and visible texts and saving the screen as a PNG. start follows a fixed
 * path. A first launch lands on a screen that is cast to the sign-up screen and filled in. The
 * code from the OTP dialog is read back from BackendServer. A second launch shows where the
 * launcher routes once sign-up is done. launch, dialogWith and show all go through waitFor before
 * they read shadow state.
 */
package com.braveza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.Activity.SignUpActivity;
import com.braveza.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): the backend stand-in starts, the launcher
 * activity runs, and each screen it lands on is printed (class and visible texts) and saved as a PNG in
 * target/screens: first on a fresh install, then after signing up through the sign-up screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at http://127.0.0.1:" + BackendServer.port() + "/");
        Activity screen = launch();
        show(screen, "1-fresh-install");

        // The cast holds only while a fresh install routes to the sign-up screen; any other first
        // screen fails here with a ClassCastException.
        SignUpActivity signUp = (SignUpActivity) screen;
        ((TextView) signUp.findViewById(R.id.country_code)).setText("44");
        ((TextView) signUp.findViewById(R.id.mobile_number)).setText("7700900123");
        ((TextView) signUp.findViewById(R.id.user_name)).setText("ann");
        ((TextView) signUp.findViewById(R.id.user_passWord)).setText("secret1");
        signUp.findViewById(R.id.btn_sign_up).performClick();
        Dialog otp = dialogWith(R.id.otp_text);
        ((TextView) otp.findViewById(R.id.otp_text)).setText(BackendServer.lastOtp("447700900123"));
        otp.findViewById(R.id.confirm).performClick();
        // Confirming the OTP opens a further dialog; its OK button is waited for and clicked
        // before the relaunch, so sign-up has finished when the launcher routes again.
        dialogWith(R.id.ok_btn).findViewById(R.id.ok_btn).performClick();

        show(launch(), "2-after-sign-up");
    }

    private static Dialog dialogWith(int id) {
        // Checks the latest dialog and requires that it holds the wanted view, since an earlier
        // dialog can still be the latest one while the next is opening.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Activity launch() {
        // Clears intents started by an earlier launch so the peek below sees only the one this
        // splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> cls;
        try {
            // Only the class name is taken from the component; the intent itself is passed on so
            // the target activity gets the launcher's extras and data.
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== Screen " + name + ": " + activity.getClass().getName());
        System.out.print(texts);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screens.dir system property picks the folder, with target/screens when it is unset.
        File png = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped with all its children, so only texts that are on screen are
        // listed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are left out; each kept text goes on its own line, indented three
            // spaces, in depth-first order.
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

package com.braveza.Buddy;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for the background of the full-screen image dialogs: it is shrunk to a tenth
 * and stretched back with filtering, which smears out the detail.
 */
public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.1f;

    public static Bitmap blur(Context context, Bitmap image) {
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }
}

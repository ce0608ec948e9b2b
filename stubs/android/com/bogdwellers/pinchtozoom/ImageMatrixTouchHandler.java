// Stand-in for pinchtozoom's ImageMatrixTouchHandler (com.bogdwellers:pinchtozoom, not served): a
// touch listener for an ImageView that zooms its image matrix with a two-finger pinch (between the
// image's fitted size and 4 times that) and pans the zoomed image with one finger.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Takes over an ImageView on the first touch from that view: the matrix its scale type drew with
 * becomes zoom 1, and pinches scale around the fingers' focus within 1 to 4 times that. Coming
 * back to 1 restores that matrix and drops any pan, and one-finger drags pan only while zoomed.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private static final float MAX_ZOOM = 4f;

    private final Context context;
    private ScaleGestureDetector scaleDetector;
    private ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Matrix fitted = new Matrix();
    private float zoom = 1f;
    private float lastX, lastY;

    public ImageMatrixTouchHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
            return false;
        }
        if (view != imageView) {
            // Start from the matrix the current scale type draws with, then take it over.
            imageView = (ImageView) view;
            fitted.set(imageView.getImageMatrix());
            matrix.set(fitted);
            zoom = 1f;
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                    matrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
                    zoom = newZoom;
                    if (zoom == 1f) {
                        matrix.set(fitted);
                    }
                    imageView.setImageMatrix(matrix);
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (zoom > 1f) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        imageView.setImageMatrix(matrix);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return true;
    }
}

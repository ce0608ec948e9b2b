// Stand-in for Maps' GoogleMap (play-services-maps 16, not served). There are no map tiles: the
// view is a plain grid with a pin at the centre and the centre's coordinates. Dragging it pans the
// camera (by the degrees a pixel spans at the current zoom), and the idle listener is called when a
// drag or animateCamera ends, as after a camera move on a real map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import java.util.Locale;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0);
    private OnCameraIdleListener onCameraIdleListener;
    private MapView view;

    GoogleMap() {
    }

    View createView(Context context) {
        view = new MapView(context);
        return view;
    }

    /** The stand-in draws one kind of map only. */
    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in shows no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Moves at once (there is nothing to animate) and reports the camera idle. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        cameraMoved();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Removes markers and shapes; the stand-in map never draws any. */
    public void clear() {
    }

    /** Accepts the style; the stand-in's plain grid has nothing it restyles. */
    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    private void cameraMoved() {
        if (view != null) {
            view.invalidate();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private class MapView extends View {
        private final Paint grid = new Paint();
        private final Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private float lastX, lastY;

        MapView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(232, 236, 230));
            grid.setColor(Color.rgb(200, 205, 198));
            pin.setColor(Color.rgb(219, 68, 55));
            text.setColor(Color.DKGRAY);
            text.setTextSize(12 * density);
        }

        private double degreesPerPixel() {
            return 360.0 / (256 * density * Math.pow(2, cameraPosition.zoom));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float step = 64 * density;
            for (float x = 0; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), grid);
            }
            for (float y = 0; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, grid);
            }
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 8 * density, pin);
            LatLng target = cameraPosition.target;
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude),
                    8 * density, getHeight() - 8 * density, text);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    double dpp = degreesPerPixel();
                    LatLng target = cameraPosition.target;
                    double lat = Math.max(-85, Math.min(85, target.latitude + (event.getY() - lastY) * dpp));
                    double lng = ((target.longitude - (event.getX() - lastX) * dpp) + 540) % 360 - 180;
                    cameraPosition = new CameraPosition(new LatLng(lat, lng), cameraPosition.zoom, cameraPosition.tilt);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cameraMoved();
                    break;
                default:
                    break;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}

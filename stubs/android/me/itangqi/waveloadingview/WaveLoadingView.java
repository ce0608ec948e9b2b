// Stand-in for WaveLoadingView (me.itangqi.waveloadingview, not served): a circle filled from the
// bottom up to the progress value (0 to 100) in the theme's accent colour, with a moving wave on
// the surface while the view is shown.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final Path wave = new Path();
    private int progressValue;
    private float phase;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        // Layout attributes go only to View; the library's WaveLoadingView reads its own
        // attributes for colours, shape and titles, while this stub always uses the theme accent
        // or a fixed blue.
        super(context, attrs);
        TypedValue accent = new TypedValue();
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.rgb(0x21, 0x96, 0xF3);
        fill.setColor(color);
        fill.setAlpha(180);
        border.setColor(color);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 2 - border.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = w / 2, cy = h / 2;
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = progressValue > 0 && progressValue < 100 ? radius / 12 : 0;
        wave.reset();
        wave.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin((x - cx) / radius * Math.PI * 2 + phase));
        }
        wave.lineTo(cx + radius, cy + radius);
        wave.close();
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(wave, fill);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, border);
        if (amplitude > 0 && isShown()) {
            phase += 0.15f;
            postInvalidateOnAnimation();
        }
    }
}

// Stand-in for ExoPlayer's SimpleExoPlayerView (ExoPlayer 2.8 UI; the served ExoPlayer versions no
// longer have it): the black frame that the stand-in ExoPlayerHelper fills with Android's VideoView
// and its controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleExoPlayerView extends FrameLayout {

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}

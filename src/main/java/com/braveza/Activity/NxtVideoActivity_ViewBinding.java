/*
 * Connects NxtVideoActivity's annotated view fields to the views in its layout, and clears them
 * again on unbind. The one-argument constructor searches the activity's decor view. unbind can be
 * called only once, because it nulls the target and throws on a second call.
 */
package com.braveza.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.braveza.R;

public class NxtVideoActivity_ViewBinding implements Unbinder {
  private NxtVideoActivity target;

  @UiThread
  public NxtVideoActivity_ViewBinding(NxtVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NxtVideoActivity_ViewBinding(NxtVideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has a different type; the
    // quoted field name appears in that error.
    target.roomName = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomName'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", RelativeLayout.class);
    target.play_next_video = Utils.findRequiredViewAsType(source, R.id.play_next_video, "field 'play_next_video'", Button.class);
    target.exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoPlayerView, "field 'exoPlayerView'", SimpleExoPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NxtVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.roomName = null;
    target.btn_close = null;
    target.top_layout = null;
    target.play_next_video = null;
    target.exoPlayerView = null;
  }
}

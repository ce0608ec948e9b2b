/*
 * Fills VideoRedirectActivity's two bound view fields by looking up their ids under a root view,
 * and clears them again on unbind.
 */
package com.braveza.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.braveza.R;

public class VideoRedirectActivity_ViewBinding implements Unbinder {
  private VideoRedirectActivity target;

  @UiThread
  public VideoRedirectActivity_ViewBinding(VideoRedirectActivity target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoRedirectActivity_ViewBinding(VideoRedirectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing.
    target.exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoPlayerView, "field 'exoPlayerView'", SimpleExoPlayerView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRedirectActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exoPlayerView = null;
    target.btn_close = null;
  }
}

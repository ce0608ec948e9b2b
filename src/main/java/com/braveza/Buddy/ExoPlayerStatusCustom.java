/*
 * Declares four no-argument callbacks for player pause, resume, destroy and stop events.
 */
package com.braveza.Buddy;

public interface ExoPlayerStatusCustom {

    void onExoPause();
    void onExoResume();
    void onExoDestroy();
    void onExoStop();
}

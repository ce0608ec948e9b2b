package com.braveza.Buddy;

/**
 * EventBus event from MusicPlayer for a list row: a BuddyUtils.Cons player code, the source
 * (Cons.adapter) and the row position.
 */
public class PlayerEventAdapterStatus {

    private final int status;
    private final int adapter;
    private final int position;

    public PlayerEventAdapterStatus(int status, int adapter, int position) {
        this.status = status;
        this.adapter = adapter;
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public int getAdapter() {
        return adapter;
    }

    public int getPosition() {
        return position;
    }
}

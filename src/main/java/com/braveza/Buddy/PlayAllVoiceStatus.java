package com.braveza.Buddy;

/**
 * EventBus event from MusicPlayer's play-all list: a BuddyUtils.Cons player code and the list
 * position.
 */
public class PlayAllVoiceStatus {

    private final int status;
    private final int position;

    public PlayAllVoiceStatus(int status, int position) {
        this.status = status;
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }
}

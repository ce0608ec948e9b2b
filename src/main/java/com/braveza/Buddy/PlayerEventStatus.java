package com.braveza.Buddy;

/**
 * EventBus event from MusicPlayer for a single screen's player: a BuddyUtils.Cons player code and
 * the source (Cons.activity). The account screen also reads status 1 (contacts) and 0 (image).
 */
public class PlayerEventStatus {

    private final int status;

    public PlayerEventStatus(int status, int activity) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

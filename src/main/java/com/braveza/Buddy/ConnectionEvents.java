package com.braveza.Buddy;

/**
 * EventBus event. Posted by AppController when connectivity changes: status 1 online, 0 offline.
 */
public class ConnectionEvents {

    private final int status;

    public ConnectionEvents(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

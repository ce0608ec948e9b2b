package com.braveza.Buddy;

/**
 * EventBus event. Posted after a push notification is shown (status 1).
 */
public class NotificationStatus {

    private final int status;

    public NotificationStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

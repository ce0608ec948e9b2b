package com.braveza.Buddy;

/**
 * EventBus event. Asks the account screen to act; status 107 opens the contact list.
 */
public class ContactEventStatus {

    private final int status;

    public ContactEventStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Holds one address-book entry by id and display name, with lists of emails and phone numbers that
 * callers fill through addEmail and addNumber.
 */
package com.braveza.Contact;

import java.util.ArrayList;

public class Contact {

    public String id;
    public String name;

    public ArrayList<ContactEmail> emails;
    public ArrayList<ContactPhone> numbers;

    /**
     * Package-private, so entries are built inside this package; both lists start empty rather
     * than null.
     */
    Contact(String id, String name) {

        this.id = id;
        this.name = name;
        this.emails = new ArrayList<>();
        this.numbers = new ArrayList<>();
    }

    @Override
    public String toString() {

        // Only the first phone and the first email appear, giving the form name (number - type)
        // [address - type], and either bracket is left out when its list is empty.
        String output = name;

        if (numbers.size() > 0) {
            ContactPhone number = numbers.get(0);
            output += " (" + number.number + " - " + number.type + ")";
        }

        if (emails.size() > 0) {
            ContactEmail email = emails.get(0);
            output += " [" + email.address + " - " + email.type + "]";
        }

        return output;
    }

    public void addEmail(String address, String type) {
        emails.add(new ContactEmail(address, type));
    }

    public void addNumber(String number, String type) {
        numbers.add(new ContactPhone(number, type));
    }
}

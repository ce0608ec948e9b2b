/*
 * Holds one email address of a contact together with its type label.
 */
package com.braveza.Contact;

public class ContactEmail {

	public String address;
	public String type;

	ContactEmail(String address, String type) {

		this.address = address;
		this.type = type;
	}
}

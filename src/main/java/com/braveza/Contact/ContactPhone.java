/*
 * Plain holder of one phone number and its type label; only code in this package can construct it.
 */
package com.braveza.Contact;

public class ContactPhone {

	public String number;
	public String type;

	ContactPhone(String number, String type) {

		this.number = number;
		this.type = type;
	}
}

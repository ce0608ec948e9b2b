/*
 * Loads every entry of the device contacts provider into Contact objects, then attaches phone
 * numbers and email addresses from the provider's data tables. fetchAll queries the contacts table
 * first and builds a map from contact id to Contact. matchContactNumbers and matchContactEmails
 * then walk their own tables and use that map to attach each row to its owner. The three queries
 * run one after another on the calling thread, since loadInBackground is called directly.
 */
package com.braveza.Contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactFetcher {

	private final Context context;

	public ContactFetcher(Context context) {
		this.context = context;
	}

	/**
	 * Returns contacts in the provider's default order; numbers and emails land on the same
	 * objects through the shared map, so the returned list already carries them.
	 */
	public ArrayList<Contact> fetchAll() {

		String[] projectionFields = new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME
		};

		ArrayList<Contact> contactList = new ArrayList<Contact>();

		CursorLoader cursorLoader = new CursorLoader(
				context,
				ContactsContract.Contacts.CONTENT_URI,
				projectionFields, // the columns to retrieve
				null, // the selection criteria (none)
				null, // the selection args (none)
				null // the sort order (default)
		);

		Cursor c = cursorLoader.loadInBackground();

		// Keyed by the contact id string so later phone and email rows, which carry CONTACT_ID,
		// can find their owner; a duplicate id would replace the map entry while both objects stay
		// in the list.
		Map<String, Contact> contactsMap = new HashMap<String, Contact>(c.getCount());
		if (c.moveToFirst()) {

			int idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
			int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

			do {
				String contactId = c.getString(idIndex);
				String contactDisplayName = c.getString(nameIndex);

				Contact contact = new Contact(contactId, contactDisplayName);
				contactsMap.put(contactId, contact);
				contactList.add(contact);

			} while (c.moveToNext());
		}
		c.close();

		// Must run after the map is complete; phone and email rows whose contact is not in it are
		// dropped.
		matchContactNumbers(contactsMap);
		matchContactEmails(contactsMap);

		return contactList;
	}

	private void matchContactNumbers(Map<String, Contact> contactsMap) {
		// Get numbers
		final String[] numberProjection = new String[] {
				Phone.NUMBER,
				Phone.TYPE,
				Phone.CONTACT_ID,
		};

		Cursor phone = new CursorLoader(context,
				Phone.CONTENT_URI,
				numberProjection,
				null,
				null,
				null).loadInBackground();

		if (phone.moveToFirst()) {
			final int contactNumberColumnIndex = phone.getColumnIndex(Phone.NUMBER);
			final int contactTypeColumnIndex = phone.getColumnIndex(Phone.TYPE);
			final int contactIdColumnIndex = phone.getColumnIndex(Phone.CONTACT_ID);

			while (!phone.isAfterLast()) {
				final String number = phone.getString(contactNumberColumnIndex);
				final String contactId = phone.getString(contactIdColumnIndex);
				Contact contact = contactsMap.get(contactId);

				// Every path through the loop calls moveToNext, otherwise isAfterLast would never
				// turn true and the loop would not end.
				if (contact == null) {
					phone.moveToNext();
					continue;
				}

				final int type = phone.getInt(contactTypeColumnIndex);
				String customLabel = "Custom";
				// Turns the numeric type into a label from the system resources; customLabel is
				// used for the custom type.
				CharSequence phoneType = Phone.getTypeLabel(context.getResources(), type, customLabel);
				contact.addNumber(number, phoneType.toString());
				phone.moveToNext();
			}

		}
		phone.close();
	}

	private void matchContactEmails(Map<String, Contact> contactsMap) {
		final String[] emailProjection = new String[] {
				Email.DATA,
				Email.TYPE,
				Email.CONTACT_ID
		};

		Cursor email = new CursorLoader(context,
				Email.CONTENT_URI,
				emailProjection,
				null,
				null,
				null).loadInBackground();

		if (email.moveToFirst()) {
			// Email.DATA is the column that holds the address itself.
			final int contactEmailColumnIndex = email.getColumnIndex(Email.DATA);
			final int contactTypeColumnIndex = email.getColumnIndex(Email.TYPE);
			final int contactIdColumnIndex = email.getColumnIndex(Email.CONTACT_ID);

			while (!email.isAfterLast()) {
				final String address = email.getString(contactEmailColumnIndex);
				final String contactId = email.getString(contactIdColumnIndex);
				final int type = email.getInt(contactTypeColumnIndex);
				Contact contact = contactsMap.get(contactId);
				if (contact == null) {
					email.moveToNext();
					continue;
				}

				String customLabel = "Custom";
				CharSequence emailType = Email.getTypeLabel(context.getResources(), type, customLabel);
				contact.addEmail(address, emailType.toString());
				email.moveToNext();
			}

		}
		email.close();
	}

}

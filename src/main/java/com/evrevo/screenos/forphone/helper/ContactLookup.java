/*
 * Loads contacts from the system contacts provider into Contact objects. getAllContacts walks the
 * whole Contacts table sorted by display name, and findContact asks the PhoneLookup filter for the
 * contacts that match one number. Both read id, display name and photo URI from columns 0 to 2,
 * then call readDetails. readDetails runs two more queries keyed by the contact id, one for the
 * numbers and one for the email. Listing n contacts therefore costs 1 + 2n provider queries.
 */
package com.evrevo.screenos.forphone.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import com.evrevo.screenos.forphone.model.Contact;

import java.util.ArrayList;

/**
 * Reads the phone's contacts.
 */
public class ContactLookup {

    /**
     * Taken once in the constructor and shared by every query below.
     */
    private ContentResolver resolver;

    public ContactLookup(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * All contacts sorted by display name, each with its numbers (null when none) and first email.
     */
    public ArrayList<Contact> getAllContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the id, 1 the name and 2
        // the photo URI.
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_URI},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // A fresh cursor sits before its first row, so this loop visits each row once; an empty
        // provider gives an empty list, not null.
        while (c.moveToNext()) {
            Contact contact = new Contact();
            contact.setId(c.getLong(0));
            contact.setName(c.getString(1));
            contact.setPhotoUri(c.getString(2));
            readDetails(contact);
            contacts.add(contact);
        }
        c.close();
        return contacts;
    }

    // Adds the contact's numbers and first email.
    private void readDetails(Contact contact) {
        // Selection arguments must be strings, so contact id 7 becomes {"7"} and binds to
        // "contact_id = ?".
        String[] id = {"" + contact.getId()};
        Cursor phones = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.CONTACT_ID + " = ?", id, null);
        while (phones.moveToNext()) {
            // The list is created on the first number row only, so a contact without numbers keeps
            // phoneNumbers null.
            if (contact.getPhoneNumbers() == null) {
                contact.setPhoneNumbers(new ArrayList<String>());
            }
            contact.getPhoneNumbers().add(phones.getString(0));
        }
        phones.close();
        Cursor emails = resolver.query(Email.CONTENT_URI, new String[]{Email.ADDRESS},
                Email.CONTACT_ID + " = ?", id, null);
        // Only the first email row is read; with no rows the email keeps Contact's initial empty
        // string.
        if (emails.moveToFirst()) {
            contact.setEmail(emails.getString(0));
        }
        emails.close();
    }

    /**
     * The contact owning this number, or null.
     */
    public Contact findContact(String number) {
        // Uri.encode escapes the number, so characters such as '#' or '/' stay inside one path
        // segment of the filter URI.
        Cursor c = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
                PhoneLookup.PHOTO_URI}, null, null, null);
        Contact contact = null;
        // Only the first matching row is used, so when several contacts share the number the
        // provider's first one wins.
        if (c.moveToFirst()) {
            contact = new Contact();
            contact.setId(c.getLong(0));
            contact.setName(c.getString(1));
            contact.setPhotoUri(c.getString(2));
            readDetails(contact);
        }
        c.close();
        return contact;
    }
}

/*
 * Writes contacts through the phone's ContentResolver in two layers: a raw contact row, then one
 * Data row each for name, phone and email, linked by the raw contact id. addContact creates both
 * layers. updateContact rewrites the three Data rows by the aggregate contact id, and when a kind
 * is missing it inserts that row under the contact's first raw contact. deleteContact removes the
 * aggregate contact by id. Only the first phone number in the list is written.
 */
package com.evrevo.screenos.forphone.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.evrevo.screenos.forphone.model.Contact;

/**
 * Writes the phone's contacts.
 */
public class ContactDatabase {

    private ContentResolver resolver;

    public ContactDatabase(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Inserts a raw contact, then its name, first number and email.
     */
    public void addContact(Contact contact) {
        ContentValues values = new ContentValues();
        // A null account type and name keep the raw contact in the device's local store rather
        // than a synced account.
        values.putNull(RawContacts.ACCOUNT_TYPE);
        values.putNull(RawContacts.ACCOUNT_NAME);
        // parseId reads the new row id from the end of the returned uri; a null uri from a failed
        // insert throws here.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
        insertData(rawId, StructuredName.CONTENT_ITEM_TYPE, contact.getName());
        // Only element 0 is saved; an empty or null number list throws before the email row is
        // written.
        insertData(rawId, Phone.CONTENT_ITEM_TYPE, contact.getPhoneNumbers().get(0));
        insertData(rawId, Email.CONTENT_ITEM_TYPE, contact.getEmail());
    }

    private void insertData(long rawId, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mimetype);
        // DATA1 holds the main value of each kind: the display name, the number or the email
        // address.
        values.put(Data.DATA1, value);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * Updates the name, phone and email rows, inserting a row the contact lacks; true when a row
     * changed.
     */
    public boolean updateContact(Contact contact) {
        // + evaluates every operand, so all three updates run; for example, name 1, phone 1 and an
        // inserted email 1 give 3, which returns true.
        int rows = updateData(contact.getId(), StructuredName.CONTENT_ITEM_TYPE, contact.getName())
                + updateData(contact.getId(), Phone.CONTENT_ITEM_TYPE, contact.getPhoneNumbers().get(0))
                + updateData(contact.getId(), Email.CONTENT_ITEM_TYPE, contact.getEmail());
        return rows > 0;
    }

    /**
     * contactId is matched against Data.CONTACT_ID, the aggregate contact id, not a raw contact
     * id.
     */
    private int updateData(long contactId, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.DATA1, value);
        int rows = resolver.update(Data.CONTENT_URI, values,
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[]{"" + contactId, mimetype});
        // Updated rows mean this kind already exists, so no insert is needed.
        if (rows > 0) {
            return rows;
        }
        // The missing row goes under the contact's first raw contact; a contact with no raw
        // contacts gets nothing, and the method returns 0.
        Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + " = ?", new String[]{"" + contactId}, null);
        if (c.moveToFirst()) {
            insertData(c.getLong(0), mimetype, value);
            rows = 1;
        }
        c.close();
        return rows;
    }

    /**
     * Deletes the contact; true when it was removed.
     */
    public boolean deleteContact(long id) {
        // Deleting through Contacts.CONTENT_URI also removes the contact's raw contacts and their
        // data rows.
        return resolver.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                null, null) > 0;
    }
}

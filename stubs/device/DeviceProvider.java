/*
 * Routes each URI through MATCHER to one of four tables in the database onCreate builds; lookups
 * by phone number are filtered in Java with PhoneNumberUtils.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

/**
 * Stands in for the phone's own providers, which Robolectric lacks: contacts
 * ("com.android.contacts"), the call log ("call_log") and MediaStore images ("media"). One
 * in-memory SQLite database per registered authority, with the real column names. Register it
 * with Robolectric.setupContentProvider(DeviceProvider.class, authority).
 */
public class DeviceProvider extends ContentProvider {

    private static final int CONTACTS = 1, CONTACT_ID = 2, RAW_CONTACTS = 3, DATA = 4, PHONES = 5,
            EMAILS = 6, PHONE_LOOKUP = 7, CALLS = 8, IMAGES = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/emails", EMAILS);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("media", "external/images/media", IMAGES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " display_name TEXT, photo_uri TEXT)");
                d.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
                d.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, name TEXT, date INTEGER, type INTEGER)");
                d.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT, date_added INTEGER, bucket_display_name TEXT, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS:
                // Each contact has one raw contact, under the same id.
                return db.query("(SELECT _id, _id AS contact_id FROM contacts)", projection, selection,
                        selectionArgs, null, null, sortOrder);
            case PHONES:
                return queryData(Phone.CONTENT_ITEM_TYPE, projection, selection, selectionArgs);
            case EMAILS:
                return queryData(Email.CONTENT_ITEM_TYPE, projection, selection, selectionArgs);
            case PHONE_LOOKUP:
                // A contact matches when one of its numbers compares equal to the filter number.
                MatrixCursor result = new MatrixCursor(
                        new String[]{"_id", "display_name", "photo_uri", "number"});
                Cursor c = db.rawQuery("SELECT c._id, c.display_name, c.photo_uri, d.data1 FROM data d"
                        + " JOIN contacts c ON c._id = d.contact_id WHERE d.mimetype = ?",
                        new String[]{Phone.CONTENT_ITEM_TYPE});
                while (c.moveToNext()) {
                    if (PhoneNumberUtils.compare(c.getString(3), uri.getLastPathSegment())) {
                        result.addRow(new Object[]{c.getLong(0), c.getString(1), c.getString(2),
                                c.getString(3)});
                    }
                }
                c.close();
                return result;
            case CALLS:
                return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
            case IMAGES:
                return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                return null;
        }
    }

    /**
     * The sort order is not applied to phone and email queries here, unlike the Android contacts
     * provider, which honours it.
     */
    private Cursor queryData(String mimetype, String[] projection, String selection, String[] args) {
        String[] all = new String[(args == null ? 0 : args.length) + 1];
        all[0] = mimetype;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return db.query("data", projection, "mimetype = ?"
                + (selection == null ? "" : " AND (" + selection + ")"), all, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // Each raw contact makes its own contact, under the same id.
                return ContentUris.withAppendedId(uri, db.insert("contacts", "display_name", null));
            case DATA:
                values.put("contact_id", values.getAsLong("raw_contact_id"));
                long id = db.insert("data", null, values);
                updateNames();
                return ContentUris.withAppendedId(uri, id);
            case CALLS:
                return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
            case IMAGES:
                return ContentUris.withAppendedId(uri, db.insert("images", null, values));
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only data rows can be updated here, while the Android contacts provider also updates
        // contacts and raw contacts.
        if (MATCHER.match(uri) != DATA) {
            return 0;
        }
        int rows = db.update("data", values, selection, selectionArgs);
        updateNames();
        return rows;
    }

    // A contact's display name follows its structured name row.
    private void updateNames() {
        db.execSQL("UPDATE contacts SET display_name = (SELECT data1 FROM data WHERE"
                + " contact_id = contacts._id AND mimetype = ?) WHERE _id IN (SELECT contact_id"
                + " FROM data WHERE mimetype = ?)",
                new Object[]{StructuredName.CONTENT_ITEM_TYPE, StructuredName.CONTENT_ITEM_TYPE});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CONTACT_ID) {
            return 0;
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("data", "contact_id = ?", id);
        return db.delete("contacts", "_id = ?", id);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the Android contacts provider returns a MIME type for its URIs.
        return null;
    }
}

/*
 * Robolectric tests of MainActivity's contact screens, run against the fake DeviceProvider. setUp
 * starts the activity, saves three contacts through ContactDatabase and opens the contacts tab.
 * Each test then drives the UI through click, reading list rows, detail fields, started intents,
 * toasts and preferences. insertRawContact writes provider rows directly, to build contacts that
 * the app's own form would not produce. Row numbers rely on name order: "9 Lives", "Anna", "Bob"
 * are rows 0, 1 and 2, and a contact with an empty name sorts before them.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactDatabase;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.FavoriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import device.DeviceProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Registered before the activity is built, so its first contact query already hits the
        // fake provider.
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each entry is {name, number, email}. An empty email marks a contact without an address,
        // and "9 Lives" starts with a digit.
        String[][] people = {{"Anna", "5551234", "anna@example.com"}, {"Bob", "5559876", ""},
                {"9 Lives", "5550000", ""}};
        for (String[] p : people) {
            Contact c = new Contact();
            c.setName(p[0]);
            c.setPhoneNumbers(new ArrayList<>(Arrays.asList(p[1])));
            c.setEmail(p[2]);
            new ContactDatabase(activity).addContact(c);
        }
        // The contacts are saved after setup, and opening the tab then shows a list that includes
        // them.
        click(R.id.tab_contacts);
    }

    // Clicks the view (or the given row of a list) and lets the screen swap run.
    private void click(int id, int... row) {
        View v = activity.findViewById(id);
        // Without a row argument it is a plain click. Otherwise the list gets an item click with
        // no row view, and the row index serves as both position and id.
        if (row.length == 0) v.performClick(); else ((ListView) v).performItemClick(null, row[0], row[0]);
        // Runs posted main-looper work, such as fragment swaps, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Inserts a raw contact with these {mimetype, value} data rows, as another app would.
    private void insertRawContact(String[]... rows) {
        // Inserts an empty raw contact; parseId takes the new id from the end of the returned URI.
        long raw = ContentUris.parseId(activity.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            // Each data row is tied to that raw contact, and its value goes in DATA1; a null value
            // is stored as null.
            values.put(Data.RAW_CONTACT_ID, raw);
            values.put(Data.MIMETYPE, row[0]);
            values.put(Data.DATA1, row[1]);
            activity.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    @Test
    public void listShowsAllAndSearchNarrowsByName() {
        ListView list = activity.findViewById(R.id.lv_contacts);
        // The three contacts saved in setUp.
        assertEquals(3, list.getCount());
        EditText search = activity.findViewById(R.id.ed_search);
        // Only "Anna" remains, though it holds "An" and no lowercase "an", so the name filter
        // ignores case.
        search.setText("an");
        assertEquals(1, list.getCount());
        assertEquals("Anna", list.getItemAtPosition(0));
        search.setText("");
        assertEquals(3, list.getCount());
    }

    @Test
    public void addSavesContactShownInList() {
        click(R.id.img_add);
        ((EditText) activity.findViewById(R.id.ed_full_name)).setText("Carl");
        ((EditText) activity.findViewById(R.id.ed_tel)).setText("5554444");
        click(R.id.tv_done);
        ListView list = activity.findViewById(R.id.lv_contacts);
        assertEquals(4, list.getCount());
        // "Carl" sorts after "Bob", so it lands at row 3.
        assertEquals("Carl", list.getItemAtPosition(3));
    }

    @Test
    public void detailShowsContactAndRunsActions() {
        // Row 1 is Anna, since "9 Lives" sorts first.
        click(R.id.lv_contacts, 1);
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The round badge shows the first letter of the name.
        assertEquals("A", ((TextView) activity.findViewById(R.id.img_name)).getText().toString());
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.tv_tel)).getText().toString());
        ShadowActivity shadow = shadowOf(activity);
        click(R.id.img_call);
        // getNextStartedActivity removes the oldest recorded intent, so each check reads the
        // intent started by the click just before it.
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        click(R.id.img_sms);
        assertEquals("sms:5551234", shadow.getNextStartedActivity().getDataString());
        click(R.id.tv_sharec);
        // Share and mail start a chooser, and the actual intent sits in its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("5551234", share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.img_mail);
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anna@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(R.id.tv_addfavo);
        long id = new ContactLookup(activity).findContact("5551234").getId();
        // A favorite is stored under the contact id as text, with the id itself as the value.
        assertEquals(id, new FavoriteStore(activity).getFavorite("" + id));
        click(R.id.ln_back);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof ContactListFragment);
    }

    @Test
    public void blockThenUnblockChangesPreferenceAndLabel() {
        click(R.id.lv_contacts, 1);
        TextView block = activity.findViewById(R.id.tv_block);
        SharedPreferences prefs = activity.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        click(R.id.tv_block);
        // The block list is one string where a blocked number is followed by "_". Unblocking
        // removes the number entirely, and the label flips between strBlock and strUnBlock.
        assertTrue(prefs.getString("block", "").contains("5551234_"));
        assertEquals(activity.getString(R.string.strUnBlock), block.getText().toString());
        click(R.id.tv_block);
        assertFalse(prefs.getString("block", "").contains("5551234"));
        assertEquals(activity.getString(R.string.strBlock), block.getText().toString());
    }

    @Test
    public void initialOutsideLettersShowsHashAndMailNeedsAddress() {
        // Row 0 is "9 Lives"; '9' is not among SideBar's letters, so the badge shows "#".
        click(R.id.lv_contacts, 0);
        assertEquals("#", ((TextView) activity.findViewById(R.id.img_name)).getText().toString());
        click(R.id.img_mail);
        // An empty email string makes the mail action show a toast instead of starting an intent.
        assertEquals("No Email Address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactWithNoNameNumberOrEmailOpensAndEdits() {
        // No phone row is written, so this contact's phoneNumbers stays null, and its email row
        // holds null.
        insertRawContact(new String[]{StructuredName.CONTENT_ITEM_TYPE, ""}, new String[]{Email.CONTENT_ITEM_TYPE, null});
        // Reopening the tab reloads the list; the empty name sorts to row 0.
        click(R.id.tab_contacts);
        click(R.id.lv_contacts, 0);
        assertEquals("#", ((TextView) activity.findViewById(R.id.img_name)).getText().toString());
        for (int id : new int[]{R.id.img_sms, R.id.tv_sendmes, R.id.tv_sharec, R.id.tv_block}) {
            // Clears earlier toasts, so each check sees only the toast from this click.
            ShadowToast.reset();
            click(id);
            assertEquals("No Number!", ShadowToast.getTextOfLatestToast());
        }
        // None of the four actions started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.tv_edit);
        // The email field shows "" even though the email row holds null.
        assertEquals("", ((EditText) activity.findViewById(R.id.ed_email)).getText().toString());
    }

    @Test
    public void editCancelsSavesAndDeletes() {
        // Dan has a name and a number, and no email row
        insertRawContact(new String[]{StructuredName.CONTENT_ITEM_TYPE, "Dan"}, new String[]{Phone.CONTENT_ITEM_TYPE, "5553333"});
        click(R.id.tab_contacts);
        // Rows are now "9 Lives", "Anna", "Bob", "Dan", so Dan is row 3.
        click(R.id.lv_contacts, 3);
        click(R.id.tv_edit);
        // Cancelling the edit returns to the detail screen with the name unchanged.
        click(R.id.tv_cancle);
        assertEquals("Dan", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        click(R.id.ln_back);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof ContactListFragment);
        click(R.id.lv_contacts, 3);
        click(R.id.tv_edit);
        ((EditText) activity.findViewById(R.id.ed_full_name)).setText("Danny");
        ((EditText) activity.findViewById(R.id.ed_tel)).setText("5552222");
        ((EditText) activity.findViewById(R.id.ed_email)).setText("dan@example.com");
        click(R.id.tv_done);
        // "Danny" still sorts after "Bob", so it stays at row 3.
        assertEquals("Danny", ((ListView) activity.findViewById(R.id.lv_contacts)).getItemAtPosition(3));
        // Reads the saved data back from the provider by the new number, including an email Dan
        // had no row for before.
        Contact saved = new ContactLookup(activity).findContact("5552222");
        assertEquals("Danny", saved.getName());
        assertEquals("dan@example.com", saved.getEmail());
        click(R.id.lv_contacts, 3);
        click(R.id.tv_edit);
        // Deleting from the edit form returns to a list of three, with Bob last at row 2.
        click(R.id.tv_delete);
        ListView list = activity.findViewById(R.id.lv_contacts);
        assertEquals(3, list.getCount());
        assertEquals("Bob", list.getItemAtPosition(2));
    }
}

/*
 * Robolectric tests of MainActivity's favorites, recents and keypad screens. setUp registers
 * DeviceProvider under both the contacts and call_log authorities and saves Ann and Bob through
 * ContactDatabase. It then marks only Ann as a favorite and starts the activity, which opens on
 * favorites. The click helper takes a view or a view id, lets the main looper run and returns the
 * fragment now in the container. This lets tests check each screen swap inline.
 */
package com.evrevo.screenos.forphone.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactDatabase;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.FavoriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import device.DeviceProvider;

@RunWith(RobolectricTestRunner.class)
public class FavoritesRecentsKeypadTest {

    private MainActivity activity;
    private FavoriteStore store;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        // The same provider class also serves the call log, so CallLog inserts and queries stay
        // inside the test.
        Robolectric.setupContentProvider(DeviceProvider.class, "call_log");
        Context app = RuntimeEnvironment.getApplication();
        // Ann gets id 1, Bob id 2; Ann starts as the only favorite
        for (String[] c : new String[][]{{"Ann", "5551001"}, {"Bob", "5552002"}}) {
            Contact contact = new Contact();
            contact.setName(c[0]);
            contact.setPhoneNumbers(new ArrayList<>(Arrays.asList(c[1])));
            new ContactDatabase(app).addContact(contact);
        }
        store = new FavoriteStore(app);
        // The key is the id as text and the value is the id, the form FavoriteStore reads back.
        store.setFavorite("1", 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Clicks the view with this id (or the view itself) and returns the screen shown after it.
    private Fragment click(Object target) {
        // An Integer target is taken as a view id; any other non-View target fails the cast.
        View v = target instanceof View ? (View) target : activity.findViewById((Integer) target);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void favoriteTapOpensDetailAndBackReturns() {
        ListView list = (ListView) activity.findViewById(R.id.ltv_fragment_favorites_call);
        // Only Ann is a favorite.
        assertEquals(1, list.getCount());
        assertEquals("Ann", ((Contact) list.getItemAtPosition(0)).getName());
        // Clicks with the real row view, then runs the fragment swap to the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(click(R.id.ln_back) instanceof FavoriteFragment);
    }

    @Test
    public void swipeAndRemoveDropsThatFavoriteFirstFromStore() {
        // Bob becomes a favorite after the activity started; reopening the tab reloads the list,
        // with Ann at row 0 and Bob at row 1.
        store.setFavorite("2", 2);
        click(R.id.tab_favorites);
        ListView list = (ListView) activity.findViewById(R.id.ltv_fragment_favorites_call);
        View row = list.getChildAt(0);
        // The vertical middle of row 0, so the list maps the down point to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        // Moving from x 200 to x 50 at the same height gives dx -150 and dy 0, a left swipe that
        // reveals row 0's remove control.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y, 0));
        View remove = row.findViewById(R.id.btn_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        click(remove);
        // Ann (row 0) is cleared, not Bob who moved up to row 0
        assertEquals(0, store.getFavorite("1"));
        assertEquals(2, store.getFavorite("2"));
        // After the removal the list reloads with only Bob.
        assertEquals(1, list.getCount());
        assertEquals("Bob", ((Contact) list.getItemAtPosition(0)).getName());
    }

    @Test
    public void addButtonPicksContactIntoFavorites() {
        // The add button opens AddFavoriteFragment, which lists every contact: Ann at row 0 and
        // Bob at row 1.
        AddFavoriteFragment add = (AddFavoriteFragment) click(R.id.img_add);
        ListView list = add.getListView();
        assertEquals("Bob", list.getItemAtPosition(1));
        // Picking Bob stores his id and returns to favorites, with Ann first and Bob second.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, store.getFavorite("2"));
        ListView favorites = (ListView) activity.findViewById(R.id.ltv_fragment_favorites_call);
        assertEquals(2, favorites.getCount());
        assertEquals("Bob", ((Contact) favorites.getItemAtPosition(1)).getName());
    }

    @Test
    public void recentsNewestFirstAndCallersDetailOrCall() {
        // Each row is {number, cached name, date in ms}, inserted out of date order. 5559999 has
        // no name, and the "" number with no name is a withheld caller with the oldest date.
        Object[][] calls = {{"5551001", "Ann", 1000L}, {"5559999", null, 3000L}, {"5552002", "Bob", 2000L},
                {"", null, 500L}};
        for (Object[] call : calls) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, (String) call[0]);
            values.put(CallLog.Calls.CACHED_NAME, (String) call[1]);
            values.put(CallLog.Calls.DATE, (Long) call[2]);
            values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        ListView list = ((RecentCallsFragment) click(R.id.tab_recents)).getListView();
        // Sorted by date, newest first: 3000, 2000, 1000, 500 gives 5559999, Bob, Ann, then the
        // withheld caller.
        assertEquals(4, list.getCount());
        // Without a cached name, the "name" entry holds the number.
        assertEquals("5559999", ((Map) list.getItemAtPosition(0)).get("name"));
        assertEquals("Bob", ((Map) list.getItemAtPosition(1)).get("name"));
        assertEquals("Ann", ((Map) list.getItemAtPosition(2)).get("name"));

        // A caller not found in contacts is dialled directly; the intent is recorded at once, so
        // no idle is needed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5559999", call.getDataString());

        // A known caller opens the detail screen filled from that contact.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5552002", ((TextView) activity.findViewById(R.id.tv_tel)).getText().toString());
        assertTrue(click(R.id.ln_back) instanceof RecentCallsFragment);

        // a withheld caller: no lookup, no call
        list = ((RecentCallsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        // Row 3 is the 500 ms entry, the withheld caller with an empty number.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("No Number!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void keypadKeysDeleteAndLongPress() {
        click(R.id.tab_keypad);
        TextView number = (TextView) activity.findViewById(R.id.tv_number);
        View add = activity.findViewById(R.id.btn_add), delete = activity.findViewById(R.id.btn_dell);
        // The delete key stays hidden while the number is empty.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        click(R.id.btn_num1);
        click(R.id.btn_star);
        click(R.id.btn_sharp);
        // The star and sharp keys append '*' and '#' like digits.
        assertEquals("1*#", number.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        // Each delete click drops the last character, so "1*#" becomes "1*".
        click(delete);
        assertEquals("1*", number.getText().toString());
        click(delete);
        click(delete);
        assertEquals("", number.getText().toString());
        // Once the number is empty again, both add and delete hide.
        assertEquals(View.INVISIBLE, add.getVisibility());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        click(R.id.btn_num2);
        click(R.id.btn_num3);
        // A long press clears the whole number at once, so "23" becomes "".
        delete.performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void keypadShowsDotsAndLast15PastFifteen() {
        click(R.id.tab_keypad);
        TextView number = (TextView) activity.findViewById(R.id.tv_number);
        int[] keys = {R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4, R.id.btn_num5};
        // Fifteen presses cycle keys 1 to 5 three times.
        for (int i = 0; i < 15; i++) {
            click(keys[i % 5]);
        }
        // Up to fifteen characters are shown in full.
        assertEquals("123451234512345", number.getText().toString());
        click(R.id.btn_num9);
        click(R.id.btn_num0);
        // At seventeen digits the display shows "..." plus the last fifteen: "12345123451234590"
        // becomes "...345123451234590".
        assertEquals("...345123451234590", number.getText().toString());
        click(R.id.btn_dell);
        // Deleting leaves sixteen digits, "1234512345123459", shown as "..." plus the last
        // fifteen.
        assertEquals("...234512345123459", number.getText().toString());
    }

    @Test
    public void keypadCallsAndAddsDialedNumber() {
        click(R.id.tab_keypad);
        click(R.id.btn_num7);
        click(R.id.btn_num8);
        click(R.id.btn_sharp);
        click(R.id.img_call);
        // getSchemeSpecificPart returns the decoded part, so this holds however the '#' was
        // escaped in the tel URI.
        assertEquals("78#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
        // The add key opens AddContactFragment with the dialled number already in the phone field.
        assertTrue(click(R.id.btn_add) instanceof AddContactFragment);
        assertEquals("78#", ((TextView) activity.findViewById(R.id.ed_tel)).getText().toString());
    }
}

/*
 * Queries the call log newest first and builds two parallel lists from the cursor. One holds rows
 * of a display name and formatted date for a SimpleAdapter, the other the raw numbers in the same
 * order. A tap uses its position to pick the number and looks it up with ContactLookup. A known
 * contact opens ContactDetailFragment with KEY_INDEX 1; a number with no contact is called through
 * CallHelper.
 */
package com.evrevo.screenos.forphone.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.CallHelper;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The call log, newest first. A tap opens the caller's contact, or calls an unknown number.
 */
public class RecentCallsFragment extends ListFragment {

    /**
     * The raw number for each row, in the adapter's order.
     */
    private ArrayList<String> numbers = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // The order of the projection fixes the column indexes read below: 0 is the number, 1 the
        // cached name, 2 the date.
        Cursor c = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                        CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " DESC");
        while (c.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            // The number stands in when the log has no cached name.
            row.put("name", c.getString(1) == null ? c.getString(0) : c.getString(1));
            // The date is in epoch milliseconds; for example, 0 formats as 01/01/1970 00:00 in a
            // UTC time zone.
            row.put("date", DateFormat.format("dd/MM/yyyy HH:mm", c.getLong(2)).toString());
            rows.add(row);
            numbers.add(c.getString(0));
        }
        // The cursor is closed once every row is copied; a null cursor from query would already
        // have thrown at moveToNext.
        c.close();
        setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A withheld caller leaves no number to look up or call.
        if (TextUtils.isEmpty(numbers.get(position))) {
            Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null result means no contact matches, and the number is then called directly.
        Contact contact = new ContactLookup(getActivity()).findContact(numbers.get(position));
        if (contact == null) {
            new CallHelper(getActivity()).makeCall(numbers.get(position));
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("contact", contact);
        args.putInt("KEY_INDEX", 1);
        ((MainActivity) getActivity()).replaceFragment(new ContactDetailFragment(),
                R.anim.anim_right_to_center,
                R.anim.anim_center_to_left, args);
    }
}

/*
 * Loads every device contact once when the view is created. showContacts redraws the list after
 * each text change in the search field, starting with an empty filter that matches everyone. shown
 * holds the contacts on screen in adapter order, so a tap maps its position to the right contact
 * even while the list is filtered. The tap opens ContactDetailFragment with that contact and
 * KEY_INDEX 2. The search field's key and focus handlers and the add button's handler are separate
 * listener classes, each given this fragment.
 */
package com.evrevo.screenos.forphone.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.model.Contact;

import java.util.ArrayList;

/**
 * The Contacts tab: the device contacts by name, a search field that filters them as typed, and
 * an add button.
 */
public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {

    EditText searchField;
    Fragment addFragment;
    private ImageView addButton;
    private ListView listView;
    /**
     * The full list from ContactLookup; it is never filtered.
     */
    private ArrayList<Contact> contacts;
    /**
     * Rebuilt by each showContacts call and matches the current adapter row for row.
     */
    private ArrayList<Contact> shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get all devices contacts
        contacts = new ContactLookup(getActivity()).getAllContacts();
        // showContacts needs both the loaded contacts and the bound listView, so it runs last.
        bindViews(view);
        showContacts("");
    }

    private void bindViews(View view) {
        searchField = (EditText) view.findViewById(R.id.ed_search);
        addButton = (ImageView) view.findViewById(R.id.img_add);
        listView = (ListView) view.findViewById(R.id.lv_contacts);
        searchField.setOnKeyListener(new EnterKeyListener(this));
        searchField.setOnFocusChangeListener(new FocusToggleListener(this));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change builds a fresh adapter; with the text "an", both "Anna" and "Dan"
                // match.
                showContacts(s.toString());
            }
        });
        addButton.setOnClickListener(new FragmentOpenListener(this));
        listView.setOnItemClickListener(this);
    }

    // Lists the contacts whose name contains the text, ignoring case.
    private void showContacts(String text) {
        shown = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            // A null name makes toLowerCase throw; an empty text matches every name, since
            // contains("") is true.
            if (contact.getName().toLowerCase().contains(text.toLowerCase())) {
                shown.add(contact);
                names.add(contact.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Bundle args = new Bundle();
        args.putSerializable("contact", shown.get(position));
        // ContactDetailFragment gets 2 under KEY_INDEX from here, while RecentCallsFragment sends
        // 1.
        args.putInt("KEY_INDEX", 2);
        ((MainActivity) getActivity()).replaceFragment(new ContactDetailFragment(),
                R.anim.anim_right_to_center, R.anim.anim_center_to_left, args);
    }
}

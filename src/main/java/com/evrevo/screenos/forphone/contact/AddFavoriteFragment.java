/*
 * Loads every contact through ContactLookup, lists their names in the same order, and maps a
 * tapped row back to its contact by position. A tap stores the contact as a favorite in
 * FavoriteStore, keyed by its id as a string, then replaces this list with FavoriteFragment.
 */
package com.evrevo.screenos.forphone.contact;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.FavoriteStore;

import java.util.ArrayList;

/**
 * Lists every contact; a tap makes it a favorite and returns to FavoriteFragment.
 */
public class AddFavoriteFragment extends ListFragment {

    /**
     * Kept in the same order as the adapter's names, so one list position indexes both.
     */
    private ArrayList<Contact> contacts;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contacts = new ContactLookup(getActivity()).getAllContacts();
        ArrayList<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getName());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Contact contact = contacts.get(position);
        Toast.makeText(getActivity(), "Successful!", Toast.LENGTH_SHORT).show();
        // The id, turned into a string, is the key, and the id itself is the value.
        new FavoriteStore(getActivity()).setFavorite("" + contact.getId(), contact.getId());
        ((MainActivity) getActivity()).replaceFragment(new FavoriteFragment(),
                R.anim.anim_left_to_center,
                R.anim.anim_center_to_right, null);
    }
}

/*
 * Binds each favorite Contact to a row with its name and first number, reusing recycled rows when
 * it can. Each bind hides the remove control again, and a click on that control passes the row
 * position to the RemoveListener given to the constructor, which decides what removal does.
 */
package com.evrevo.screenos.forphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.SwipeListView;

import java.util.ArrayList;

/**
 * Favorite rows: name, first number and a remove control that the SwipeListView shows on a swipe.
 */
public class FavoriteAdapter extends ArrayAdapter<Contact> {

    /**
     * Receives the remove clicks; it is used without a null check when a click arrives.
     */
    private RemoveListener removeListener;

    public FavoriteAdapter(Context context, ArrayList<Contact> favorites, SwipeListView listView,
                           RemoveListener removeListener) {
        super(context, R.layout.item_favorite, favorites);
        this.removeListener = removeListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_favorite, parent, false);
        }
        // A null number list shows as empty text, while an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        Contact contact = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(
                contact.getPhoneNumbers() == null ? "" : contact.getPhoneNumbers().get(0));
        // A recycled row starts closed
        View remove = convertView.findViewById(R.id.btn_remove);
        remove.setVisibility(View.GONE);
        // A new listener is set on each bind, so the position it captures matches the row's
        // current item and not the item it showed before it was recycled.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListener.onItemRemoved(v, position);
            }
        });
        return convertView;
    }

    /**
     * Callback for the remove control: v is the clicked control and position is the row's adapter
     * position.
     */
    public interface RemoveListener {
        void onItemRemoved(View v, int position);
    }
}

/*
 * Builds a Contact from the three text fields and saves it through ContactDatabase when Done is
 * tapped. Both buttons share one click handler: Done saves and shows a toast, and every click,
 * Done or cancel, then slides ContactListFragment back in from the left. The views must be bound
 * in onViewCreated before the "number" argument is written into the phone field.
 */
package com.evrevo.screenos.forphone.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactDatabase;
import com.evrevo.screenos.forphone.model.Contact;

import java.util.ArrayList;

/**
 * A form for a new contact. Done saves it and cancel drops it; both return to the list. A "number"
 * argument fills the phone field.
 */
public class AddContactFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in bindViews; they are null until onViewCreated runs.
     */
    private TextView cancelButton, doneButton;
    private EditText nameEdit, phoneEdit, emailEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // With no arguments the phone field stays empty; a Bundle without "number" passes null,
        // which a TextView shows as empty text.
        if (getArguments() != null) {
            phoneEdit.setText(getArguments().getString("number"));
        }
    }

    private void bindViews(View view) {
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
        doneButton = (TextView) view.findViewById(R.id.tv_done);
        nameEdit = (EditText) view.findViewById(R.id.ed_full_name);
        phoneEdit = (EditText) view.findViewById(R.id.ed_tel);
        emailEdit = (EditText) view.findViewById(R.id.ed_email);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click, cancel included, skips the save.
        if (v.getId() == R.id.tv_done) {
            Contact contact = new Contact();
            contact.setName(nameEdit.getText().toString());
            // The single field becomes a one-number list, because ContactDatabase.addContact reads
            // element 0.
            ArrayList<String> numbers = new ArrayList<>();
            numbers.add(phoneEdit.getText().toString());
            contact.setPhoneNumbers(numbers);
            contact.setEmail(emailEdit.getText().toString());
            // No field is checked, so empty fields are saved as empty strings.
            new ContactDatabase(getActivity()).addContact(contact);
            Toast.makeText(getActivity(), "Contact Added", Toast.LENGTH_SHORT).show();
        }
        ((MainActivity) getActivity()).replaceFragment(new ContactListFragment(),
                R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
    }
}

/*
 * Edit form for a contact passed in the arguments under "contact". It fills the name, phone and
 * email fields and a letter badge. Done writes the field values back through
 * ContactDatabase.updateContact, Delete removes the contact by id, and Cancel goes back to the
 * detail screen without saving. onViewCreated binds the views before it applies the user's font
 * and reads the contact, because both steps write to those views. Each screen change goes through
 * MainActivity.replaceFragment; Done and a successful Delete both go to ContactListFragment.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactDatabase;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.SideBar;

import java.util.ArrayList;

public class EditContactFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Holds the screen onClick is about to show; set again on each navigation.
     */
    private Fragment fragmentUsing;
    private Contact contact;
    TextView emailText;
    TextView cancelButton, deleteButton, doneButton, initialText;
    EditText nameEdit, phoneEdit, emailEdit;
    /**
     * Created in onViewCreated and used by Delete; Done creates its own instance before updating.
     */
    private ContactDatabase database;
    RelativeLayout titleLayout, barLayout;
    private LinearLayout mainLayout;
    private LinearLayout emailLayout;

    private boolean status = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: applyTypeface and the field filling below use the views it looks up.
        bindViews(view);
        applyTypeface();
        database = new ContactDatabase(getActivity());
        contact = (Contact) getArguments()
                .getSerializable("contact");
        // "#" is the fallback badge; it stays when the name is empty or when its upper-cased first
        // letter is not in SideBar.LETTERS, and an empty name leaves the name field as the layout
        // has it.
        initialText.setText("#");
        if (!contact.getName().isEmpty()) {
            nameEdit.setText(contact.getName());
            String firstLetter = contact.getName().substring(0, 1).toUpperCase();
            for (String s : SideBar.LETTERS) {
                if (s.equals(firstLetter)) {
                    initialText.setText(firstLetter);
                    break;
                }
            }
        }
        if (contact.getEmail() != null && !contact.getEmail().isEmpty()) {
            emailEdit.setText(contact.getEmail());
        }
        // Only the first number is edited, and Done saves the field as the contact's whole number
        // list.
        if (contact.getPhoneNumbers() != null) {
            phoneEdit.setText(contact.getPhoneNumbers().get(0));
        }
    }

    /**
     * Binds the edit form views and sets the click listeners
     *
     * @param view the layout to populate
     */
    private void bindViews(View view) {
        emailText = (TextView) view.findViewById(R.id.email);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
        deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        doneButton = (TextView) view.findViewById(R.id.tv_done);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
        initialText = (TextView) view.findViewById(R.id.img_name);
        nameEdit = (EditText) view.findViewById(R.id.ed_full_name);
        phoneEdit = (EditText) view.findViewById(R.id.ed_tel);
        emailEdit = (EditText) view.findViewById(R.id.ed_email);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        mainLayout = (LinearLayout) view.findViewById(R.id.bgr_main);
        emailLayout=(LinearLayout)view.findViewById(R.id.ln_email);
        barLayout = (RelativeLayout) view.findViewById(R.id.rl_bar);
    }

    /**
     * Read shared preferences to apply custom typeface specified by user
     */
    private void applyTypeface() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "launchMarket", Context.MODE_PRIVATE);
        // The stored "textfont" value is an asset path; when it is missing, "fonts/" plus the
        // first entry of TextFontFragment.FONT_FILES is used.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                prefs.getString("textfont", "fonts/"
                        + TextFontFragment.FONT_FILES[0]));
        cancelButton.setTypeface(face);
        doneButton.setTypeface(face);
        initialText.setTypeface(face);
        nameEdit.setTypeface(face);
        phoneEdit.setTypeface(face);
        emailText.setTypeface(face);
        emailEdit.setTypeface(face);
        deleteButton.setTypeface(face);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // The contact goes back with KEY_INDEX 2, so the detail's back returns to the
                // Contacts list; unsaved edits in the fields are discarded.
                fragmentUsing = new ContactDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("contact", contact);
                args.putInt("KEY_INDEX", 2);
                ((MainActivity) getActivity())
                        .replaceFragment(fragmentUsing,
                                R.anim.anim_left_to_center,
                                R.anim.anim_center_to_right, args);
                break;
            case R.id.tv_done:
                // The contact ends up with exactly one number, the phone field's text, in place of
                // its earlier list; an empty field is saved as an empty string.
                ArrayList<String> numbers = new ArrayList<String>();
                numbers.add(phoneEdit.getText().toString());
                contact.setPhoneNumbers(numbers);
                contact.setEmail(emailEdit.getText().toString());
                contact.setName(nameEdit.getText().toString());
                database=new ContactDatabase(getActivity());
                // The result only chooses the toast; the screen goes to the contact list either
                // way.
                if(database.updateContact(contact)){
                    Toast.makeText(getActivity(),"Update Success",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"Update Error",Toast.LENGTH_SHORT).show();
                }
                fragmentUsing = new ContactListFragment();
                ((MainActivity) getActivity())
                        .replaceFragment(fragmentUsing, R.anim.anim_left_to_center,
                                R.anim.anim_center_to_right, null);
                break;
            case R.id.tv_delete:
                // On failure the screen does not change, so the user can try again or cancel.
                if(database.deleteContact(contact.getId())){
                    Toast.makeText(getActivity(),"Delete Success",Toast.LENGTH_SHORT).show();
                    fragmentUsing = new ContactListFragment();
                    ((MainActivity) getActivity())
                            .replaceFragment(fragmentUsing, R.anim.anim_left_to_center,
                                    R.anim.anim_center_to_right, null);
                }else {
                    Toast.makeText(getActivity(),"Delete Error",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
}

/*
 * Shows one contact from the fragment arguments and offers actions on it: call, SMS, email, share,
 * edit, favorite and a block toggle. onCreateView reads the arguments and binds the views.
 * onViewCreated fills the labels and picks the block label. onClick sends each clicked view to an
 * intent, a helper, the host listener or a preference write. Blocked numbers are kept in the
 * "launchMarket" preferences under "block" as one string, with each number followed by "_";
 * onViewCreated reads it and each block click rewrites it. The KEY_INDEX argument chooses which
 * screen the back button returns to.
 */
package com.evrevo.screenos.forphone.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.CallHelper;
import com.evrevo.screenos.forphone.listener.ContactActionListener;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.FavoriteStore;
import com.evrevo.screenos.forphone.others.SideBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactDetailFragment extends Fragment implements View.OnClickListener {

	// Main content and Title bar layouts
	private LinearLayout contentLayout;
	private RelativeLayout mainLayout;

    private RelativeLayout barLayout;

    // Index of the screen to return to
	private int backIndex;

	// Root view
	private View rootView;

	// Name, initial, phone and mobile labels
	private TextView nameText, initialText, phoneText, mobileText;

	// Make Call, Send SMS, Add to Favorites etc.
	private LinearLayout backLayout;
	private ImageView callButton, smsButton, mailButton, videoButton;
	private TextView sendMessageButton, shareButton, blockButton, favoriteButton, editButton, allContactButton;

	// Shared Preferences
	private SharedPreferences prefs;
	/**
	 * Kept from onCreateView so the block toggle can write and commit without opening a new
	 * editor.
	 */
	private SharedPreferences.Editor prefsEditor;

	// block
	private String blockList = "";
	/**
	 * True when the contact's first number is in the stored block list; set in onViewCreated and
	 * worked out again on each block click.
	 */
	boolean blocked = false;

	// CallHelper
	private CallHelper callHelper;

	// ActionListener
	private ContactActionListener actionListener;

	// Contact
	private Contact contact;

	// Picture
	private CircleImageView avatar;
	private Intent intent;
	private FavoriteStore favoriteStore;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_itemcontact, container,
				false);
		callHelper = new CallHelper(getActivity());

		// EditContactFragment reads its font from this same preference file; this screen only uses
		// the "block" key.
		prefs = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
        favoriteStore = new FavoriteStore(getActivity());

		Bundle args = getArguments();
		// The arguments must hold a serialized Contact under "contact"; the callers in this
		// package also put KEY_INDEX.
		contact = (Contact) args.getSerializable("contact");
		backIndex=args.getInt("KEY_INDEX");

		bindViews();
		// Default label; onViewCreated switches it to the unblock text when the first number is
		// found in the block list.
		blockButton.setText(R.string.strBlockContact);

		return rootView;
	}

	/**
	 * Sets up the contact details view
	 */
	private void bindViews() {
		mobileText = (TextView) rootView.findViewById(R.id.tv_mobile);
		allContactButton = (TextView) rootView.findViewById(R.id.tv_all_contact);
		initialText = (TextView) rootView.findViewById(R.id.img_name);
		nameText = (TextView) rootView.findViewById(R.id.tv_name);
		phoneText = (TextView) rootView.findViewById(R.id.tv_tel);
		sendMessageButton = (TextView) rootView.findViewById(R.id.tv_sendmes);
		shareButton = (TextView) rootView.findViewById(R.id.tv_sharec);
		favoriteButton = (TextView) rootView.findViewById(R.id.tv_addfavo);
		editButton = (TextView) rootView.findViewById(R.id.tv_edit);
		backLayout = (LinearLayout) rootView.findViewById(R.id.ln_back);
		avatar = (CircleImageView) rootView.findViewById(R.id.img_use);
		blockButton = (TextView) rootView.findViewById(R.id.tv_block);
		smsButton = (ImageView) rootView.findViewById(R.id.img_sms);
		callButton = (ImageView) rootView.findViewById(R.id.img_call);
		mailButton = (ImageView) rootView.findViewById(R.id.img_mail);
		videoButton = (ImageView) rootView.findViewById(R.id.img_video);
		// The video button is disabled and gets no click listener, so it does nothing.
		videoButton.setEnabled(false);
		// Listeners
		editButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		sendMessageButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);

		barLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bar);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.ln_main);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);

	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		blockList = prefs.getString("block", "");
		// Example: the stored "111_222_" splits into ["111", "222"], because split drops trailing
		// empty strings.
		String[] blockedNumbers = blockList.split("_");

		for (int i = 0; i < blockedNumbers.length; i++) {
			// Stays empty when the contact has no numbers, so only the first number is ever
			// checked against the list.
			String firstNumber="";
			if (contact.getPhoneNumbers()!=null&&contact.getPhoneNumbers().size()>0){
				firstNumber = contact.getPhoneNumbers().get(0);
			}
			// PhoneNumberUtils.compare compares the values as phone numbers, not as exact strings.
			if (PhoneNumberUtils.compare(blockedNumbers[i], firstNumber)) {
				blockButton.setText(R.string.strUnBlock);
				blocked = true;
				break;
			}
		}
		
		nameText.setText(contact.getName());

		String firstLetter = contact.getName().isEmpty() ? "" : contact.getName().substring(0, 1).toUpperCase();

		if ((contact.getPhotoUri()!=null))
		{
			avatar.setVisibility(View.VISIBLE);
			// Glide loads the photo URI and center-crops it into the circular view; without a
			// photo the letter badge is shown instead.
			Glide.with(getActivity()).load(contact.getPhotoUri()).centerCrop().into(avatar);
			initialText.setVisibility(View.GONE);

		} else {
			initialText.setVisibility(View.VISIBLE);
			avatar.setVisibility(View.GONE);
		}
		// Uses the same rule as the edit screen: "#" unless the first letter is in
		// SideBar.LETTERS, so an empty name shows "#".
		initialText.setText("#");
		for (String s : SideBar.LETTERS) {
			if (s.equals(firstLetter)) {
				initialText.setText(firstLetter);
				break;
			}
		}
		// A null list blanks the label, and the click handlers treat a blank label as having no
		// number.
		if (contact.getPhoneNumbers()==null) {
			phoneText.setText("");
			}else{
		phoneText.setText(contact.getPhoneNumbers().get(0));}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set external action
		actionListener = (ContactActionListener) activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ln_back:
			// Starts as an empty Fragment, so a KEY_INDEX outside 0 to 2 replaces this screen with
			// a blank one; no arguments are passed to the chosen screen.
			Fragment backFragment = new Fragment();
			if(backIndex==2)
				backFragment = new ContactListFragment();
			if(backIndex==0)
				backFragment = new FavoriteFragment();
			if(backIndex==1)
				backFragment = new RecentCallsFragment();
			((MainActivity) getActivity()).replaceFragment(backFragment,
					R.anim.anim_left_to_center,
					R.anim.anim_center_to_right, null);
			break;
		case R.id.img_mail:
			// Needs a non-empty email; the chooser lists the apps that handle the message/rfc822
			// type.
			if(contact.getEmail()!=null&&!contact.getEmail().equals("")){
				Intent mailClient = new Intent(Intent.ACTION_SEND);
				mailClient.putExtra(Intent.EXTRA_EMAIL, new String[] {contact.getEmail()});
				mailClient.putExtra(Intent.EXTRA_SUBJECT, "Email");
				mailClient.putExtra(Intent.EXTRA_TEXT, "");
				mailClient.setType("message/rfc822");
				startActivity(Intent.createChooser(mailClient, "Send Email!"));
			}else{
				Toast.makeText(getActivity(),"No Email Address",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_sms:
			// Opens a messaging app addressed to the first number through an sms: URI. This and the
			// message, share and block actions need a number, as the call buttons do.
			if (phoneText.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contact.getPhoneNumbers().get(0)));
			startActivity(sms);
			break;
		case R.id.img_call:
			if (phoneText.getText().equals("")) {
				// show error message
				Toast.makeText(getActivity(), "No Number!",
						Toast.LENGTH_SHORT).show();
			} else {
				// CallHelper dials the first stored number, the same one shown in the label.
				callHelper.makeCall(contact.getPhoneNumbers().get(0));
			}
			break;
		case R.id.tv_edit:
			// Editing goes to the host through ContactActionListener instead of replacing the
			// fragment here.
			actionListener.editContact(contact);
			break;
		case R.id.tv_tel:
			if (phoneText.getText().equals("")) {

				// show error message
				Toast.makeText(getActivity(), "No Number!",
						Toast.LENGTH_SHORT).show();
			} else {
				callHelper.makeCall(contact.getPhoneNumbers().get(0));
			}
			break;
		case R.id.tv_sendmes:
			if (phoneText.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contact.getPhoneNumbers().get(0)));
			startActivity(intent);
			break;
		case R.id.tv_sharec:
			if (phoneText.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, contact.getPhoneNumbers().get(0));
			startActivity(Intent.createChooser(shareIntent, "Share Contact"));
			break;
		case R.id.tv_addfavo:
			// The toast appears before the store write, whatever the store does.
			Toast.makeText(getActivity(),
					"Successful!", Toast.LENGTH_SHORT)
					.show();

			// Stores the id under its own string key. FavoriteFragment lists contacts whose stored
			// value is non-zero, and FavoriteRemoveListener clears one by writing 0.
			favoriteStore.setFavorite("" + contact.getId(), contact.getId());
			break;
		case R.id.tv_block:
			if (phoneText.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT).show();
				break;
			}
			// Rebuilds the list without this contact's first number: if the number was there it is
			// dropped (unblock), otherwise it is added at the end (block).
			blocked = false;
			blockList = prefs.getString("block", "");
			String[] blockedNumbers = blockList.split("_");
			blockList = "";
			blockButton.setText(R.string.strBlockContact);
			for (int i = 0; i < blockedNumbers.length; i++) {
				if (PhoneNumberUtils.compare(blockedNumbers[i], contact.getPhoneNumbers().get(0))) {
					blocked = true;
				} else {
					blockList = blockList + blockedNumbers[i] + "_";
				}
			}
			// Example: the stored "111_222_" and number "222" give "111_" with the block label;
			// number "333" gives "111_222_333_" with the unblock label.
			if (blocked) {
				blockButton.setText(R.string.strBlock);
			} else {
				blockButton.setText(R.string.strUnBlock);
				blockList = blockList + contact.getPhoneNumbers().get(0) + "_";
			}

			prefsEditor.putString("block", blockList);
			// commit writes synchronously, so the new list is stored before the click handler
			// returns.
			prefsEditor.commit();
			break;
		default:
			break;
		}
	}

}

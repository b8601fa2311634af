package com.evrevo.screenos.forphone.contact;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.adapter.FavoriteAdapter;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.FavoriteStore;
import com.evrevo.screenos.forphone.others.SwipeListView;

import java.util.ArrayList;

/**
 * Lists device contacts that have a nonzero FavoriteStore entry. Swiping a row away clears its
 * entry.
 */
public class FavoriteFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	// Contact list
	ArrayList<Contact> favorites = new ArrayList<Contact>(); // list to hold ALL favorites (main screen)
	FavoriteAdapter adapter;
	
	// SwipeListView for swipe to remove favorites
    SwipeListView listView;
	
	// Fragment opened by the add button
	private Fragment pendingFragment;
	
	// The current view
	View root;
	
	// Used for load contacts
	private ArrayList<Contact> contacts;
	
	// Favorite Interface
	FavoriteCallbacks callbacks; 
	
	// Store of favorite contacts
	FavoriteStore favoriteStore;
	
	private ImageView addButton;

	LinearLayout barLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		root = inflater.inflate(R.layout.fragment_favorite, container, false);
		
		return root;
	}
	
	
	private void setupAdapter(){
		// With no favorites no adapter is set, so the list stays empty and adapter stays null.
		if ( favorites.size() > 0){
		    	adapter = new FavoriteAdapter(
		    			getActivity(), 
		    			favorites, 
		    			listView, 
		    			new FavoriteRemoveListener(this));
		    	listView.setAdapter(adapter);
		}
	}
	
	private void loadFavorites(){
		// Rebuilt from scratch on each call, so repeated loads never duplicate entries.
		favorites = new ArrayList<Contact>();
		favoriteStore = new FavoriteStore(getActivity());
		
		// Check if contact is favorite
		// if yes, add it to the list
		for ( Contact contact : contacts ){
			// Keyed by the contact id as text. Any nonzero stored value counts as a favorite, and
			// 0 means not a favorite.
			if (favoriteStore.getFavorite("" + contact.getId()) != 0 ){
				favorites.add(contact);
			}
		}
		
		// SwipeListView settings
    	listView.setSwipeOpenOnLongPress(false);
    	
    	// Set listeners
    	// The row listener and the swipe settings are set here, so they only take effect when
    	// loadFavorites runs.
    	listView.setOnItemClickListener(this);
	}
	
	
	private void bindViews(){
    	
    	addButton = (ImageView) root.findViewById(R.id.img_add);
        listView = (SwipeListView) root.findViewById(R.id.ltv_fragment_favorites_call);
        barLayout = (LinearLayout) root.findViewById(R.id.rl_bar);
        // Set here, so the add button works even with no contacts.
        addButton.setOnClickListener(this);

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// get all devices contacts
		contacts =  new ContactLookup(getActivity()).getAllContacts();
		
		// Must run before loadFavorites and setupAdapter, because both use listView.
		bindViews();
		
		// Check if contact empty. if there is
		// some contact continue
		if ( contacts.size() >0 ){
			
			// Runs only when the device has at least one contact.
			loadFavorites();
			
			setupAdapter();
		}
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_add:
				pendingFragment = new AddFavoriteFragment();
				((MainActivity) getActivity()).replaceFragment(pendingFragment,
						R.anim.anim_right_to_center,
						R.anim.anim_center_to_left, null);
				break;

			default:
				break;
			}
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Bundle args = new Bundle();
		args.putSerializable("contact", favorites.get(position));
		args.putInt("KEY_INDEX", 0);
		((MainActivity) getActivity()).replaceFragment(new ContactDetailFragment(),
				R.anim.anim_right_to_center,
				R.anim.anim_center_to_left, args);
	}
	
	public static interface FavoriteCallbacks {
		
		public void onFavoriteChanged(Contact contact, int action);
		
		public void onPhotoPicked(Uri uri);
		
		public void onRefresh();
	}
}

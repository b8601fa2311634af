package com.evrevo.screenos.forphone.contact;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

class ThemeCallItemClickListener implements AdapterView.OnItemClickListener {
	final ThemeCallFragment parent;
	
	ThemeCallItemClickListener(ThemeCallFragment parent) { this.parent = parent; }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 1 and up store a built-in drawable id and return at once. Position 0 opens
        // the gallery; the id 0 and the image URI are saved together in
        // ThemeCallFragment.onActivityResult, so a cancelled pick changes nothing.
        if (position > 0) {
            // The literal "themecall" equals ThemeCallFragment.PREF_THEME_CALL, the key that a
            // gallery pick writes too.
            parent.prefsEditor.putInt("themecall", ThemeCallFragment.themeDrawables[position]);
            parent.prefsEditor.commit();
            ((MainActivity) parent.getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
            Toast.makeText(parent.getActivity(), "Change Theme Success", Toast.LENGTH_SHORT).show();
        } else {
            // first item lets the user pick a custom background from the gallery
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Starting from the fragment rather than the activity routes the result to
            // ThemeCallFragment.onActivityResult.
            parent.startActivityForResult(photoPickerIntent, ThemeCallFragment.REQUEST_PICK);
        }
  
	}
	
}

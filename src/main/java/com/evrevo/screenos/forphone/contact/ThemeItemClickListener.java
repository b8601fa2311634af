/*
 * Applies the tapped theme at once through MainActivity, saves its index under "theme" in the
 * "launchMarket" preferences, then returns to the settings menu.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

class ThemeItemClickListener implements AdapterView.OnItemClickListener{
	final ThemeFragment parent;
	
	ThemeItemClickListener(ThemeFragment parent) { this.parent = parent; }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		((MainActivity) parent.getActivity()).changeTheme(position);
		// Stores the position itself, not a drawable id, so tapping the third preview saves 2.
		parent.prefsEditor.putInt("theme", position);
		parent.prefsEditor.commit();
		Toast.makeText(parent.getActivity(),"Change Theme Success!" , Toast.LENGTH_SHORT).show();
	    ((MainActivity) parent.getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);

	}
}

/*
 * The back control on the call background screen returns to SettingFragment with the
 * left-to-center slide, and any background already saved stays saved.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

class ThemeCallBackListener implements View.OnClickListener
{
	final ThemeCallFragment parent;
	
	ThemeCallBackListener(ThemeCallFragment parent) { this.parent = parent; }

	@Override
	public void onClick(View v) {
	    ((MainActivity) parent.getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
	}
}

/*
 * The back control on the text font screen returns to SettingFragment, sliding in from the left;
 * nothing is saved, so the stored font stays as it was.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

class TextFontBackListener implements View.OnClickListener
{
	final TextFontFragment parent;
	
	TextFontBackListener(TextFontFragment parent) { this.parent = parent; }
	
	@Override
	public void onClick(View v)
	{
		
	    ((MainActivity) parent.getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
	}
}

/*
 * Appends the tapped key's text to KeypadFragment's dialed string, shows the add and delete
 * buttons and redraws the number field.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

import com.evrevo.screenos.forphone.others.TextviewNormalIos;

class DigitClickListener implements View.OnClickListener
{
	final KeypadFragment parent;
	
	 DigitClickListener(KeypadFragment parent ) { this.parent = parent; }
	 @Override
	 public void onClick(View v)
	    {
	        parent.btnAdd.setVisibility(View.VISIBLE);
	        parent.btnDelete.setVisibility(View.VISIBLE);
	        // The cast expects every key view to be a TextviewNormalIos, which is how
	        // KeypadFragment binds them.
	        parent.dialed = parent.dialed + ((TextviewNormalIos) v).getText().toString();
	        // only the last 15 digits are shown
	        if (parent.dialed.length() > 15) {
	            // For 18 characters this takes indices 3 to 17, so the field shows "..." plus the
	            // last 15.
	            parent.displayed = parent.dialed.substring(parent.dialed.length() - 15, parent.dialed.length());
	            parent.displayed = "..." + parent.displayed;
	            parent.tvNumber.setText(parent.displayed);
	        } else {
	            parent.tvNumber.setText(parent.dialed);
	        }

	    }
}

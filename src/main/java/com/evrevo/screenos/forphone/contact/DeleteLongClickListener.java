/*
 * A long press on delete empties the dialed number and its text, and hides the add and delete
 * buttons.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

class DeleteLongClickListener implements View.OnLongClickListener
{
	final KeypadFragment parent;
	
	 DeleteLongClickListener(KeypadFragment parent) { this.parent = parent; }

	@Override
	public boolean onLongClick(View v) {
		parent.tvNumber.setText("");
		parent.dialed= "";
		parent.btnAdd.setVisibility(View.INVISIBLE);
		parent.btnDelete.setVisibility(View.INVISIBLE);
		// Returning true consumes the press, so no ordinary click also fires.
		return true;
	}
	
}

/*
 * Removes the last character of KeypadFragment's dialed string on each click and redraws the
 * number field, hiding the add and delete buttons once the string is empty.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final KeypadFragment parent;

    DeleteClickListener(KeypadFragment parent) {
        this.parent = parent;
    }


    @Override
    public void onClick(View v) {
        // Drops one character from the end, so "123" becomes "12".
        parent.dialed = parent.dialed.substring(0, parent.dialed.length() - 1);
        if (parent.dialed.length() > 15) {
            // Uses the same 15-character window as DigitClickListener: 17 characters show as "..."
            // plus the last 15.
            parent.displayed = parent.dialed.substring(parent.dialed.length() - 15, parent.dialed.length());
            parent.displayed = "..." + parent.displayed;
            parent.tvNumber.setText(parent.displayed);
        } else {
            parent.tvNumber.setText(parent.dialed);
        }
        if (parent.dialed.length() == 0) {
            parent.btnAdd.setVisibility(View.INVISIBLE);
            parent.btnDelete.setVisibility(View.INVISIBLE);
        }

    }

}

/*
 * Key listener that consumes the Enter key by returning true for all its key events, so the view
 * skips its own Enter handling; other keys pass through.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {

    final ContactListFragment listFragment;

    EnterKeyListener(ContactListFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }

}

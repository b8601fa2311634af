/*
 * When the list fragment's search field loses focus, it is made non-focusable while staying
 * focusable in touch mode; gaining focus changes nothing.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

class FocusToggleListener implements View.OnFocusChangeListener {

    final ContactListFragment listFragment;

    FocusToggleListener(ContactListFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            listFragment.searchField.setFocusable(false);
            listFragment.searchField.setFocusableInTouchMode(true);
        }
    }

}

package com.evrevo.screenos.forphone.contact;

class FocusToggleListener implements a.a.a.a.f {

    final ContactListFragment listFragment;

    FocusToggleListener(ContactListFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public void a(boolean hasFocus) {
        // When focus is lost, the field stops taking key focus but can still take it back by
        // touch.
        if(!hasFocus) {
            listFragment.searchField.setFocusable(false);
            listFragment.searchField.setFocusableInTouchMode(true);
        }
    }

}

/*
 * Click listener that opens a new AddContactFragment through MainActivity, keeps it in the list
 * fragment's addFragment field and slides it in from the right.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

class FragmentOpenListener implements View.OnClickListener {

    final ContactListFragment listFragment;

    FragmentOpenListener(ContactListFragment fragment) {
        this.listFragment = fragment;
    }

    /**
     * Opens an AddContactFragment
     */
    @Override
    public void onClick(View v) {
        // Each click creates a new instance; the host must be MainActivity or the cast below
        // throws.
        listFragment.addFragment = new AddContactFragment();
        ((MainActivity) listFragment.getActivity())
                .replaceFragment(listFragment.addFragment,
                        R.anim.anim_right_to_center,
                        R.anim.anim_center_to_left, null);
    }

}

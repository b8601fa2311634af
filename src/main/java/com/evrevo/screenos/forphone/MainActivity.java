/*
 * Hosts one screen at a time in R.id.container and swaps it through replaceFragment when a bottom
 * tab is tapped or a contact is sent for editing. onCreate must call bindViews before changeTheme,
 * because changeTheme paints mainLayout, which bindViews looks up; with nothing saved, the theme
 * position is 0. onClick maps each tab id to a new fragment, and only the keypad gets arguments.
 * editContact, the ContactActionListener callback, puts the contact into arguments and slides the
 * edit screen in from the right.
 */
package com.evrevo.screenos.forphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.evrevo.screenos.forphone.contact.ContactListFragment;
import com.evrevo.screenos.forphone.contact.EditContactFragment;
import com.evrevo.screenos.forphone.contact.FavoriteFragment;
import com.evrevo.screenos.forphone.contact.GalleryFragment;
import com.evrevo.screenos.forphone.contact.KeypadFragment;
import com.evrevo.screenos.forphone.contact.RecentCallsFragment;
import com.evrevo.screenos.forphone.contact.SettingFragment;
import com.evrevo.screenos.forphone.contact.ThemeFragment;
import com.evrevo.screenos.forphone.listener.ContactActionListener;
import com.evrevo.screenos.forphone.model.Contact;

/**
 * The start: a container for the screens over a bottom row of tabs. Favorites shows first.
 */
public class MainActivity extends FragmentActivity implements ContactActionListener, View.OnClickListener {

    /**
     * The root layout whose background shows the theme; it is null until bindViews runs.
     */
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        // ThemeFragment saves the grid position of the chosen theme under "theme".
        changeTheme(getSharedPreferences("launchMarket", MODE_PRIVATE).getInt("theme", 0));
        // Favorites is shown on every create, with 0 for both animations, meaning none.
        replaceFragment(new FavoriteFragment(), 0, 0, null);
    }

    private void bindViews() {
        mainLayout = (LinearLayout) findViewById(R.id.main);
        // Every tab, favorites included, gets this activity as its click listener; an id missing
        // from the layout makes findViewById return null, and the setOnClickListener call then
        // throws.
        int[] tabIds = {R.id.tab_favorites, R.id.tab_recents, R.id.tab_contacts, R.id.tab_keypad,
                R.id.tab_settings, R.id.tab_gallery};
        for (int tabId : tabIds) {
            findViewById(tabId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = null;
        Fragment fragment;
        switch (v.getId()) {
            case R.id.tab_recents:
                fragment = new RecentCallsFragment();
                break;
            case R.id.tab_contacts:
                fragment = new ContactListFragment();
                break;
            case R.id.tab_keypad:
                fragment = new KeypadFragment();
                // The keypad is the only tab given arguments: a drawable id under "data".
                args = new Bundle();
                args.putInt("data", R.drawable.bt_key);
                break;
            case R.id.tab_settings:
                fragment = new SettingFragment();
                break;
            case R.id.tab_gallery:
                fragment = new GalleryFragment();
                break;
            // R.id.tab_favorites ends up here, and so would any other view id.
            default:
                fragment = new FavoriteFragment();
                break;
        }
        replaceFragment(fragment, 0, 0, args);
    }

    public void replaceFragment(Fragment fragment, int enterAnim, int exitAnim, Bundle args) {
        // Null args leave any arguments the fragment already has as they are.
        if (args != null) {
            fragment.setArguments(args);
        }
        // replace removes the fragment in the container before adding this one; commit applies the
        // change later on the main thread, and without addToBackStack, Back does not return to the
        // previous screen.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(R.id.container, fragment)
                .commit();
    }

    public void changeTheme(int position) {
        // A new ThemeFragment is built only to read its drawable array; a position outside that
        // array throws ArrayIndexOutOfBoundsException.
        mainLayout.setBackgroundResource(new ThemeFragment().themeDrawables[position]);
    }

    @Override
    public void editContact(Contact contact) {
        Bundle args = new Bundle();
        args.putSerializable("contact", contact);
        replaceFragment(new EditContactFragment(), R.anim.anim_right_to_center,
                R.anim.anim_center_to_left, args);
    }
}

/*
 * Robolectric test of MainActivity's start-up screen and tab switching. It registers
 * DeviceProvider under the contacts authority so contact queries reach a fake provider. It then
 * saves theme 2 into the "launchMarket" preferences before the activity exists. The test checks
 * three things: the container starts on FavoriteFragment, the main view's background comes from
 * screen3, and tapping the settings tab swaps the container to SettingFragment.
 */
package com.evrevo.screenos.forphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evrevo.screenos.forphone.contact.FavoriteFragment;
import com.evrevo.screenos.forphone.contact.SettingFragment;

import device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnFavoritesSwapsTabsAndAppliesTheSavedTheme() {
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        // Written before buildActivity so that setup() reads it while creating the activity;
        // commit writes it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("launchMarket", Context.MODE_PRIVATE)
                .edit().putInt("theme", 2).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoriteFragment);
        assertEquals(R.drawable.screen3,
                shadowOf(activity.findViewById(R.id.main).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.tab_settings).performClick();
        // Runs the main-looper work posted by the click, so the fragment transaction has committed
        // before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment);
    }
}

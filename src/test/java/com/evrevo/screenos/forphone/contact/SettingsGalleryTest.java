/*
 * Drives MainActivity under Robolectric to check the settings screens, the gallery tab and
 * blocking a number from a contact's detail screen. Most tests move through the UI with tap, which
 * idles the main looper around each click so queued fragment transactions run, then returns the
 * fragment in R.id.container. Results are read back from SharedPreferences, the intents the shadow
 * activity recorded, list adapters or shown views. setUp registers DeviceProvider for the contacts
 * and media authorities before building the activity, so content queries made while it starts
 * reach those in-memory tables. The last two tests call the sort comparator and the date formatter
 * directly.
 */
package com.evrevo.screenos.forphone.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.model.GalleryImage;
import com.evrevo.screenos.forphone.recorder.CallRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import device.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsGalleryTest {

    private MainActivity act;

    @Before
    public void setUp() {
        // Registered before the activity is built so that content queries it makes while starting
        // find a provider for this authority.
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceProvider.class, "media");
        // setup() takes the activity through create, start and resume, so its first fragment is
        // committed before any tap.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Runs pending swaps, taps the view (pos < 0) or list row pos, and returns the screen then shown.
    private Fragment tap(int id, int pos) {
        // Idling first lets transactions queued by an earlier tap land, so findViewById sees the
        // current screen's views.
        shadowOf(Looper.getMainLooper()).idle();
        View v = act.findViewById(id);
        // performItemClick passes no row view and id 0, so the item listener can only go by the
        // position.
        if (pos < 0) v.performClick(); else ((AdapterView<?>) v).performItemClick(null, pos, 0);
        // The click may queue a fragment replace; idling again commits it before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void callBackgroundTileOrPickedImageIsSaved() {
        tap(R.id.tab_settings, -1);
        tap(R.id.rl_bgr_call, -1);
        // Tile 2 of the background grid is expected to store R.drawable.bgr1 under themecall and
        // go back to settings.
        assertTrue(tap(R.id.grid_view, 2) instanceof SettingFragment);
        SharedPreferences prefs = act.getSharedPreferences("theme_call", 0);
        assertEquals(R.drawable.bgr1, prefs.getInt("themecall", -1));
        tap(R.id.rl_bgr_call, -1);
        // Tile 0 opens the system picker instead of saving, which shows up as a started
        // ACTION_PICK intent.
        tap(R.id.grid_view, 0);
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must leave the earlier bgr1 choice in place.
        shadowOf(act).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.bgr1, prefs.getInt("themecall", -1));
        // The picker screen is still shown after the cancel, so tile 0 can be tapped again without
        // reopening it.
        tap(R.id.grid_view, 0);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/7")));
        // After an OK result with a media URI, themecall is expected to drop to 0 and the URI to
        // go to themecall_string.
        assertTrue(tap(R.id.rl_bgr_call, -1) instanceof ThemeCallFragment);
        assertEquals(0, prefs.getInt("themecall", -1));
        assertEquals("content://media/7", prefs.getString("themecall_string", null));
        assertTrue(tap(R.id.ln_back, -1) instanceof SettingFragment);
    }

    @Test
    public void themeAppliesAtOnceAndOnNextStart() {
        tap(R.id.tab_settings, -1);
        tap(R.id.rl_theme, -1);
        // Theme tile 2 is expected to put R.drawable.screen3 on the root view at once and store
        // index 2 under theme.
        assertTrue(tap(R.id.gv_theme, 2) instanceof SettingFragment);
        assertEquals(R.drawable.screen3, shadowOf(act.findViewById(R.id.main).getBackground()).getCreatedFromResId());
        assertEquals(2, act.getSharedPreferences("launchMarket", 0).getInt("theme", -1));
        // A second activity shares the same preferences, so this checks that the stored index is
        // applied at start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.screen3, shadowOf(next.findViewById(R.id.main).getBackground()).getCreatedFromResId());
    }

    @Test
    public void fontsShownInTheirTypefaceAndPickSaved() {
        tap(R.id.tab_settings, -1);
        tap(R.id.rl_second, -1);
        ListView list = act.findViewById(R.id.lv_textfont);
        String[] fonts = TextFontFragment.FONT_FILES;
        assertEquals(fonts.length, list.getAdapter().getCount());
        for (int i = 0; i < fonts.length; i++) {
            // A null convertView makes the adapter build each row afresh, so every row's typeface
            // is checked.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(fonts[i], row.getText().toString());
            // Robolectric's legacy typeface shadow records the asset path as the family name, so
            // fonts/ plus the file name shows the row uses that font file.
            ShadowLegacyTypeface face = Shadow.extract(row.getTypeface());
            assertEquals("fonts/" + fonts[i], face.getFontDescription().getFamilyName());
        }
        assertTrue(tap(R.id.lv_textfont, 3) instanceof SettingFragment);
        assertEquals("fonts/" + fonts[3], act.getSharedPreferences("launchMarket", 0).getString("textfont", null));
        tap(R.id.rl_second, -1);
        assertTrue(tap(R.id.tv_back, -1) instanceof SettingFragment);
    }

    @Test
    public void recordingsListedAndTapOpensOne() throws Exception {
        // mkdirs covers a run where the recordings folder does not exist yet; the two empty files
        // are created in reverse name order.
        File folder = CallRecorder.getFolder();
        folder.mkdirs();
        new File(folder, "b.3gp").createNewFile();
        new File(folder, "a.3gp").createNewFile();
        tap(R.id.tab_settings, -1);
        tap(R.id.rl_listaudio, -1);
        ListAdapter rows = ((ListView) act.findViewById(R.id.lv_list)).getAdapter();
        assertEquals(2, rows.getCount());
        // a.3gp comes first though it was created second, so the list is expected in name order.
        assertEquals("a.3gp", rows.getItem(0));
        // Row 1 is therefore b.3gp, which should open as audio through its file URI.
        tap(R.id.lv_list, 1);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals(Uri.fromFile(new File(folder, "b.3gp")), open.getData());
        assertTrue(tap(R.id.ln_back, -1) instanceof SettingFragment);
    }

    @Test
    public void numberBlockedFromDetailIsListed() {
        Contact c = new Contact();
        c.setName("Ann");
        c.setPhoneNumbers(new ArrayList<>(Arrays.asList("5551234")));
        Bundle args = new Bundle();
        args.putSerializable("contact", c);
        // The detail screen is shown directly with a serialized Contact under the contact key,
        // skipping the contacts list.
        act.replaceFragment(new ContactDetailFragment(), 0, 0, args);
        tap(R.id.tv_block, -1);
        tap(R.id.tab_settings, -1);
        tap(R.id.rl_block, -1);
        ListAdapter rows = ((ListView) act.findViewById(R.id.lv_list)).getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("5551234", rows.getItem(0));
        assertTrue(tap(R.id.ln_back, -1) instanceof SettingFragment);
    }

    @Test
    public void rateTriesMarketThenWebThenToasts() {
        // With activity checks on, startActivity throws when no activity resolves the intent, so
        // the first tap, with nothing registered, ends in the toast.
        shadowOf(act.getApplication()).checkActivities(true);
        tap(R.id.tab_settings, -1);
        tap(R.id.rl_rate, -1);
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
        String id = "details?id=com.evrevo.screenos.forphone";
        // The web URI is registered first, and that tap must open it because the market URI still
        // fails; the second round registers the market URI as well, which then wins.
        for (String uri : new String[]{"http://play.google.com/store/apps/" + id, "market://" + id}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "store";
            info.activityInfo.name = "Store";
            shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
            tap(R.id.rl_rate, -1);
            assertEquals(uri, shadowOf(act).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void galleryShowsMediaImagesWithDates() throws Exception {
        // DATE_ADDED is in seconds; the assertions below expect these to show as September 13 and
        // October 13, 2020.
        for (long added : new long[]{1599998400L, 1602590400L}) {
            File image = new File(act.getCacheDir(), added + ".png");
            // Copying a real PNG resource gives Glide a decodable file at the path stored in DATA.
            try (InputStream in = act.getResources().openRawResource(R.drawable.bgr)) {
                Files.copy(in, image.toPath());
            }
            ContentValues v = new ContentValues();
            v.put(Media.DATA, image.getPath());
            v.put(Media.DATE_ADDED, added);
            v.put(Media.BUCKET_DISPLAY_NAME, "Camera");
            v.put(Media.SIZE, 100);
            act.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        }
        tap(R.id.tab_gallery, -1);
        RecyclerView grid = act.findViewById(R.id.recycle_photos);
        assertEquals(2, grid.getChildCount());
        // The later timestamp, inserted second, is expected in the first cell, so the grid lists
        // newest first.
        assertEquals("October 13, 2020", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("September 13, 2020", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        // Glide decodes on its own threads and hands the image over on the main looper
        ImageView photo = grid.getChildAt(0).findViewById(R.id.img_photo);
        // Polls up to 100 times at 50 ms, about five seconds, idling each time so the result Glide
        // posts can reach the view.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
        // The same screen builds its view again
        Fragment gallery = act.getSupportFragmentManager().findFragmentById(R.id.container);
        // commitNow runs the detach and attach at once, tearing down and rebuilding the fragment's
        // view.
        act.getSupportFragmentManager().beginTransaction().detach(gallery).commitNow();
        act.getSupportFragmentManager().beginTransaction().attach(gallery).commitNow();
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.recycle_photos)).getAdapter().getItemCount());
    }

    @Test
    public void newestFirst() {
        ArrayList<GalleryImage> images = new ArrayList<>();
        // Sorting 5, 9, 1 is expected to give 9, 5, 1.
        for (long added : new long[]{5, 9, 1}) {
            GalleryImage image = new GalleryImage();
            image.setDateAdded(added);
            images.add(image);
        }
        Collections.sort(images, new DateDescComparator(null));
        assertEquals(9, images.get(0).getDateAdded());
        assertEquals(1, images.get(2).getDateAdded());
    }

    @Test
    public void dateFormat() {
        assertEquals("September 13, 2020", GalleryFragment.formatDate(1599998400L));
    }
}

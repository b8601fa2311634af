/*
 * Tests the overlay call-screen services by sending phone-state and outgoing-call broadcasts to
 * the application and then playing the system's part by hand. phone() runs the receivers, destroys
 * each service they stopped, and builds the service they started, or reuses it if it is still in
 * running, before calling onStartCommand on it. The Telecom shadow counts endCall and
 * acceptRingingCall in static fields, which phone() zeroes before each broadcast, so an assertion
 * only sees calls made since the last broadcast. Overlay windows are read from the shadow
 * WindowManager, and hangUp sends an idle broadcast after every test so that services stopped on
 * idle get onDestroy.
 */
package com.evrevo.screenos.forphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.contact.TextFontFragment;
import com.evrevo.screenos.forphone.contact.ThemeCallFragment;
import com.evrevo.screenos.forphone.helper.ContactDatabase;
import com.evrevo.screenos.forphone.model.Contact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import device.DeviceProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallScreensTest.Telecom.class)
public class CallScreensTest {

    /** Counts the calls ended and answered. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instance itself; the tests read the counts
         * through the class.
         */
        static int ended, accepted;

        /**
         * Returning true reports to the caller that the call was ended.
         */
        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }

        @Implementation
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    DeviceProvider contacts = Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
    /**
     * The shadow window manager keeps the views that services add, so overlays can be found and
     * their removal checked.
     */
    ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /** The services running, by class name, as the system keeps them. */
    Map<String, Service> running = new HashMap<>();

    /**
     * Sends a phone broadcast (an outgoing call when state is null), destroys the services it stops
     * and starts the one it starts (a running one again), as the system does; returns that one.
     */
    private Service phone(String state, String number) throws Exception {
        // Reset before the broadcast so counts from earlier steps of the same test don't add up.
        Telecom.ended = Telecom.accepted = 0;
        // A null state means dialling out and sends the outgoing-call broadcast with the number;
        // any other state goes out as a phone-state change carrying the incoming number.
        app.sendBroadcast(state == null
                ? new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number)
                : new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling runs the receivers, which queue the service starts and stops.
        looper.idle();
        // Stops are handled before the start, so a service that one broadcast both stops and
        // starts is destroyed and then built afresh.
        stopped();
        // Only one started service is taken per broadcast; null means the broadcast started none.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        String name = started.getComponent().getClassName();
        // A service already in running is not created again and only gets another onStartCommand,
        // as the system does for a running service.
        if (!running.containsKey(name)) {
            running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().get());
        }
        running.get(name).onStartCommand(started, 0, running.size());
        return running.get(name);
    }

    private void stopped() {
        // Drains every stop intent; a stopped service this test never built is not in running and
        // is skipped.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            Service s = running.remove(stop.getComponent().getClassName());
            if (s != null) {
                s.onDestroy();
            }
        }
    }

    @After
    public void hangUp() throws Exception {
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void ringingShowsCallerThemeAndFontAcceptsAndDeclines() throws Exception {
        Contact ann = new Contact();
        ann.setName("Ann");
        ann.setPhoneNumbers(new ArrayList<>(Arrays.asList("0912345678")));
        ann.setEmail("");
        // The contact is stored before the call so the ringing screen can show its name for the
        // matching number.
        new ContactDatabase(app).addContact(ann);
        app.getSharedPreferences("theme_call", 0).edit().putInt("themecall", ThemeCallFragment.themeDrawables[3]).apply();
        String font = "fonts/" + TextFontFragment.FONT_FILES[2];
        app.getSharedPreferences("launchMarket", 0).edit().putString("textfont", font).apply();

        phone(TelephonyManager.EXTRA_STATE_RINGING, "0912345678");
        View v = wm.getViews().get(0);
        // Masking with kept checks only that these three flags are set; other flags may be set as
        // well.
        int kept = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        assertEquals(kept, ((WindowManager.LayoutParams) v.getLayoutParams()).flags & kept);
        TextView name = (TextView) v.findViewById(R.id.txv_layout_ringingcall_phonenumber);
        assertEquals("Ann", name.getText().toString());
        assertEquals(ThemeCallFragment.themeDrawables[3],
                shadowOf(((ImageView) v.findViewById(R.id.img_main)).getBackground()).getCreatedFromResId());
        assertEquals(font, ((ShadowTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());

        // Accept goes through acceptRingingCall and decline through endCall, each counted once by
        // the shadow.
        v.findViewById(R.id.btn_layout_ringingcall_accept).performClick();
        assertEquals(1, Telecom.accepted);
        v.findViewById(R.id.btn_layout_ringingcall_deceline).performClick();
        assertEquals(1, Telecom.ended);
        // The decline is expected to stop the service; draining the stops runs onDestroy, after
        // which no overlay may remain.
        stopped();
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void blockedCallerIsEndedAtOnce() throws Exception {
        app.getSharedPreferences("launchMarket", 0).edit().putString("block", "0900_0912 345 678").apply();
        // 0999999999 matches nothing stored and is left ringing; 0912345678 is expected to match
        // the spaced 0912 345 678 entry and be ended at once.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0999999999");
        assertEquals(0, Telecom.ended);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0912345678");
        assertEquals(1, Telecom.ended);
    }

    @Test
    public void inCallCountsTogglesRecordsAndEnds() throws Exception {
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0987654321");
        // The off-hook broadcast carries no number, so the in-call screen has to keep the one from
        // the ringing broadcast before it.
        OffHookCallScreenService s = (OffHookCallScreenService) phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(1, wm.getViews().size());
        View v = wm.getViews().get(0);
        assertEquals("0987654321",
                ((TextView) v.findViewById(R.id.txv_layout_offhook_phonenumber)).getText().toString());
        // idleFor advances the looper clock, so each second runs one timer tick.
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:00:01", s.timerText.getText().toString());
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:00:02", s.timerText.getText().toString());

        s.muteButton.performClick();
        assertTrue(s.audioManager.isMicrophoneMute());
        s.speakerCheckBox.performClick();
        assertTrue(s.audioManager.isSpeakerphoneOn());
        s.keypadButton.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        // The contacts button only shows a notice, which hides again one second later.
        s.contactsButton.performClick();
        assertEquals(View.VISIBLE, s.comingSoonText.getVisibility());
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, s.comingSoonText.getVisibility());

        // The add-call box toggles recording: on posts notification 0 with the Recorder Running
        // ticker, off cancels it.
        s.addCallCheckBox.performClick();
        assertTrue(s.recording);
        assertEquals("Recorder Running", shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(0).tickerText.toString());
        s.addCallCheckBox.performClick();
        assertFalse(s.recording);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0));

        v.findViewById(R.id.btn_layout_offhook_deceline).performClick();
        assertEquals(1, Telecom.ended);
        // After ending, the next tick shows the ending text in place of the time.
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.strEnding), s.timerText.getText().toString());
        // The idle broadcast must undo the mute, speakerphone and audio mode set during the call.
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(s.audioManager.isMicrophoneMute());
        assertFalse(s.audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, s.audioManager.getMode());
    }

    @Test
    public void timerShowsHoursMinutesSecondsAndDropsDays() throws Exception {
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0987654321");
        OffHookCallScreenService s = (OffHookCallScreenService) phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // 3724000 ms is 3724 s, that is 1 h 2 min 4 s; the next tick adds one second, giving
        // 01:02:05.
        s.elapsedMillis = 3724000;
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals("01:02:05", s.timerText.getText().toString());
        // One day plus 59 s, then one tick, makes one day and 60 s; whole days are dropped, so the
        // display is 00:01:00.
        s.elapsedMillis = 86400000 + 59000;
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:01:00", s.timerText.getText().toString());
    }

    @Test
    public void outgoingShowsCalleeTogglesSavesRecordAndEnds() throws Exception {
        OutGoingCallService s = (OutGoingCallService) phone(null, "0911222333");
        View v = wm.getViews().get(0);
        assertEquals("0911222333",
                ((TextView) v.findViewById(R.id.txv_layout_outgoingcall_phonenumber)).getText().toString());
        v.findViewById(R.id.imv_layout_outgoingcall_mute).performClick();
        assertTrue(s.audioManager.isMicrophoneMute());
        v.findViewById(R.id.imv_layout_outgoingcall_speaker).performClick();
        assertTrue(s.audioManager.isSpeakerphoneOn());
        // On the outgoing screen the add-call button is expected to store record as true in
        // theme_call.
        v.findViewById(R.id.imv_layout_outgoingcall_addcall).performClick();
        assertTrue(app.getSharedPreferences("theme_call", 0).getBoolean("record", false));
        assertEquals(Service.START_NOT_STICKY, s.onStartCommand(new Intent().putExtra("num", "0911222333"), 0, 2));
        v.findViewById(R.id.btn_layout_outgoingcall_deceline).performClick();
        assertEquals(1, Telecom.ended);
        // Going idle starts no service, so phone returns null; the outgoing overlay must be gone
        // and mute and speaker restored.
        assertNull(phone(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertTrue(wm.getViews().isEmpty());
        assertFalse(s.audioManager.isMicrophoneMute());
        assertFalse(s.audioManager.isSpeakerphoneOn());
    }

    @Test
    public void secondCallKeepsOneTickAndLockOffThenIdleEndsAll() throws Exception {
        KeyguardManager.KeyguardLock lock = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0955");
        OffHookCallScreenService s = (OffHookCallScreenService) phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        s.addCallCheckBox.performClick();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0966");
        // The second off-hook must reach the same running service rather than a new one, and add
        // no second overlay.
        assertSame(s, phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        assertEquals(1, wm.getViews().size());
        assertFalse(shadowOf(lock).isEnabled());
        // One second after the second call still reads 00:00:01, so only one tick runs per second.
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:00:01", s.timerText.getText().toString());

        // Idle is expected to end everything at once: no service starts, the overlay and
        // notification go, recording stops, the keyguard is re-enabled and the tick is no longer
        // posted.
        assertNull(phone(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertTrue(wm.getViews().isEmpty());
        assertTrue(shadowOf(lock).isEnabled());
        assertFalse(s.recording);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0));
        assertFalse(s.handler.hasCallbacks(s.timerTick));
    }
}

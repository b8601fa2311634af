/*
 * Turns call broadcasts into starts and stops of three screen services and passes the number under
 * "num". An outgoing call starts OutGoingCallService at once. A RINGING state records the number
 * and starts the ringing screen, and OFFHOOK after a ring swaps that for the off-hook screen. IDLE
 * clears the state and stops all three services.
 */
package com.evrevo.screenos.forphone.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evrevo.screenos.forphone.service.IncommingRingingCallScreenService;
import com.evrevo.screenos.forphone.service.OffHookCallScreenService;
import com.evrevo.screenos.forphone.service.OutGoingCallService;

/**
 * Starts and stops the call screens from the phone's call broadcasts. A new instance handles each
 * broadcast, so the last state and number are kept in static fields.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    /**
     * Stays true from a RINGING broadcast until the next OFFHOOK or IDLE, so OFFHOOK can tell an
     * answered incoming call from one placed outward.
     */
    private static boolean ringing = false;
    /**
     * The last incoming number; IDLE resets it to empty.
     */
    private static String number = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This branch returns early and leaves ringing and number unchanged.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            Intent out = new Intent(context, OutGoingCallService.class);
            out.putExtra("num", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            context.startService(out);
            return;
        }
        // For any other action the state is null, so no branch matches and nothing happens.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // The state may come twice, once without the number: keep the one already given.
            if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            }
            // A repeated RINGING calls startService again, which hands the running service the
            // number as it stands now.
            ringing = true;
            Intent ring = new Intent(context, IncommingRingingCallScreenService.class);
            ring.putExtra("num", number);
            context.startService(ring);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // An OFFHOOK with no ring before it, as when dialing out, changes nothing.
            if (ringing) {
                ringing = false;
                context.stopService(new Intent(context, IncommingRingingCallScreenService.class));
                Intent offHook = new Intent(context, OffHookCallScreenService.class);
                offHook.putExtra("num", number);
                context.startService(offHook);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // IDLE stops all three screens whichever one is running; stopping a service that is
            // not running has no effect.
            ringing = false;
            number = "";
            context.stopService(new Intent(context, IncommingRingingCallScreenService.class));
            context.stopService(new Intent(context, OffHookCallScreenService.class));
            context.stopService(new Intent(context, OutGoingCallService.class));
        }
    }
}

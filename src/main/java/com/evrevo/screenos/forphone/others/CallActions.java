/*
 * Stateless static helpers: each call looks up TelecomManager from the given Context and acts on
 * the device's current call. endCall ends it, and answerCall accepts a ringing one.
 */
package com.evrevo.screenos.forphone.others;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Ends or answers the current call through the system's TelecomManager.
 */
public class CallActions {

    public static void endCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.endCall();
    }

    public static void answerCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.acceptRingingCall();
    }
}

package com.evrevo.screenos.forphone.others;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Switches the screen lock off while a call screen shows and back on after.
 */
public class ScreenStateManager {

    private static KeyguardManager.KeyguardLock keyguardLock;

    // One lock for all screens: each lock disables the keyguard until that same lock reenables it.
    public static void init(Context context) {
        if (keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("callscreen");
        }
    }

    // The call screens that switched the lock off; it comes back when the last of them goes.
    private static int screens = 0;

    public static void setEnabled(boolean enabled) {
        if (enabled) {
            if (--screens == 0) {
                keyguardLock.reenableKeyguard();
            }
        } else {
            screens++;
            keyguardLock.disableKeyguard();
        }
    }
}

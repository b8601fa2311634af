/*
 * Keeps no state; its constructor takes a Context and ignores it.
 */
package com.evrevo.screenos.forphone.data;

import android.content.Context;

public class CallSettingsStore {

    public CallSettingsStore(Context context) {
    }
}

/*
 * Starts an ACTION_CALL intent for a number through the Context it was built with.
 */
package com.evrevo.screenos.forphone.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places calls.
 */
public class CallHelper {

    private Context context;

    public CallHelper(Context context) {
        this.context = context;
    }

    public void makeCall(String number) {
        // fromParts puts the number into a tel: uri as its scheme-specific part; ACTION_CALL dials
        // without a confirm screen and needs the CALL_PHONE permission.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
    }
}

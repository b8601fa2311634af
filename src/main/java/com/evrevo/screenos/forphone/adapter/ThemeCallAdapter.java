/*
 * Behaves exactly like ThemeAdapter under its own type and adds nothing.
 */
package com.evrevo.screenos.forphone.adapter;

import android.content.Context;

import java.util.List;

public class ThemeCallAdapter extends ThemeAdapter {

    public ThemeCallAdapter(Context context, int layout, List<Integer> drawableIds) {
        super(context, layout, drawableIds);
    }
}

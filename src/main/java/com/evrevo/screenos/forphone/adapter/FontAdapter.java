package com.evrevo.screenos.forphone.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row (a TextView layout) per font file name, drawn in the typeface of assets "fonts/" + name.
 */
public class FontAdapter extends ArrayAdapter<String> {

    public FontAdapter(Context context, int layout, ArrayList<String> fontNames) {
        super(context, layout, fontNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getItem(position)));
        return row;
    }
}

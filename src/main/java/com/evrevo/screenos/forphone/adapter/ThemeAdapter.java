/*
 * Shows each drawable id in an ImageView cell and inflates the given layout only when no recycled
 * view is passed in. The layout's root must be an ImageView, because getView casts the whole view
 * to one.
 */
package com.evrevo.screenos.forphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid cells, each an ImageView (the layout's root) showing one drawable id.
 */
public class ThemeAdapter extends ArrayAdapter<Integer> {

    /**
     * getView uses this to inflate new cells.
     */
    private final int layout;

    public ThemeAdapter(Context context, int layout, List<Integer> drawableIds) {
        super(context, layout, drawableIds);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((ImageView) convertView).setImageResource(getItem(position));
        return convertView;
    }
}

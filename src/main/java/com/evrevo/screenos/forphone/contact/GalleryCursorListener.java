/*
 * Passes the cursor from GalleryLoader to GalleryFragment.loadImages, which reads every row,
 * closes the cursor and adds the images to the adapter newest first.
 */
package com.evrevo.screenos.forphone.contact;

import android.database.Cursor;

import com.evrevo.screenos.forphone.loader.GalleryLoader;

class GalleryCursorListener implements GalleryLoader.CursorCallback {

    final GalleryFragment fragment;

    GalleryCursorListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        fragment.loadImages(cursor);
    }
}

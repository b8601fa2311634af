/*
 * Runs one image query on the calling thread and passes the resulting cursor straight to the
 * callback. The cursor is neither read nor closed here, so the callback owns it. Columns arrive in
 * projection order: path, date added, album name, size. The null sort order leaves the row order
 * to the provider.
 */
package com.evrevo.screenos.forphone.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Queries the media store's images and hands the cursor to a CursorCallback.
 */
public class GalleryLoader {

    private final Context context;

    public GalleryLoader(Context context) {
        this.context = context;
    }

    public void load(CursorCallback callback) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        callback.onCursorLoaded(cursor);
    }

    public interface CursorCallback {
        void onCursorLoaded(Cursor cursor);
    }
}

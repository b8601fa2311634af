package com.evrevo.screenos.forphone.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.adapter.GalleryAdapter;
import com.evrevo.screenos.forphone.loader.GalleryLoader;
import com.evrevo.screenos.forphone.model.GalleryImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows device images in a three-column staggered grid, newest first.
 */
public class GalleryFragment extends Fragment {
    // Photo list
    RecyclerView photoList;

    // Recyclerview Adapter
    GalleryAdapter adapter;

    // Image list
    ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setupRecycler(v);
    }

    /**
     * Sets up the RecyclerView and its adapter and starts loading the images
     *
     * @param root the parent view
     */
    void setupRecycler(View root) {
        photoList = (RecyclerView) root.findViewById(R.id.recycle_photos);
        // Three vertical columns of staggered cells.
        photoList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new GalleryAdapter(getActivity());
        photoList.setAdapter(adapter);

        GalleryLoader loader = new GalleryLoader(getActivity());
        // The loader passes its cursor back through GalleryCursorListener to loadImages.
        loader.load(new GalleryCursorListener(this));
    }

    /**
     * Creates a GalleryImage object for each image
     * in the cursor and adds them to adapter.
     *
     * @param mediaCursor a cursor with all image data
     */
    void loadImages(Cursor mediaCursor) {
        // A view built again loads again, so the list starts empty each time.
        images.clear();
        // Reads from the cursor's current position to the end. The cursor is closed below, so
        // callers must not reuse it.
        while (mediaCursor.moveToNext()) {
            String path = mediaCursor
                    .getString(mediaCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

            long dateAdded = mediaCursor.getLong(mediaCursor
                    .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

            String albumName = mediaCursor
                    .getString(mediaCursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

            // SIZE is kept as the text the cursor returns.
            String size = mediaCursor.getString(mediaCursor
                    .getColumnIndex(MediaStore.Images.Media.SIZE));

            GalleryImage image = new GalleryImage();
            image.setDateAdded(dateAdded);
            image.setPath(path);
            image.setDate(formatDate(dateAdded));
            image.setAlbumName(albumName);
            image.setChecked(false);
            image.setSelected(false);
            image.setSize(size);

            images.add(image);
        }
        mediaCursor.close();
        // Sorted newest first by DATE_ADDED before being handed to the adapter.
        Collections.sort(images, new DateDescComparator(this));

        // Appends to whatever the adapter already holds.
        adapter.getImages().addAll(images);

        adapter.notifyDataSetChanged();
    }


    /**
     * Takes a date, in seconds, and returns it as a formatted date.
     *
     * @param date the date in seconds
     * @return formatted date
     */
    public static String formatDate(long date) {
        // Dates are formatted in the device's default time zone.
        TimeZone defaultZone = TimeZone.getDefault();
        System.setProperty("user.timezone", defaultZone.getID());
        TimeZone.setDefault(defaultZone);
        // Full month name, two-digit day and four-digit year, with month names in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");

        // DATE_ADDED is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects; for example, 1600000000 becomes 1600000000000.
        Date addedDate = new Date(date * 1000);

        return format.format(addedDate);
    }
}

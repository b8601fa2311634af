package com.evrevo.screenos.forphone.contact;

import com.evrevo.screenos.forphone.model.GalleryImage;

import java.util.Comparator;

class DateDescComparator implements Comparator<GalleryImage> {

    final GalleryFragment fragment;

    DateDescComparator(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(GalleryImage o1, GalleryImage o2) {
        return compareDates(o1, o2);
    }

    /**
     * Compares two gallery images
     *
     * @param item1 the first image
     * @param item2 the second image
     * @return a positive value if item2 was added after item1,
     * a negative value if item2 was added before item1,
     * 0 if added at the same time.
     */
    public int compareDates(GalleryImage item1, GalleryImage item2) {
        // A later date sorts first. For example, values 1000 and 1500 give 500, so the second
        // image comes before the first.
        return (int) (item2.getDateAdded() - item1.getDateAdded());
    }

}

/*
 * Mutable holder for one gallery image. Each field is set on its own through a setter, and only
 * dateAdded, path and date can be read back. The fields do not depend on each other, so a caller
 * must set date to match dateAdded itself.
 */
package com.evrevo.screenos.forphone.model;

/**
 * One media store image as GalleryFragment reads it. dateAdded is in seconds; date is its text.
 */
public class GalleryImage {

    private long dateAdded;
    private String path;
    private String date;
    private String albumName;
    /**
     * checked and selected are separate flags; setting one leaves the other unchanged.
     */
    private boolean checked;
    private boolean selected;
    private String size;

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(String size) {
        this.size = size;
    }
}

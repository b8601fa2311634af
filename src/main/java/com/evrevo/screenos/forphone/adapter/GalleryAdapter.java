/*
 * RecyclerView adapter over a list that it owns and hands out through getImages. Callers fill or
 * change that list, and the change shows only after the adapter is notified, which nothing here
 * does. Each bind loads the image path with Glide, centre-cropped into the cell, and sets the date
 * text.
 */
package com.evrevo.screenos.forphone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.model.GalleryImage;

import java.util.ArrayList;

/**
 * Gallery cells: the image, centre-cropped, above its date text.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final Context context;
    /**
     * The backing list is never replaced, so the reference that getImages returns stays the live
     * data.
     */
    private final ArrayList<GalleryImage> images = new ArrayList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<GalleryImage> getImages() {
        return images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GalleryImage image = images.get(position);
        // Glide loads off the main thread, and into() cancels any load still pending on a recycled
        // ImageView.
        Glide.with(context).load(image.getPath()).centerCrop().into(holder.imgPhoto);
        holder.tvDate.setText(image.getDate());
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Looks up the two child views once, so binding does not call findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPhoto;
        TextView tvDate;

        ViewHolder(View view) {
            super(view);
            imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
        }
    }
}

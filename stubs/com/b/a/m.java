package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the outside image loader's entry class: a(Context) or c(Context), then a(path),
 * e() for a centre crop and a(ImageView) to load into it. Handed on to Glide 3.7.0.
 */
public class m {

    private final RequestManager manager;
    private DrawableRequestBuilder<String> request;

    private m(RequestManager manager) {
        this.manager = manager;
    }

    public static m a(Context context) {
        return new m(Glide.with(context));
    }

    public static m c(Context context) {
        return a(context);
    }

    public m a(String path) {
        request = manager.load(path);
        return this;
    }

    public m e() {
        request = request.centerCrop();
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}

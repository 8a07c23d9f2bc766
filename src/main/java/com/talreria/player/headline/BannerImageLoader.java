/*
 * Lets the banner widget load its slides with Picasso; each path object must be a String URL, or
 * the cast throws ClassCastException.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String imgUrl = (String) path;
        Picasso.get().load(imgUrl).into(imageView);
    }
}

/*
 * Picasso transformation that scales a bitmap, keeping its aspect ratio, so that it covers the
 * target width and height.
 */
package com.talreria.player.headline;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ImageTransformHelper implements Transformation {


    private int targetWidth;
    private int targetHeight;

    public ImageTransformHelper(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }


    @Override
    public Bitmap transform(Bitmap source) {
        // A zero-size bitmap is returned unchanged, which also avoids dividing by a zero height.
        if(source.getWidth() == 0 || source.getHeight() == 0) return source;
        int basicWidth = targetWidth;
        int basicHeight = targetHeight;
        double targetRatio = (double) targetWidth / targetHeight;
        double imageRatio = (double) source.getWidth() / source.getHeight();
        // Keep the image's aspect ratio while covering the target size
        if (imageRatio > targetRatio){
            // The image is wider than the target, so the height matches and the width grows, e.g.
            // target 300x200 with a 1000x500 image gives 400x200.
            basicWidth = (int)(targetHeight*imageRatio);
        } else if (imageRatio < targetRatio) {
            // The image is taller than the target, e.g. target 300x200 with a 500x1000 image gives
            // 300x600; equal ratios keep the target size.
            basicHeight = (int)(targetWidth/imageRatio);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(source, basicWidth, basicHeight, true);
        // Picasso requires the source to be recycled when a different bitmap is returned;
        // createScaledBitmap may return the source itself.
        if (bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    @Override
    public String key() {
        return "ImageTransform(width=" + targetWidth + ", height=" + targetHeight + ")";
    }
}

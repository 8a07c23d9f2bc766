/*
 * Holds one image URL and its optional comment; hasImages and hasComment only test whether each
 * field is non-null.
 */
package com.talreria.player.headline;

public class ImageCollectionItem {
    private String imageUrl;
    private String imageComment;

    public boolean hasImages() {
        return imageUrl != null;
    }

    public boolean hasComment() {
        return imageComment != null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageComment() {
        return imageComment;
    }
}

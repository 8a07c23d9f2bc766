/*
 * Gson target for the whole reply: a result string and the list of video items.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

/**
 * Mapping the fetched Video JSON Data to the class
 */
public class VideoListResponse {
    private String result;
    private ArrayList<VideoItem> videoItems;

    public String getResult() {
        return result;
    }

    public boolean hasVideo() {
        // Check this before getVideoItems, because that call creates an empty list and makes this
        // true.
        return videoItems != null;
    }

    public ArrayList<VideoItem> getVideoItems() {
        if (videoItems == null) videoItems = new ArrayList<VideoItem>();
        return videoItems;
    }
}

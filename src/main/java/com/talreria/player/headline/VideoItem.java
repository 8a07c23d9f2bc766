/*
 * Holds one video entry, filled by Gson from JSON keys matching the public field names. Each
 * String getter replaces a missing value with "None" and stores it back. After the first read that
 * field is no longer null, and the adapter always gets text to show. commentCount has no such
 * fallback: an absent count stays 0.
 */
package com.talreria.player.headline;

/**
 * VideoItem class for convert info to java object
 */
public class VideoItem {

    public String  authorName;
    public String  videoTitle;
    public String  publishDate;
    public String  videoRead;
    public String  videoId;
    public String  videoSrc;
    /**
     * A primitive, so a count missing from the JSON stays 0 and is shown as "0".
     */
    public int     commentCount;

    public String getAuthorName() {
        if (authorName == null) {
            // Written back rather than only returned, so later calls return the same "None"
            // without rechecking. A setter given null restores the null until the next getter
            // call.
            authorName = "None";
        }
        return authorName;
    }

    public String getVideoTitle() {
        if (videoTitle == null) {
            videoTitle = "None";
        }
        return videoTitle;
    }

    public String getPublishDate() {
        if (publishDate == null) {
            publishDate = "None";
        }
        return publishDate;
    }

    public String getVideoRead() {
        if (videoRead == null) {
            videoRead = "None";
        }
        return videoRead;
    }

    public String getVideoId() {
        if (videoId == null) {
            videoId = "None";
        }
        return videoId;
    }

    public String getVideoSrc() {
        if (videoSrc == null) {
            videoSrc = "None";
        }
        return videoSrc;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoRead(String videoRead) {
        this.videoRead = videoRead;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}

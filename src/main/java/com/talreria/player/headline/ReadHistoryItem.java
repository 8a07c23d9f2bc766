/*
 * String holder for one history entry with game name, article title, article id, author and read
 * time; the class never assigns these, so each getter returns null until the fields are set from
 * outside.
 */
package com.talreria.player.headline;

public class ReadHistoryItem {
    private String gameName;
    private String articleTitle;
    private String articleId;
    private String authorName;
    private String readTime;

    public String getGameName() {
        return gameName;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getReadTime() {
        return readTime;
    }
}

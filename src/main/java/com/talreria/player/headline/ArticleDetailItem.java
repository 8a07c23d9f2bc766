/*
 * Holds one article's detail values as strings. Each getter replaces a null field with the string
 * "None", stores it in the field and returns it, so after one read the field itself holds "None".
 * Setters store values as given, including null.
 */
package com.talreria.player.headline;

public class ArticleDetailItem {
    private String articleId;
    private String articleRead;
    private String publishDate;
    private String articleContentHtml;
    private String authorPortraitUrl;
    private String authorName;
    private String authorId;
    private String articleLike;

    public void setArticleContentHtml(String articleContentHtml) {
        this.articleContentHtml = articleContentHtml;
    }

    public void setAuthorPortraitUrl(String authorPortraitUrl) {
        this.authorPortraitUrl = authorPortraitUrl;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setArticleLike(String articleLike) {
        this.articleLike = articleLike;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorPortraitUrl() {
        // The first read turns an unset value into "None", so callers can compare with "None"
        // instead of checking for null. Every getter below follows the same rule.
        if (authorPortraitUrl == null) authorPortraitUrl = "None";
        return authorPortraitUrl;
    }

    public String getAuthorId() {
        if (authorId == null) authorId = "None";
        return authorId;
    }

    public String getArticleLike() {
        if (articleLike == null) articleLike = "None";
        return articleLike;
    }

    public String getAuthorName() {
        if (authorName == null) authorName = "None";
        return authorName;
    }

    public String getArticleId() {
        if (articleId == null) articleId = "None";
        return articleId;
    }

    public String getArticleRead() {
        if (articleRead == null) articleRead = "None";
        return articleRead;
    }

    public String getPublishDate() {
        if (publishDate == null) publishDate = "None";
        return publishDate;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleRead(String articleRead) {
        this.articleRead = articleRead;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }


    /**
     * With no content set, callers get the literal text "None" rather than null or an empty
     * string.
     */
    public String getArticleContentHtml() {
        if (articleContentHtml == null) articleContentHtml = "None";
        return articleContentHtml;
    }
}

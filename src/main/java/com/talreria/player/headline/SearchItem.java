/*
 * Holds one article record as plain fields with a getter and setter for each, and no logic or
 * checks. Apart from the image list, every field is a String, including counts, scores and the
 * publish date, so any numeric or date use needs parsing by the caller. Setters store exactly what
 * they receive, null included.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class SearchItem {
    /**
     * A separate identifier kept next to articleId; the two are stored and returned independently.
     */
    private String _id;
    private String articleId;
    private String articleTitle;
    private String articleContentMd;
    private String articleContentHtml;
    private String articleString;
    private String authorId;
    private String publishDate;
    private String articleType;
    private String gameId;
    /**
     * Like, read and score values are kept as text as received; nothing here parses or checks
     * them.
     */
    private String articleLike;
    private String articleRead;
    private String source;
    private String articleScore;
    private String articleBrief;
    private String coverTripUrl;
    private String coverBigUrl;
    private String coverSmallUrl;
    /**
     * The setter stores the given list reference and the getter returns that same list, so changes
     * made through either are shared.
     */
    private ArrayList<String> imageCollection;
    private String authorName;
    private String gameName;
    private String authorPortraitUrl;
    private String gameLogoUrl;

    /**
     * Returned exactly as stored; no date parsing or formatting happens here.
     */
    public String getPublishDate() {
        return publishDate;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getGameName() {
        return gameName;
    }

    public ArrayList<String> getImageCollection() {
        return imageCollection;
    }

    public String get_id() {
        return _id;
    }

    public String getArticleBrief() {
        return articleBrief;
    }

    public String getArticleContentHtml() {
        return articleContentHtml;
    }

    public String getArticleContentMd() {
        return articleContentMd;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleLike() {
        return articleLike;
    }

    public String getArticleRead() {
        return articleRead;
    }

    public String getArticleScore() {
        return articleScore;
    }

    public String getArticleString() {
        return articleString;
    }

    /**
     * The title as stored; it may contain any text, including none if never set.
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorPortraitUrl() {
        return authorPortraitUrl;
    }

    public String getCoverBigUrl() {
        return coverBigUrl;
    }

    public String getCoverSmallUrl() {
        return coverSmallUrl;
    }

    public String getCoverTripUrl() {
        return coverTripUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameLogoUrl() {
        return gameLogoUrl;
    }

    public String getSource() {
        return source;
    }

    public void setPublishDate(String key_publishdate) {
        this.publishDate = key_publishdate;
    }

    public void setAuthorName(String key_author) {
        this.authorName = key_author;
    }

    public void set_id(String key_id) {
        this._id = key_id;
    }

    public void setArticleBrief(String key_brief) {
        this.articleBrief = key_brief;
    }

    public void setArticleContentHtml(String key_html) {
        this.articleContentHtml = key_html;
    }

    public void setArticleContentMd(String key_md) {
        this.articleContentMd = key_md;
    }

    public void setArticleId(String key_aid) {
        this.articleId = key_aid;
    }

    public void setArticleLike(String key_like) {
        this.articleLike = key_like;
    }

    public void setArticleRead(String key_read) {
        this.articleRead = key_read;
    }

    public void setArticleScore(String key_score) {
        this.articleScore = key_score;
    }

    public void setArticleString(String key_string) {
        this.articleString = key_string;
    }

    public void setArticleTitle(String key_title) {
        this.articleTitle = key_title;
    }

    public void setArticleType(String key_type) {
        this.articleType = key_type;
    }

    public void setAuthorId(String key_authorid) {
        this.authorId = key_authorid;
    }

    public void setAuthorPortraitUrl(String key_url_player) {
        this.authorPortraitUrl = key_url_player;
    }

    public void setCoverBigUrl(String key_big) {
        this.coverBigUrl = key_big;
    }

    public void setCoverSmallUrl(String key_small) {
        this.coverSmallUrl = key_small;
    }

    public void setCoverTripUrl(String key_trip) {
        this.coverTripUrl = key_trip;
    }

    public void setGameId(String key_gamiid) {
        this.gameId = key_gamiid;
    }

    public void setGameLogoUrl(String key_url_game) {
        this.gameLogoUrl = key_url_game;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setImageCollection(ArrayList<String> key_imgs) {
        this.imageCollection = key_imgs;
    }

    public void setSource(String key_source) {
        this.source = key_source;
    }


}

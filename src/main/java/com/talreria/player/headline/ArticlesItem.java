/*
 * Holds one article entry from the feed replies and hands its fields to the list adapters. Gson
 * fills the private fields directly from the response JSON, so any key the server omits stays
 * null. Most getters then replace a null with the text "None" (or an empty list) and store it
 * back, so the adapters can pass those values to setText or Picasso without null checks. The
 * itemType value, set with setItemType, is what BasicFeedAdapter reads through MultiItemEntity to
 * choose one of the four LAYOUT_TYPE layouts. The spanSize value is what the grid lookup in
 * CollectActivity reads for each row.
 */
package com.talreria.player.headline;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class ArticlesItem implements MultiItemEntity {
    /**
     * Item view types: each value is registered with its own layout resource in BasicFeedAdapter's
     * constructor and compared against getItemViewType in that adapter's convert.
     */
    public static final int LAYOUT_TYPE_COVER_BIG = 9;
    public static final int LAYOUT_TYPE_COVER_SMALL = 10;
    public static final int LAYOUT_TYPE_COVER_TRIPLE = 11;
    public static final int LAYOUT_TYPE_NO_IMAGE = 8;
    /**
     * Field names are the JSON keys Gson matches by default, so renaming a field leaves it null
     * after parsing, and its getter then returns "None".
     */
    private String articleId;
    private String articleRead;
    private String articleTitle;
    private String publishDate;
    private String authorName;
    private String gameName;
    private String gameId;
    private String articleContentHtml;
    private ArrayList<ImageCollectionItem> imageCollection;
    private ArrayList<String> feedTag;
    private String articleLike;
    private String articleScore;
    private String articleType;
    private String authorId;
    private String authorPortraitUrl;
    private String coverBigUrl;
    private String coverSmallUrl;
    private String coverTripleUrl;
    private String gameLogoUrl;
    private String articleBrief;

    private int spanSize;
    public static final int SINGLE_SPAN_SIZE = 1;
    public static final int TRIPLE = 2;
    public static final int HOT_SMALL = 5;
    /**
     * Layout key returned by getItemType; it stays 0 until setItemType is called, and 0 matches
     * none of the LAYOUT_TYPE values.
     */
    private int itemType;

    public void setSpanSize(int spanSize){
        this.spanSize = spanSize;
    }

    public int getSpanSize() { return spanSize; }

    public void setItemType(int itemType) { this.itemType = itemType; }

    @Override
    public int getItemType() {
        return itemType;
    }


    /**
     * Lazy default: a missing id becomes "None" and is written back to the field, so every later
     * call returns the same "None", while a later setArticleId still replaces it.
     */
    public String getArticleId(){
        if (articleId == null){
            articleId = "None";
        }
        return articleId;
    }

    public String getArticleRead(){
        if (articleRead == null){
            articleRead = "None";
        }
        return articleRead;

    }

    public String getArticleTitle(){
        if (articleTitle == null){
            articleTitle = "None";
        }
        return articleTitle;
    }

    public void setArticleId(String articleId){
        this.articleId = articleId;
    }

    public void setArticleRead(String articleRead){
        this.articleRead = articleRead;
    }

    public void setArticleTitle(String articleTitle){
        this.articleTitle = articleTitle;
    }

    /**
     * setPublicDate/getPublicDate and setPublishDate/getPublishDate share the publishDate field,
     * so a value set through either pair is read back by both.
     */
    public void setPublicDate(String publishDate) { this.publishDate = publishDate; }

    public String getPublicDate(){
        if (publishDate == null){
            publishDate = "None";
        }
        return publishDate;
    }

    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }

    public void setAuthorName(String authorName) { this.authorName = authorName; }

    public void setGameName(String gameName) { this.gameName = gameName; }

    public void setGameId(String gameId) { this.gameId = gameId; }

    public void setArticleContentHtml(String articleContentHtml) { this.articleContentHtml = articleContentHtml; }

    public void setArticleLike(String articleLike) { this.articleLike = articleLike; }

    public void setArticleScore(String articleScore) { this.articleScore = articleScore; }

    public void setArticleType(String articleType) { this.articleType = articleType; }

    public void setAuthorId(String authorId) { this.authorId = authorId; }

    public void setAuthorPortraitUrl(String authorPortraitUrl) { this.authorPortraitUrl = authorPortraitUrl; }

    public void setCoverBigUrl(String coverBigUrl) { this.coverBigUrl = coverBigUrl; }

    public void setCoverSmallUrl(String coverSmallUrl) { this.coverSmallUrl = coverSmallUrl; }

    public void setCoverTripleUrl(String coverTripleUrl) { this.coverTripleUrl = coverTripleUrl; }

    public void setFeedTag(ArrayList<String> feedTag) { this.feedTag = feedTag; }

    public void setImageCollection(ArrayList<ImageCollectionItem> imageCollection) { this.imageCollection = imageCollection; }

    public void setGameLogoUrl(String gameLogoUrl) { this.gameLogoUrl = gameLogoUrl; }


    // 获取数据

    public String getPublishDate() {
        if (publishDate == null){
            publishDate = "None";
        }
        return publishDate;
    }

    public String getAuthorName() {
        if (authorName == null){
            authorName = "None";
        }
        return authorName;
    }

    public String getGameName() {
        if (gameName == null){
            gameName = "None";
        }
        return gameName;
    }

    public String getGameId() {
        if (gameId == null){
            gameId = "None";
        }
        return gameId;
    }

    public String getArticleContentHtml() {
        if (articleContentHtml == null){
            articleContentHtml = "None";
        }
        return articleContentHtml;
    }

    /**
     * Returns the stored list itself; when it is null, an empty list is created and kept on the
     * first call, so items a caller adds to it stay in this object.
     */
    public ArrayList<ImageCollectionItem> getImageCollection() {
        if (imageCollection == null){
            imageCollection = new ArrayList<>();
        }
        return imageCollection;
    }

    public ArrayList<String> getFeedTag() {
        if (feedTag == null){
            feedTag = new ArrayList<>();
        }
        return feedTag;
    }

    public String getArticleLike() {
        if (articleLike == null){
            articleLike = "None";
        }
        return articleLike;
    }

    public String getArticleScore() {
        if (articleScore == null){
            articleScore = "None";
        }
        return articleScore;
    }

    /**
     * Returns the raw value, null included, with no "None" default; BasicFeedAdapter compares it
     * with "imageText" and "imageCollection" to pick the click action.
     */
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
        if (coverBigUrl == null){
            coverBigUrl = "None";
        }

        return coverBigUrl;
    }

    public String getCoverSmallUrl() {
        if (coverSmallUrl == null){
            coverSmallUrl = "None";
        }
        return coverSmallUrl;
    }

    /**
     * A single string that BasicFeedAdapter splits on commas into three image URLs, for example
     * "a.jpg,b.jpg,c.jpg" gives a.jpg, b.jpg and c.jpg in that order.
     */
    public String getCoverTripleUrl() {
        if (coverTripleUrl == null){
            coverTripleUrl = "None";
        }
        return coverTripleUrl;
    }

    public String getGameLogoUrl() {
        if (gameLogoUrl == null){
            gameLogoUrl = "None";
        }
        return gameLogoUrl;
    }

    /**
     * Brief text is shown only by the no-image row in BasicFeedAdapter and the explore row in
     * BasicItemAdapter.
     */
    public String getArticleBrief() {
        if (articleBrief == null){
            articleBrief = "None";
        }
        return articleBrief;
    }

    public void setArticleBrief(String articleBrief) { this.articleBrief = articleBrief; }
}

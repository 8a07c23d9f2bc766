/*
 * Carries a picture article's data for sharing. The setters store values as given. Each getter
 * replaces a null field on first read, with None for strings and a new empty list for lists, and
 * keeps that default. After that, later reads return the same object; for example, an unset
 * articleTitle reads as None.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class PictureDetailItem {

    private String articleId;
    private String articleLogo;
    private String articleTitle;
    /**
     * The setters keep the caller's list objects rather than copies, so changes made on either
     * side show on the other.
     */
    private ArrayList<String> pictureList;
    private ArrayList<String> contentList;
    private String portraitUrl;
    private String authorName;
    private String likesCount;
    private String readCount;

    public void setArticleLogo(String articleLogo) {
        this.articleLogo = articleLogo;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setContentList(ArrayList<String> contentList) {
        this.contentList = contentList;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public void setPictureList(ArrayList<String> pictureList) {
        this.pictureList = pictureList;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * This returns the live list, so adding to it changes the item.
     */
    public ArrayList<String> getContentList() {
        if(this.contentList == null){
            this.contentList = new ArrayList<>();
        }
        return contentList;
    }

    public ArrayList<String> getPictureList() {
        if(this.pictureList == null){
            this.pictureList = new ArrayList<>();
        }
        return pictureList;
    }

    /**
     * None is the same no-value marker used for the stored phone number elsewhere.
     */
    public String getAuthorName() {
        if(this.authorName == null){
            this.authorName = "None";
        }
        return authorName;
    }

    public String getLikesCount() {
        if(this.likesCount == null){
            this.likesCount = "None";
        }
        return likesCount;
    }

    public String getPortraitUrl() {
        if(this.portraitUrl == null){
            this.portraitUrl = "None";
        }
        return portraitUrl;
    }

    public String getReadCount() {
        if(this.readCount == null){
            this.readCount = "None";
        }
        return readCount;
    }

    public String getArticleId() {
        if(this.articleId == null){
            this.articleId = "None";
        }
        return articleId;
    }

    public String getArticleLogo() {
        if(this.articleLogo == null){
            this.articleLogo = "None";
        }
        return articleLogo;
    }

    public String getArticleTitle() {
        if(this.articleTitle == null){
            this.articleTitle = "None";
        }
        return articleTitle;
    }
}

/*
 * Holds one comment as text, date, id, phone number, author name and portrait URL, plus a list of
 * the same type that lets comments nest. The getters and setters store and return references with
 * no checks.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class CommentsItem {

    String commentContent;
    String commentDate;
    /**
     * CommentAdapter copies this value into its static objectId when the row's reply button is
     * tapped.
     */
    String objectId;
    String phoneNum;
    /**
     * Null until set; each entry can hold its own list, so there is no limit on depth.
     */
    ArrayList<CommentsItem> response;
    String userName;
    String userPortraitUrl;

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setResponse(ArrayList<CommentsItem> response) {
        this.response = response;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPortraitUrl(String userPortraitUrl) {
        this.userPortraitUrl = userPortraitUrl;
    }

    public ArrayList<CommentsItem> getResponse() {
        return response;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPortraitUrl() {
        return userPortraitUrl;
    }
}

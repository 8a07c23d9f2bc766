/*
 * Wraps a list of comment items; CommentsExists reports whether the list is present, not whether
 * it has entries.
 */
package com.talreria.player.headline;

import java.util.ArrayList;

public class CommentResponse {

    private ArrayList<CommentsItem> commentsItem;

    public ArrayList<CommentsItem> getCommentsItem() {
        return commentsItem;
    }
    public boolean CommentsExists() {
        if (commentsItem == null) {return false;}
        return true;
    }
}

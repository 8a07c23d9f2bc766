/*
 * Package-private fields with no accessors, reachable only from within this package.
 */
package com.talreria.player.headline;

public class CommentEntity {
    String articleId;
    String phoneNum;
    String commentType;
    String responseTarget;
    String commentContent;
}

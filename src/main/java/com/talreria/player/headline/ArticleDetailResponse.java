/*
 * Wraps an optional articleDetail object; ArticleDetailExists reports whether it is non-null.
 */
package com.talreria.player.headline;

public class ArticleDetailResponse {
    private ArticleDetailItem articleDetail;

    public ArticleDetailItem getArticleDetail() {
        return articleDetail;
    }

    public boolean ArticleDetailExists() {
        return articleDetail != null;
    }
}

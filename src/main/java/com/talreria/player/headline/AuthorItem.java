/*
 * Holds one author's name, brief and portrait URL for a multi-type list, together with a span size
 * and item type that are set from outside. getItemType satisfies MultiItemEntity, so a list
 * adapter can choose a layout for each item.
 */
package com.talreria.player.headline;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AuthorItem implements MultiItemEntity {
    private String authorName;
    private String authorBrief;
    private String authorPortraitUrl;

    private int spanSize;
    private int itemType;

    public void setSpanSize(int spanSize) { this.spanSize = spanSize; }

    public int getSpanSize() { return spanSize; }

    public void setItemType(int itemType) { this.itemType = itemType; }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorBrief() {
        return authorBrief;
    }

    public String getAuthorPortraitUrl() {
        return authorPortraitUrl;
    }
}

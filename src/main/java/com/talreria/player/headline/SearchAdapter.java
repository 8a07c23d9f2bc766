/*
 * Binds article titles into search result rows. When a title contains the adapter's keyword, the
 * first match is wrapped in a red font tag and shown as HTML; otherwise the title is shown as
 * plain text.
 */
package com.talreria.player.headline;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<ArticlesItem, BaseViewHolder> {
    private String keyword;

    public SearchAdapter(int layoutResId, @Nullable List<ArticlesItem> data, String keyword) {
        super(layoutResId, data);
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticlesItem item) {
        String itemTitle = item.getArticleTitle();
        // Finds only the first match, and the match is case-sensitive.
        int startIndex = itemTitle.indexOf(keyword);
        if (startIndex > -1) {
            int endIndex = startIndex + keyword.length();
            String part1 = itemTitle.substring(0, startIndex);
            String part2 = itemTitle.substring(startIndex, endIndex);
            String part3 = itemTitle.substring(endIndex, itemTitle.length());
            // For example, title "abcde" with keyword "cd" gives start 2 and end 4, so the text
            // becomes "ab<font color=#e90105>cd</font>e".
            itemTitle = part1 + "<font color=#e90105>" + part2 + "</font>" + part3;
            helper.setText(R.id.search_title, Html.fromHtml(itemTitle));
        } else helper.setText(R.id.search_title, itemTitle);
    }
}

/*
 * Installs click handlers that open ArticleDetailActivity and pass an article's id and like value
 * as extras. One handler works on a single item view. The other covers every row of a
 * SearchAdapter.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemOnClickHelper {

    public static void setLayoutOnclick(View view, final Activity currentActivity,
                                    final String listFragment, final ArticlesItem articlesItem,
                                    final String listType){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the article captured when the listener was set, not one looked up at click
                // time.
                String artId = articlesItem.getArticleId();
                Intent intent = new Intent(currentActivity, ArticleDetailActivity.class);
                intent.putExtra("articleId", artId);
                intent.putExtra("articleLike", articlesItem.getArticleLike());
                currentActivity.startActivity(intent);
            }
        });
    }

    public static void setSearchItemOnclick(SearchAdapter adapter, final Activity currentActivity,
                                    final String listFragment,
                                    final String listType ){
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Fetches the row at click time and casts it to ArticlesItem, so every item in
                // this adapter must be of that type.
                String artId = ((ArticlesItem)adapter.getItem(position)).getArticleId();
                Intent intent = new Intent(currentActivity, ArticleDetailActivity.class);
                intent.putExtra("articleId", artId);
                intent.putExtra("articleLike", ((ArticlesItem)adapter.getItem(position)).getArticleLike());
                currentActivity.startActivity(intent);

            }
        });
    }
}

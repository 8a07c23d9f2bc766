/*
 * Single-layout list adapter whose binding depends on a layoutType string fixed at construction.
 * The caller chooses the layout resource and must pick a layoutType whose view ids exist in it.
 * convert first attaches a click handler to the whole row through ItemOnClickHelper, using the
 * page and position labels, and then runs the binder whose name matches layoutType.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BasicItemAdapter extends BaseQuickAdapter<ArticlesItem, BaseViewHolder> {

    private String layoutType;
    private Activity activity;
    private String page;
    private String position;

    public BasicItemAdapter(int layoutResId, @Nullable List<ArticlesItem> data, String layoutType, Activity activity, String page, String position) {
        super(layoutResId, data);
        this.layoutType = layoutType;
        this.activity = activity;
        this.page = page;
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticlesItem item) {
        // The click handler is attached on every bind, before the layout check, so even an unknown
        // layoutType yields a clickable row with no text filled.
        ItemOnClickHelper.setLayoutOnclick(helper.itemView, activity, page, item, position);

        // The checks are separate ifs rather than else-ifs, but layoutType can equal at most one
        // of these strings, so only one binder runs per row.
        if (layoutType.equals("title_logo_vertical")){
            setTitleLogoVertical(helper, item);
        }

        if (layoutType.equals("pic_title_vertical")){
            setPicTitleVertical(helper, item);
        }

        if (layoutType.equals("explore_vertical")){
            setExploreVertical(helper, item);
        }
        if (layoutType.equals("search_vertical")){
            setSearchVertical(helper, item);
        }
    }

    private void setTitleLogoVertical(BaseViewHolder helper, ArticlesItem item){
        helper.setText(R.id.title_image_author_new_title, item.getArticleTitle());
        helper.setText(R.id.title_image_author_new_name, item.getAuthorName());
        // Uses getPublicDate, which reads the same publishDate field as getPublishDate.
        helper.setText(R.id.title_image_author_new_time, item.getPublicDate());
        helper.setText(R.id.title_image_author_new_read, item.getArticleRead());

        ImageView image = helper.getView(R.id.title_image_author_new_img);
        Picasso.get().load(item.getCoverBigUrl()).into(image);
    }

    private void setPicTitleVertical(BaseViewHolder helper, ArticlesItem item){
        helper.setText(R.id.item_pic_page_title, item.getArticleTitle());
        helper.setText(R.id.item_pic_page_author, item.getAuthorName());
        helper.setText(R.id.item_pic_page_read, item.getArticleRead());

        ImageView image = helper.getView(R.id.item_pic_page_logo);
        Picasso.get().load(item.getCoverBigUrl()).into(image);
    }

    private void setExploreVertical(BaseViewHolder helper, ArticlesItem item){
        helper.setText(R.id.item_explore_title, item.getArticleTitle());
        helper.setText(R.id.item_explore_content, item.getArticleBrief());
        helper.setText(R.id.item_explore_score, item.getArticleScore());

        ImageView image = helper.getView(R.id.item_explore_logo);
        Picasso.get().load(item.getCoverBigUrl()).into(image);
    }

    /**
     * Search rows show only the title; no image is loaded.
     */
    private void setSearchVertical(BaseViewHolder helper, ArticlesItem item){
        helper.setText(R.id.search_title, item.getArticleTitle());

    }


}

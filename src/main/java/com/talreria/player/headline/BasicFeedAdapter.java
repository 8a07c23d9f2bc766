/*
 * Adapts article entries to four RecyclerView row layouts. The constructor maps each ArticlesItem
 * layout constant to a layout resource, and on every bind convert reads the row's view type and
 * hands the item to the matching binder. Each binder fills the title, author name and read count
 * and loads images with Picasso. It then passes the row's root view and fixed per-layout numbers
 * to DeviceHelper.setHeightWithDP and wires a click action on that same root view based on the
 * article type. The activity is used for sizing and clicks, and pageName is forwarded only to the
 * image-text click action.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BasicFeedAdapter extends BaseMultiItemQuickAdapter<ArticlesItem, BaseViewHolder> {

    /**
     * Label of the hosting screen, forwarded to UserClickHelper for image-text articles only.
     */
    private Activity activity;
    private String pageName;

    /**
     * The ids come from ArticlesItem, so a row gets one of these layouts only if its itemType was
     * set to one of these four values.
     */
    public BasicFeedAdapter(List<ArticlesItem> data, Activity activity, String pageName) {
        super(data);
        this.activity = activity;
        this.pageName = pageName;
        addItemType(ArticlesItem.LAYOUT_TYPE_COVER_BIG, R.layout.item_cover_big);
        addItemType(ArticlesItem.LAYOUT_TYPE_COVER_SMALL, R.layout.item_cover_small);
        addItemType(ArticlesItem.LAYOUT_TYPE_COVER_TRIPLE, R.layout.item_cover_triple);
        addItemType(ArticlesItem.LAYOUT_TYPE_NO_IMAGE, R.layout.item_no_image);
    }


    @Override
    protected void convert(BaseViewHolder helper, ArticlesItem item) {

        if (helper.getItemViewType() == ArticlesItem.LAYOUT_TYPE_COVER_BIG){
            setCoverBig(helper, item);
        } else if (helper.getItemViewType() == ArticlesItem.LAYOUT_TYPE_COVER_SMALL){
            setCoverSmall(helper, item);
        } else if (helper.getItemViewType() == ArticlesItem.LAYOUT_TYPE_COVER_TRIPLE){
            setCoverTriple(helper, item);
        } else if (helper.getItemViewType() == ArticlesItem.LAYOUT_TYPE_NO_IMAGE){
            setNoImage(helper, item);
        } else {
            // Any other view type, including the default itemType 0, leaves the row unbound.
            return;
        }
    }

    /**
     * Big-cover row: the cover comes from coverBigUrl through ImageTransformHelper(375, 272), and
     * the portrait from authorPortraitUrl through CircleTransform; both are loaded by Picasso into
     * views of this holder.
     */
    private void setCoverBig(BaseViewHolder helper, ArticlesItem item){
        // 设置文字
        helper.setText(R.id.item_cover_big_title, item.getArticleTitle());
        helper.setText(R.id.item_cover_big_author_name, item.getAuthorName());
        helper.setText(R.id.item_cover_big_read_text, item.getArticleRead());

        // 设置图片
        ImageView image = helper.getView(R.id.item_cover_big_image);
        Picasso.get()
                .load(item.getCoverBigUrl())
                .transform(new ImageTransformHelper(375, 272))
                .into(image);
        ImageView authorPortrait = helper.getView(R.id.item_cover_big_author_portrait);
        Picasso.get()
                .load(item.getAuthorPortraitUrl())
                .transform(new CircleTransform())
                .into(authorPortrait);

        // 设置图片尺寸
        View layout = helper.getView(R.id.item_cover_big_layout);
        // Sizing targets the row's root layout, the same view that receives the click action
        // below, so both act on the whole row.
        DeviceHelper.setHeightWithDP(activity, layout, 750, 782, 10, 0);

        // 点击事件
        if (item.getArticleType().equals("imageText")){
            // An imageText article also gets pageName; an imageCollection article does not, and an
            // article of any other type gets no click action from this bind.
            UserClickHelper.imageTextClickAction(layout, activity, item, pageName);
        } else if (item.getArticleType().equals("imageCollection")){
            UserClickHelper.imageCollectionClickAction(layout, activity, item);
        }

    }

    /**
     * Small-cover row: the same flow as the big cover, but the image comes from coverSmallUrl and
     * ImageTransformHelper gets 220 by 160 instead of 375 by 272.
     */
    private void setCoverSmall(BaseViewHolder helper, ArticlesItem item){

        // 设置文字
        helper.setText(R.id.item_cover_small_title, item.getArticleTitle());
        helper.setText(R.id.item_cover_small_author_name, item.getAuthorName());
        helper.setText(R.id.item_cover_small_read_text, item.getArticleRead());

        // 设置图片
        ImageView image = helper.getView(R.id.item_cover_small_image);
        Picasso.get()
                .load(item.getCoverSmallUrl())
                .transform(new ImageTransformHelper(220, 160))
                .into(image);
        ImageView authorPortrait = helper.getView(R.id.item_cover_small_author_portrait);
        Picasso.get()
                .load(item.getAuthorPortraitUrl())
                .transform(new CircleTransform())
                .into(authorPortrait);

        // 设置图片尺寸
        View layout = helper.getView(R.id.item_cover_small_layout);
        DeviceHelper.setHeightWithDP(activity, layout, 330, 80, 10, 40);

        // 点击事件
        if (item.getArticleType().equals("imageText")){
            UserClickHelper.imageTextClickAction(layout, activity, item, pageName);
        } else if (item.getArticleType().equals("imageCollection")){
            UserClickHelper.imageCollectionClickAction(layout, activity, item);
        }

    }

    /**
     * Triple-cover row: the portrait is bound first, then the three thumbnails; unlike the
     * single-cover rows, the three image URLs come from one comma-joined field.
     */
    private void setCoverTriple(BaseViewHolder helper, ArticlesItem item){

        // 设置文字
        helper.setText(R.id.item_cover_triple_title, item.getArticleTitle());
        helper.setText(R.id.item_cover_triple_read_text, item.getArticleRead());
        helper.setText(R.id.item_cover_triple_author_name, item.getAuthorName());

        // 设置图片
        ImageView authorPortrait = helper.getView(R.id.item_cover_triple_author_portrait);
        Picasso.get()
                .load(item.getAuthorPortraitUrl())
                .transform(new CircleTransform())
                .into(authorPortrait);

        ImageView image_1st = helper.getView(R.id.item_cover_triple_img_1st);
        ImageView image_2nd = helper.getView(R.id.item_cover_triple_img_2nd);
        ImageView image_3rd = helper.getView(R.id.item_cover_triple_img_3rd);
        // split keeps order, so "a.jpg,b.jpg,c.jpg" yields images[0]="a.jpg" through
        // images[2]="c.jpg"; with four entries, the fourth is ignored.
        String[] images = item.getCoverTripleUrl().split(",");
        Picasso.get()
                .load(images[0])
                .transform(new ImageTransformHelper(220, 160))
                .into(image_1st);
        Picasso.get()
                .load(images[1])
                .transform(new ImageTransformHelper(220, 160))
                .into(image_2nd);
        Picasso.get()
                .load(images[2])
                .transform(new ImageTransformHelper(220, 160))
                .into(image_3rd);

        // 设置图片尺寸
        View layout = helper.getView(R.id.item_cover_triple_layout);
        DeviceHelper.setHeightWithDP(activity, layout, 2250, 1269, 34, 0);

        // 点击事件
        if (item.getArticleType().equals("imageText")){
            UserClickHelper.imageTextClickAction(layout, activity, item, pageName);
        } else if (item.getArticleType().equals("imageCollection")){
            UserClickHelper.imageCollectionClickAction(layout, activity, item);
        }

    }

    /**
     * Text-only row: no cover is loaded, and it is the only binder here that shows articleBrief,
     * so a missing brief appears as "None".
     */
    private void setNoImage(BaseViewHolder helper, ArticlesItem item){

        // 设置文字
        helper.setText(R.id.item_no_image_title, item.getArticleTitle());
        helper.setText(R.id.item_no_image_read_text, item.getArticleRead());
        helper.setText(R.id.item_no_image_author_name, item.getAuthorName());
        helper.setText(R.id.item_no_image_article_brief, item.getArticleBrief());

        // 设置图片
        ImageView authorPortrait = helper.getView(R.id.item_no_image_author_portrait);
        Picasso.get()
                .load(item.getAuthorPortraitUrl())
                .transform(new CircleTransform())
                .into(authorPortrait);

        // 设置图片尺寸
        View layout = helper.getView(R.id.item_no_image_layout);
        DeviceHelper.setHeightWithDP(activity, layout, 375, 134, 10, 8);

        // 点击事件
        if (item.getArticleType().equals("imageText")){
            UserClickHelper.imageTextClickAction(layout, activity, item, pageName);
        } else if (item.getArticleType().equals("imageCollection")){
            UserClickHelper.imageCollectionClickAction(layout, activity, item);
        }


    }
}

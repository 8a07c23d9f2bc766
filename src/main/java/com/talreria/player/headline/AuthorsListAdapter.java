/*
 * Binds author rows through the multi-type quick adapter. The constructor registers view type 1
 * with the author-brief layout, and convert fills the name, the brief text and a portrait loaded
 * by Picasso through CircleTransform, only for rows of that type.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AuthorsListAdapter extends BaseMultiItemQuickAdapter<AuthorItem, BaseViewHolder> {

    private Activity activity;
    private String pageName;

    public AuthorsListAdapter(List<AuthorItem> data, Activity activity, String pageName) {
        super(data);
        this.activity = activity;
        this.pageName = pageName;
        addItemType(1, R.layout.item_author_brief);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorItem item) {
        // Items whose getItemType is not 1 get no binding here.
        if (helper.getItemViewType() == 1){
            setAuthorBrief(helper, item);
        }
    }
    private void setAuthorBrief(BaseViewHolder helper, AuthorItem item) {

        helper.setText(R.id.item_author_brief_author_name, item.getAuthorName());
        helper.setText(R.id.item_author_brief_author_brief, item.getAuthorBrief());

        ImageView imageView = helper.getView(R.id.item_author_brief_image);
        Picasso.get()
                .load(item.getAuthorPortraitUrl())
                .transform(new CircleTransform())
                .into(imageView);
    }

}

/*
 * Binds comment rows for a BaseQuickAdapter list. Each row shows the name, text, date and a
 * portrait that Picasso loads, plus a praise control and a reply button. Tapping praise changes
 * only that row's views. Tapping reply shows the row's comment layout, hides its tools layout and
 * stores the tapped comment in two static fields, so any code that reads them later sees the last
 * tap made through any instance of this adapter.
 */
package com.talreria.player.headline;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentsItem, BaseViewHolder> {

    // comment type 1 is for a article, comment type-1 is for a comment.
    public static int type = 1;
    /**
     * Object id of the comment whose reply button was tapped last; null until a reply button is
     * tapped.
     */
    public static String objectId;

    /**
     * Each row is inflated from layoutResId; data may be null.
     */
    public CommentAdapter(int layoutResId, @Nullable List<CommentsItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentsItem item) {

        helper.setText(R.id.reply_name, item.getUserName());
        helper.setText(R.id.reply_content, item.getCommentContent());
        helper.setText(R.id.reply_time, item.getCommentDate());
        final ImageView portraitView = helper.getView(R.id.reply_portrait);
        Picasso.get().load(item.getUserPortraitUrl()).into(portraitView);
        // 复用的行可能还是上一条评论点过赞的样子：恢复未点赞
        ((ImageView) helper.getView(R.id.praise_icon)).setImageResource(R.drawable.icon_idle);
        helper.setText(R.id.reply_praise, "0");

        helper.getView(R.id.praise_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView praiseIcon = helper.getView(R.id.praise_icon);
                praiseIcon.setImageResource(R.drawable.praise_red);

                final TextView praiseNum = helper.getView(R.id.reply_praise);
                // The count is parsed back from the view's text, so that text must stay a plain
                // integer; after the reset above, a tap turns "0" into "1".
                int originNum = Integer.parseInt(praiseNum.getText().toString());
                originNum = originNum + 1;
                praiseNum.setText(originNum + "");

                // Disabling clicks on this row view makes praise a one-time action for it.
                helper.getView(R.id.praise_layout).setClickable(false);
            }
        });

        helper.getView(R.id.reply_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout replyLayout = helper.getView(R.id.comment_layout);
                replyLayout.setVisibility(View.VISIBLE);
                LinearLayout toolsLayout = helper.getView(R.id.activity_article_detail_tools_layout);
                toolsLayout.setVisibility(View.GONE);
                objectId = item.getObjectId();
                type = -1;
            }
        });


    }
}

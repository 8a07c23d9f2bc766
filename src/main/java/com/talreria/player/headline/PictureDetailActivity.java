/*
 * Shows an image-set article built entirely from Intent extras. It displays the author, read and
 * like counts, a round portrait, and a banner carousel with image comments as titles, plus like,
 * collect and share controls. onCreate calls initData once. The starter must supply the extras
 * under exactly these keys. Like and collect are wired through UserClickHelper with the article
 * id. Share builds a PictureDetailItem from the same extras and passes it to a ShareDialog.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;

public class PictureDetailActivity extends AppCompatActivity {

    private TextView author, readCount, likesCount, collectTxt;
    private ImageView portrait, likeIcon, collectIcon, close_btn;
    private Banner banner;
    /**
     * These are parallel lists: the comment at index i is the banner title for the image at index
     * i.
     */
    private ArrayList<String> imgList, commentList;
    private LinearLayout shareLayout, likesLayout, collectLayout;
    private String articleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        initData();
    }

    public void initData(){
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        // getStringArrayListExtra returns null when an extra is missing.
        imgList = intent.getStringArrayListExtra("imageUrlsList");
        commentList = intent.getStringArrayListExtra("imageCommentsList");

        author = findViewById(R.id.picture_detail_author);
        readCount = findViewById(R.id.picture_detail_read);
        likesCount = findViewById(R.id.picture_detail_likes_count);
        collectTxt = findViewById(R.id.picture_detail_collect_text);
        portrait = findViewById(R.id.picture_detail_portrait);
        likeIcon = findViewById(R.id.picture_detail_like_icon);
        collectIcon = findViewById(R.id.picture_detail_collect_icon);
        close_btn = findViewById(R.id.picture_detail_close);
        banner = findViewById(R.id.picture_detail_banner);
        shareLayout = findViewById(R.id.picture_detail_share_layout);
        likesLayout = findViewById(R.id.picture_detail_likes_layout);
        collectLayout = findViewById(R.id.picture_detail_collect_layout);

        author.setText(intent.getStringExtra("authorName"));
        readCount.setText(intent.getStringExtra("articleRead"));
        likesCount.setText(intent.getStringExtra("articleLike"));
        // The key authorPortaitUrl must match what the starter puts, spelled as it stands. The
        // portrait is drawn through CircleTransform.
        Picasso.get().load(intent.getStringExtra("authorPortaitUrl")).transform(new CircleTransform()).into(portrait);

        // 图集：图片轮播，图片说明作为标题
        banner.setImageLoader(new BannerImageLoader())
                .setImages(imgList)
                .setBannerTitles(commentList)
                .setBannerStyle(BannerConfig.NUM_INDICATOR_TITLE)
                .start();

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two calls differ only in their views, active drawable and action string, praise or
        // collect.
        UserClickHelper.setUserClickAction(likesLayout, articleId, this, likesCount, likeIcon,
                R.drawable.praise_red, R.drawable.icon_idle, "praise");
        UserClickHelper.setUserClickAction(collectLayout, articleId, this, collectTxt, collectIcon,
                R.drawable.favor_red, R.drawable.icon_idle, "collect");

        // The item is final so the share listener can capture it. It is built once from the
        // extras; title and logo are never set, so their getters return None.
        final PictureDetailItem pictureDetailItem = new PictureDetailItem();
        pictureDetailItem.setArticleId(articleId);
        pictureDetailItem.setAuthorName(intent.getStringExtra("authorName"));
        pictureDetailItem.setPortraitUrl(intent.getStringExtra("authorPortaitUrl"));
        pictureDetailItem.setReadCount(intent.getStringExtra("articleRead"));
        pictureDetailItem.setLikesCount(intent.getStringExtra("articleLike"));
        pictureDetailItem.setPictureList(imgList);
        pictureDetailItem.setContentList(commentList);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog carrying the same item.
                ShareDialog shareDialog = new ShareDialog(PictureDetailActivity.this, "article", articleId);
                shareDialog.setPictureDetailItem(pictureDetailItem);
                shareDialog.show();
            }
        });
    }

}

/*
 * Dialog for sharing an article or a platform page. On creation it stretches its window to the
 * full display width, builds a landing-page URL from the share type and id, and attaches a click
 * handler to the chat-session button. Article details for an article share are supplied through a
 * setter after construction.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ShareDialog extends Dialog {
    //sharetype is :
    //      platform :  "platform"
    //      article  :  "article"
    private String shareType;
    //shareid is :
    //      articleid or
    //      platformid
    private String shareId;
    /**
     * Used as an Activity in onCreate to read the display size, so the dialog must be created with
     * an Activity context.
     */
    private Context context;
    private String shareUrl;
    /**
     * Set to "articleId" or "platform" by initShareUrl; stays null for any other share type.
     */
    private String idType;
    /**
     * Source of the title and logo used when an article is shared; provided through
     * setPictureDetailItem.
     */
    private PictureDetailItem pictureDetailItem;

    public ShareDialog(@android.support.annotation.NonNull Context context, String shareType, String shareId) {
        super(context);
        this.context = context;
        this.shareType = shareType;
        this.shareId = shareId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window dialogWindow = this.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Matching the window width to the display width makes the dialog span the whole screen
        // horizontally.
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        // Runs before the click handler is attached, so the URL is ready before any button press.
        initShareUrl();
        findViewById(R.id.share_wechat_session).setOnClickListener(wechatSessionOnclickListener);
    }
    /**
     * The URL starts as share/default. "article" switches it to the article page using articleId,
     * "platform" to the platform page using paltId. Any other type leaves idType null.
     */
    private void initShareUrl() {
        this.shareUrl = "https://" + context.getResources().getString(R.string.landpage_domain) + "/";
        this.shareUrl = this.shareUrl + "share/default";
        // shareType is compared with equals, so it must not be null.
        if (this.shareType.equals("article")) {
            this.shareUrl = "https://" + context.getResources().getString(R.string.landpage_domain) + "/";
            this.shareUrl = this.shareUrl + "share/article?articleId=" + this.shareId;
            this.idType = "articleId";
        }

        if (this.shareType.equals("platform")) {
            this.shareUrl = "https://" + context.getResources().getString(R.string.landpage_domain) + "/";
            this.shareUrl = this.shareUrl + "share/platform?paltId=" + this.shareId;
            this.idType = "platform";
        }
    }

    private View.OnClickListener wechatSessionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (shareType.equals("platform")) {

            } else if (shareType.equals("article")) {
                final String shareTitle = pictureDetailItem.getArticleTitle();
                Picasso.get().load(pictureDetailItem.getArticleLogo()).resize(256, 128).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        }
    };

    public void setPictureDetailItem(PictureDetailItem pictureDetailItem) {
        this.pictureDetailItem = pictureDetailItem;
    }
}

/*
 * Attaches click listeners that record user actions and open article screens. setUserClickAction
 * sends a user action for an article, then toggles the icon and hint color without waiting for the
 * server; for "praise" it also changes the count shown beside the icon. imageTextClickAction posts
 * a feedClick tracking event through TrackHelper.pageVisit and opens ArticleDetailActivity with
 * the item's fields as extras. imageCollectionClickAction opens PictureDetailActivity with the
 * collection's image URLs and captions. getCoverType turns an item's layout type into the name
 * used in tracking messages.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserClickHelper {
    public UserClickHelper() {

    }

    /**
     * The listener captures the views and resource IDs passed here, and each click re-reads the
     * icon currently shown, so one listener toggles the state both on and off.
     */
    public static void setUserClickAction(final View v, final String articleId, Activity activity,
                                          final TextView hintTxtView, final ImageView imageButton,
                                          final int redImageRsId, final int normalImageRsId,
                                          final String userAction) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh Retrofit client is built on every click; the base URL ends with '/', as
                // Retrofit requires.
                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://" + v.getContext().getString(R.string.restful_domain) + "/rest/android/")// 设置网络请求的Url地址
                        .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                        .build();
                RequestService requestService = retrofit.create(RequestService.class); //生成某个类的动态代理
                Call<GeneralResponse> call = requestService.userPraise(articleId, userAction);
                // Both callbacks are empty, so the UI change below happens whatever the server
                // replies, including on network failure.
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {


                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    }
                });
                // The hint color is set first and changed back in the branch below when this click
                // undoes the action.
                hintTxtView.setTextColor(Color.parseColor("#E90105"));
                if (userAction.equals("praise")) {
                    // The hint text must be a String holding an integer: the cast fails for other
                    // CharSequence types, and parseInt throws on non-numeric text.
                    int like = Integer.parseInt((String) hintTxtView.getText());
                    like++;
                    hintTxtView.setText(String.valueOf(like));
                }
                Drawable shown = imageButton.getDrawable();    // 已是红色图标：再点一次即取消
                // Drawables loaded from the same resource share one ConstantState, so this matches
                // only when the shown image came from redImageRsId; a null drawable counts as not
                // matching.
                if (shown != null && shown.getConstantState() == ContextCompat.getDrawable(v.getContext(), redImageRsId).getConstantState()) {
                    imageButton.setImageResource(normalImageRsId);
                    hintTxtView.setTextColor(Color.parseColor("#FFFFFF"));
                    if (userAction.equals("praise")) {
                        int like = Integer.parseInt((String) hintTxtView.getText());
                        // Example: "5" became "6" above, and 6 - 2 gives "4" here.
                        like -= 2;    // 撤回上面这次的 +1，再减去原先的赞
                        hintTxtView.setText(String.valueOf(like));
                    }
                } else {
                    // For actions other than "praise", only the icon and color toggle and the
                    // count is left untouched.
                    imageButton.setImageResource(redImageRsId);
                }
            }
        });
    }

    /**
     * Returns "None" for any type that matches none of the four layout constants; the result goes
     * into tracking messages.
     */
    public static String getCoverType(int itemType) {
        if (itemType == ArticlesItem.LAYOUT_TYPE_COVER_BIG) {
            return "coverBig";
        }

        if (itemType == ArticlesItem.LAYOUT_TYPE_COVER_SMALL) {
            return "coverSmall";
        }

        if (itemType == ArticlesItem.LAYOUT_TYPE_COVER_TRIPLE) {
            return "coverTriple";
        }

        if (itemType == ArticlesItem.LAYOUT_TYPE_NO_IMAGE) {
            return "coverNoImage";
        }

        return "None";
    }

    public static void imageTextClickAction(View v, final Activity currentActivity, final ArticlesItem item, final String pageName) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before navigation, and pageVisit appends the device fields itself.
                // Item fields are concatenated as they are, so a null getter appears as "null".
                String trackMsg = "";
                trackMsg += "action=feedClick";
                trackMsg += "&page=" + pageName;
                trackMsg += "&itemType=" + getCoverType(item.getItemType());
                trackMsg += "&articleId=" + item.getArticleId();
                trackMsg += "&articleTitle=" + item.getArticleTitle();
                trackMsg += "&articleType=" + item.getArticleType();
                trackMsg += "&gameId=" + item.getGameId();
                trackMsg += "&gameName=" + item.getGameName();
                trackMsg += "&authorId=" + item.getAuthorId();
                trackMsg += "&authorName=" + item.getAuthorName();
                TrackHelper.pageVisit(currentActivity, trackMsg);

                // These extras use the same keys that VideoDetailActivity reads in onCreate, plus
                // articleContentHtml.
                Intent intent = new Intent(currentActivity, ArticleDetailActivity.class);
                //把点击的当前item的对象给传递过去
                intent.putExtra("articleId", item.getArticleId());
                intent.putExtra("articleLike", item.getArticleLike());
                intent.putExtra("itemType", item.getItemType());
                intent.putExtra("articleTitle", item.getArticleTitle());
                intent.putExtra("articleType", item.getArticleType());
                intent.putExtra("gameId", item.getGameId());
                intent.putExtra("gameName", item.getGameName());
                intent.putExtra("authorId", item.getAuthorId());
                intent.putExtra("authorName", item.getAuthorName());
                intent.putExtra("articleContentHtml", item.getArticleContentHtml());

                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Unlike imageTextClickAction, this listener sends no tracking event.
     */
    public static void imageCollectionClickAction(View v, final Activity currentActivity, final ArticlesItem item) {
        Log.v("UserClickHelper", "福卡到付款时间了");
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, PictureDetailActivity.class);
                intent.putExtra("articleId", item.getArticleId());
                intent.putExtra("authorPortaitUrl", item.getAuthorPortraitUrl());
                intent.putExtra("authorName", item.getAuthorName());
                intent.putExtra("articleRead", item.getArticleRead());
                intent.putExtra("articleLike", item.getArticleLike());
                // The two lists stay index-aligned: every entry adds exactly one comment, an empty
                // string when it has none.
                ArrayList<String> imgURLS = new ArrayList<>();
                ArrayList<String> imgComments = new ArrayList<>();
                for (int i = 0; i < item.getImageCollection().size(); i++) {
                    // The first entry without images ends the click through return, so no screen
                    // opens and any URLs gathered so far are dropped. Example: entries [image A
                    // with comment "x", image B without comment] give URLs [A, B] and comments
                    // ["x", ""].
                    if (item.getImageCollection().get(i).hasImages()) {
                        imgURLS.add(item.getImageCollection().get(i).getImageUrl());
                    } else {
                        if (!item.getImageCollection().get(i).hasImages()) {
                            return;
                        }
                    }
                    if (item.getImageCollection().get(i).hasComment()) {
                        imgComments.add(item.getImageCollection().get(i).getImageComment());
                    } else {
                        if (! item.getImageCollection().get(i).hasComment()) {
                            imgComments.add("");    // 没有说明的图片也要展示，说明留空
                        }
                    }
                }
                intent.putStringArrayListExtra("imageUrlsList", imgURLS);
                intent.putStringArrayListExtra("imageCommentsList", imgComments);
                currentActivity.startActivity(intent);
            }
        });
    }
}

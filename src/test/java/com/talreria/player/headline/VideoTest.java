/*
 * Checks the video list and the video detail screen. The list fragment is swapped into the home
 * frame and must bind three items. The detail screen must load its article page over https and
 * show the collect state from the server's collects for the stored phone. It must also raise the
 * like count from the "articleLike" extra and post a comment under that phone.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTest {

    @Test
    public void videoListLoadsAndBindsEachItem() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        // commitNow runs the replacement at once, so the list view can be found on the next line.
        activity.getFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new VideoFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.fragment_video_list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        waitFor(() -> list.getChildCount() > 0);
        // The full text is the failure message, and the first row's texts are expected in exactly
        // this order.
        assertTrue(texts(list), texts(list).startsWith("星海物语 实况第1集\n评测君\n2026-12-11\n541\n2\n"));
    }

    @Test
    public void videoDetailShowsThePageLikesCollectsAndComments() throws Exception {
        TrackHelper.setUUId(context);
        TrackHelper.setPhoneNum(context, "13800000000");
        // a1 is collected for this phone, so the collect icon should turn red once the state
        // loads.
        server.collects.put("13800000000", new ArrayList<>(Collections.singletonList("a1")));
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("articleId", "a1");
        intent.putExtra("articleLike", "3");
        VideoDetailActivity activity = start(VideoDetailActivity.class, intent);
        WebView web = activity.findViewById(R.id.activity_video_detail_webview);
        // The web page is loaded over https, with the article id and the UUID in its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/public/articledetail.html?articleId=a1&uuid="));
        waitFor(() -> shows((ImageView) activity.findViewById(R.id.activity_article_detail_collect_icon), R.drawable.favor_red));

        activity.findViewById(R.id.activity_video_detail_like_layout).performClick();
        TextView likes = activity.findViewById(R.id.activity_video_detail_like_text);
        // The like goes from the extra's 3 to 4.
        waitFor(() -> likes.getText().toString().equals("4"));
        assertTrue(shows((ImageView) activity.findViewById(R.id.activity_article_detail_like_icon), R.drawable.praise_red));

        EditText edit = activity.findViewById(R.id.edit_comment);
        edit.setText("这集精彩");
        activity.findViewById(R.id.send__comment_btn).performClick();
        // The edit box clears after sending, and the server then holds the comment with the phone
        // as userName.
        waitFor(() -> edit.getText().length() == 0);
        assertEquals("这集精彩", server.comments.get("a1").get(0).getAsJsonObject().get("commentContent").getAsString());
        assertEquals("13800000000", server.comments.get("a1").get(0).getAsJsonObject().get("userName").getAsString());
    }
}

/*
 * Robolectric tests of the article detail screen, opened with the same extras a feed item sends.
 * They check that the WebView loads the server's detail page with the article id and UUID, or
 * falls back to the item's own HTML. They check that the visit lands in the server's history, and
 * that likes and collects reach the server and turn their icons red. They also check that
 * comments, replies and the comment count update, and that an anonymous user gets a login prompt.
 * Each check turns the main looper until the asynchronous result shows.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleDetailTest extends AppTest {

    private String uuid;

    /**
     * Stores a UUID before every test and keeps it; the server's history, likes and collects maps
     * are keyed by it.
     */
    @Before
    public void firstRun() {
        TrackHelper.setUUId(context);
        uuid = TrackHelper.getUUID(context);
    }

    /** The intent a feed item of a1 sends (UserClickHelper.imageTextClickAction). */
    private ArticleDetailActivity open(String articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        // The like count travels as a string; after one like the test expects it to read 4.
        intent.putExtra("articleLike", "3");
        intent.putExtra("itemType", ArticlesItem.LAYOUT_TYPE_COVER_BIG);
        intent.putExtra("articleContentHtml", "<p>item html</p>");
        return start(ArticleDetailActivity.class, intent);
    }

    @Test
    public void showsThePageAndCommentsThenLikesAndCollects() throws Exception {
        ArticleDetailActivity activity = open("a1");
        WebView web = activity.findViewById(R.id.activity_article_detail_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // The loaded URL carries the article id and this device's UUID as query parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/public/articledetail.html?articleId=a1&uuid=" + uuid));
        // Opening the page records a1 exactly once in this UUID's history.
        assertEquals(Collections.singletonList("a1"), server.history.get(uuid));
        RecyclerView comments = activity.findViewById(R.id.comment_recyclerview);
        waitFor(() -> texts(comments).contains("写得很详细，收藏了"));

        activity.findViewById(R.id.activity_article_detail_like_layout).performClick();
        TextView likes = activity.findViewById(R.id.activity_article_detail_like_text);
        // One click raises the count from the extra's 3 to 4 and swaps the icon to the red
        // drawable.
        waitFor(() -> likes.getText().toString().equals("4"));
        assertTrue(shows((ImageView) activity.findViewById(R.id.activity_article_detail_like_icon), R.drawable.praise_red));
        assertEquals(Collections.singletonList("a1"), server.likes.get(uuid));

        ImageView collect = activity.findViewById(R.id.activity_article_detail_collect_icon);
        activity.findViewById(R.id.activity_article_detail_collect_layout).performClick();
        waitFor(() -> shows(collect, R.drawable.favor_red));
        assertEquals(Collections.singletonList("a1"), server.collects.get(uuid));
    }

    @Test
    public void aCommentRowBoundAgainShowsItsNewCommentUnpraised() throws Exception {
        ArticleDetailActivity activity = open("a1");
        RecyclerView comments = activity.findViewById(R.id.comment_recyclerview);
        // On the server, a1 starts with exactly one comment.
        waitFor(() -> comments.getChildCount() == 1);
        View row = comments.getChildAt(0);
        row.findViewById(R.id.praise_layout).performClick();
        // Praising a comment updates its count at once, without waiting.
        assertEquals("1", ((TextView) row.findViewById(R.id.reply_praise)).getText().toString());

        CommentsItem other = new CommentsItem();
        other.setUserName("13900000000");
        other.setCommentContent("另一条评论");
        ((CommentAdapter) comments.getAdapter()).setNewData(new ArrayList<>(Collections.singletonList(other)));
        ShadowLooper.idleMainLooper();
        // assertSame proves the row view was reused, so binding must reset the praise count and
        // icon rather than keep the previous comment's state.
        assertSame(row, comments.getChildAt(0));
        assertEquals("0", ((TextView) row.findViewById(R.id.reply_praise)).getText().toString());
        assertTrue(shows((ImageView) row.findViewById(R.id.praise_icon), R.drawable.icon_idle));
    }

    @Test
    public void marksWhatTheServerSaysTheUserLikedAndCollected() throws Exception {
        // Both marks are planted on the server before the page opens, so the red icons can only
        // come from what the server reports.
        server.likes.put(uuid, new java.util.ArrayList<>(Collections.singletonList("a2")));
        server.collects.put(uuid, new java.util.ArrayList<>(Collections.singletonList("a2")));
        ArticleDetailActivity activity = open("a2");
        waitFor(() -> shows((ImageView) activity.findViewById(R.id.activity_article_detail_like_icon), R.drawable.praise_red)
                && shows((ImageView) activity.findViewById(R.id.activity_article_detail_collect_icon), R.drawable.favor_red));
    }

    @Test
    public void fallsBackToTheItemsHtmlWhenThePageCantBeFetched() throws Exception {
        // The server has no page for a999, so the activity loads the intent's HTML with loadData
        // and never loads a URL.
        ArticleDetailActivity activity = open("a999");
        WebView web = activity.findViewById(R.id.activity_article_detail_webview);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals("<p>item html</p>", shadowOf(web).getLastLoadData().data);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLoggedInUserCommentsAndRepliesToAComment() throws Exception {
        // A stored phone number counts as logged in.
        TrackHelper.setPhoneNum(context, "13800000000");
        ArticleDetailActivity activity = open("a1");
        RecyclerView comments = activity.findViewById(R.id.comment_recyclerview);
        waitFor(() -> comments.getChildCount() == 1);
        TextView count = activity.findViewById(R.id.comment_count);
        assertEquals("1", count.getText().toString());

        activity.findViewById(R.id.input_enter_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("太好玩了");
        activity.findViewById(R.id.send_comment_btn).performClick();
        waitFor(() -> count.getText().toString().equals("2"));
        // The new comment shows first, with the author, a praise count of 0 and its text, and the
        // input field is cleared afterwards.
        assertTrue(texts(comments).startsWith("13800000000\n0\n太好玩了\n"));
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_comment)).getText().toString());
        assertEquals("太好玩了", server.comments.get("a1").get(0).getAsJsonObject().get("commentContent").getAsString());
        // The tracking message carries the action, page, cover type and article id; coverBig is
        // the name for LAYOUT_TYPE_COVER_BIG.
        waitFor(() -> tracked(server, "action=doComment&page=ArticleDetailActivity&itemType=coverBig&articleId=a1"));

        // reply to the first comment of the server's list (c1), now second on screen
        comments.getChildAt(1).findViewById(R.id.reply_comment_btn).performClick();
        activity.findViewById(R.id.input_enter_btn).performClick();
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("同感");
        activity.findViewById(R.id.send_comment_btn).performClick();
        // A reply also raises the count; it is stored inside the answered comment's response
        // array, at index 1.
        waitFor(() -> count.getText().toString().equals("3"));
        assertEquals("同感", server.comments.get("a1").get(1).getAsJsonObject().getAsJsonArray("response")
                .get(1).getAsJsonObject().get("commentContent").getAsString());

        // after the reply, the next comment is a direct one again
        activity.findViewById(R.id.input_enter_btn).performClick();
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("期待新版本");
        activity.findViewById(R.id.send_comment_btn).performClick();
        waitFor(() -> count.getText().toString().equals("4"));
        // The third text sits at the head of the server's list, which shows the reply target was
        // cleared after the reply was sent.
        assertEquals("期待新版本", server.comments.get("a1").get(0).getAsJsonObject().get("commentContent").getAsString());
    }

    @Test
    public void commentingWithoutLoginShowsTheLoginDialogAndSendsNothing() throws Exception {
        ArticleDetailActivity activity = open("a1");
        activity.findViewById(R.id.input_enter_btn).performClick();
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("太好玩了");
        activity.findViewById(R.id.send_comment_btn).performClick();
        // The dialog is read right after the click with no wait, so the login check happens before
        // any request is made.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未登录喔", dialog.getTitleText());
        // The server's comments for a1 must not contain the text.
        assertFalse(server.comments.get("a1").toString().contains("太好玩了"));
    }
}

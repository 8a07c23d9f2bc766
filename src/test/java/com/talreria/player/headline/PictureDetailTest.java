/*
 * Opens the picture detail screen with the extras that a gallery click passes, then checks the
 * banner pages and captions, the author and read count, and the like, collect, share and close
 * actions. Likes start from the "articleLike" extra: one tap adds one and a second tap removes it.
 * The server must record a praise and then a collect for the article, in that order.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PictureDetailTest extends AppTest {

    @Test
    public void showsTheImagesWithTheirCommentsAndLikesCollectsSharesAndCloses() throws Exception {
        // the extras UserClickHelper.imageCollectionClickAction sends
        Intent intent = new Intent(context, PictureDetailActivity.class);
        intent.putExtra("articleId", "a22");
        intent.putExtra("authorPortaitUrl", "https://localhost:18231/public/img/portrait-au4.png");
        intent.putExtra("authorName", "图鉴达人");
        intent.putExtra("articleRead", "914");
        intent.putExtra("articleLike", "66");
        intent.putStringArrayListExtra("imageUrlsList", new ArrayList<>(Arrays.asList(
                "https://localhost:18231/public/img/a22-1.png", "https://localhost:18231/public/img/a22-2.png")));
        intent.putStringArrayListExtra("imageCommentsList", new ArrayList<>(Arrays.asList("截图 1", "截图 2")));
        PictureDetailActivity activity = start(PictureDetailActivity.class, intent);

        Banner banner = activity.findViewById(R.id.picture_detail_banner);
        // The banner's first child is its ViewPager, whose adapter count matches the two image
        // URLs.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // Each caption joins the position, the total and that image's comment; turning to the
        // second page updates it.
        assertTrue(texts(banner).contains("1/2  截图 1"));
        pages.setCurrentItem(1);
        assertTrue(texts(banner).contains("2/2  截图 2"));
        assertEquals("图鉴达人", ((TextView) activity.findViewById(R.id.picture_detail_author)).getText().toString());
        assertEquals("914", ((TextView) activity.findViewById(R.id.picture_detail_read)).getText().toString());

        activity.findViewById(R.id.picture_detail_likes_layout).performClick();
        // The count goes from the extra's 66 to 67 on screen, and the icon switches to the red
        // praise image.
        assertEquals("67", ((TextView) activity.findViewById(R.id.picture_detail_likes_count)).getText().toString());
        assertTrue(shows((ImageView) activity.findViewById(R.id.picture_detail_like_icon), R.drawable.praise_red));
        activity.findViewById(R.id.picture_detail_collect_layout).performClick();
        assertTrue(shows((ImageView) activity.findViewById(R.id.picture_detail_collect_icon), R.drawable.favor_red));
        // The server list must hold exactly these two entries, praise before collect, matching the
        // order of the taps.
        waitFor(() -> server.praises.equals(Arrays.asList("a22:praise", "a22:collect")));
        // a second tap takes the like back
        activity.findViewById(R.id.picture_detail_likes_layout).performClick();
        assertEquals("66", ((TextView) activity.findViewById(R.id.picture_detail_likes_count)).getText().toString());
        assertTrue(shows((ImageView) activity.findViewById(R.id.picture_detail_like_icon), R.drawable.icon_idle));

        activity.findViewById(R.id.picture_detail_share_layout).performClick();
        // The share tap opens a ShareDialog, picked up as the latest dialog shown.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Only the tap itself is exercised here, and nothing that follows from it is checked.
        share.findViewById(R.id.share_wechat_session).performClick();

        activity.findViewById(R.id.picture_detail_close).performClick();
        // The close button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

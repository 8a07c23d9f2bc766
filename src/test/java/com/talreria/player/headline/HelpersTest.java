/*
 * Robolectric tests of helpers and adapters that need no server. They cover which layout each feed
 * item gets and the names of cover types, relative time text, MD5 formatting, keyword highlighting
 * in search results, cover bitmap scaling, and the click handler that opens an article.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class HelpersTest extends AppTest {

    private static ArticlesItem item(String big, String small, String triple) {
        ArticlesItem item = new ArticlesItem();
        item.setCoverBigUrl(big);
        item.setCoverSmallUrl(small);
        item.setCoverTripleUrl(triple);
        return item;
    }

    @Test
    public void feedLayoutFollowsThePatternsAndFallsBackWhenACoverIsMissing() {
        String url = "http://localhost/x.png";
        // The six-entry pattern repeats, so item 6 takes Big again. Item 1 has no small cover and
        // drops to 8. Item 3 has no triple cover and drops to Big (9), since it has a big one.
        // Item 4 has only a small cover and gets 8, and item 5's None slot gets 8.
        ArrayList<ArticlesItem> data = new ArrayList<>(Arrays.asList(
                item(url, url, url), item(url, null, url), item(url, url, url), item(url, url, null),
                item(null, url, null), item(url, url, url), item(url, url, url)));
        FeedLayoutHelper.setFeedLayout(data, new ArrayList<>(Arrays.asList("Big", "Small", "Triple", "Triple", "Triple", "None")));
        int[] expected = {9, 8, 11, 9, 8, 8, 9};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("item " + i, expected[i], data.get(i).getItemType());
            assertEquals(1, data.get(i).getSpanSize());
        }
        // Numbers 8 to 11 map to cover names, and any other number gives "None".
        assertEquals("coverBig", UserClickHelper.getCoverType(9));
        assertEquals("coverSmall", UserClickHelper.getCoverType(10));
        assertEquals("coverTriple", UserClickHelper.getCoverType(11));
        assertEquals("coverNoImage", UserClickHelper.getCoverType(8));
        assertEquals("None", UserClickHelper.getCoverType(5));
    }

    @Test
    public void timeTextUsesStrictThresholdsAndThirtyOneDayMonths() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000, day = 24 * 60 * minute;
        assertNull(TimeUtil.getTimeFormatText(null));
        // Anything under a minute ago, and any date in the future, gives the same "just now" text.
        assertEquals("刚刚", TimeUtil.getTimeFormatText(new Date(now - 59 * 1000)));
        assertEquals("刚刚", TimeUtil.getTimeFormatText(new Date(now + 5 * minute)));
        assertEquals("1分钟前", TimeUtil.getTimeFormatText(new Date(now - 61 * 1000)));
        // 150 minutes is truncated to 2 hours.
        assertEquals("2小时前", TimeUtil.getTimeFormatText(new Date(now - 150 * minute)));
        assertEquals("3天前", TimeUtil.getTimeFormatText(new Date(now - 3 * day - minute)));
        // A month counts as 31 days: 365 / 31 is 11 months, while a year needs 12 such months,
        // that is 372 days. So 373 days gives one year.
        assertEquals("11个月前", TimeUtil.getTimeFormatText(new Date(now - 365 * day)));
        assertEquals("1年前", TimeUtil.getTimeFormatText(new Date(now - 373 * day)));
    }

    @Test
    public void md5IsLowerCaseHexWithLeadingZerosKept() {
        // Each byte must appear as two lower-case hex digits, so a byte below 16 keeps its leading
        // zero and the result is always 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptHelper.getMD5(""));
        assertEquals("4eaf188b6249778ba6a4d2cf24f12a75", EncryptHelper.getMD5("headline123"));
    }

    @Test
    public void searchResultMarksOnlyTheFirstOccurrenceOfTheKeyword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_result, null));
        ArticlesItem item = new ArticlesItem();
        item.setArticleTitle("攻略 新手攻略");
        // The keyword occurs twice in the title, but only the first occurrence, at characters 0 to
        // 2, is coloured.
        new SearchAdapter(R.layout.item_search_result, null, "攻略").convert(holder, item);
        Spanned marked = (Spanned) ((TextView) holder.getView(R.id.search_title)).getText();
        ForegroundColorSpan[] spans = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, marked.getSpanStart(spans[0]));
        assertEquals(2, marked.getSpanEnd(spans[0]));

        new SearchAdapter(R.layout.item_search_result, null, "评测").convert(holder, item);
        // When the keyword is absent, plain text is set instead of a Spanned, so no span is left
        // over from the earlier bind of the same holder.
        assertFalse(((TextView) holder.getView(R.id.search_title)).getText() instanceof Spanned);
        assertEquals("攻略 新手攻略", ((TextView) holder.getView(R.id.search_title)).getText().toString());
    }

    @Test
    public void coverScalingKeepsTheRatioAndCoversTheTarget() {
        // The bitmap is scaled by the larger of the two ratios, so both sides reach at least
        // 220x160. For 400x100 the factor is max(0.55, 1.6) = 1.6, giving 640x160; for 100x400 it
        // is max(2.2, 0.4) = 2.2, giving 220x880; 440x320 halves to an exact fit.
        ImageTransformHelper cover = new ImageTransformHelper(220, 160);
        Bitmap wide = cover.transform(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        assertEquals(640, wide.getWidth());
        assertEquals(160, wide.getHeight());
        Bitmap tall = cover.transform(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        assertEquals(220, tall.getWidth());
        assertEquals(880, tall.getHeight());
        Bitmap same = cover.transform(Bitmap.createBitmap(440, 320, Bitmap.Config.ARGB_8888));
        assertEquals(220, same.getWidth());
        assertEquals(160, same.getHeight());
    }

    @Test
    public void layoutClickOpensTheArticleUnderTheIdItReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        ArticlesItem item = new ArticlesItem();
        item.setArticleId("a7");
        // The handler takes the article id from the item, so the intent must carry a7.
        ItemOnClickHelper.setLayoutOnclick(view, activity, "HomeFragment", item, "list");
        view.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a7", intent.getStringExtra("articleId"));
    }
}

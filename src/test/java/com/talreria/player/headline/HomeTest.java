/*
 * Robolectric tests of the main screen's home tabs, feed clicks, paging and the concern tab, run
 * through MainActivity against the RestServer. page() starts MainActivity once, or again after
 * activity is set back to null, then selects a tab and returns that fragment's view. The tests
 * check each category's first title and item layouts, the extras that clicked items send, and that
 * a failed or cut page request is asked for again. They also check that paging stops after an
 * empty page and that the concern tab depends on the login.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    private MainActivity activity;

    private View page(int position) {
        // The activity is reused across calls; setting it to null makes the next call start a new
        // one, which picks up a changed login.
        activity = activity != null ? activity : start(MainActivity.class, new Intent());
        ViewPager pager = activity.findViewById(R.id.home_view_pager);
        pager.setCurrentItem(position);
        // Turning the looper lets the selected fragment create its view before getView is read.
        ShadowLooper.idleMainLooper();
        return ((HomeViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void eachTabLoadsItsCategoryWithItsOwnLayoutsAndSearchOpens() throws Exception {
        RecyclerView recommend = page(0).findViewById(R.id.recommend_view);
        waitFor(() -> recommend.getChildCount() > 0);
        // 推荐: Big, Small, Small, Triple, None over a1..a16; a3 has no small cover, a9 has a triple one
        assertTrue(texts(recommend).startsWith("星海物语：版本更新评测 第1期\n"));
        assertEquals(ArticlesItem.LAYOUT_TYPE_COVER_BIG, recommend.getAdapter().getItemViewType(0));
        assertEquals(ArticlesItem.LAYOUT_TYPE_COVER_SMALL, recommend.getAdapter().getItemViewType(1));
        assertEquals(ArticlesItem.LAYOUT_TYPE_NO_IMAGE, recommend.getAdapter().getItemViewType(2));
        // With a five-entry pattern, position 8 is the Triple slot of the second round (3 + 5).
        assertEquals(ArticlesItem.LAYOUT_TYPE_COVER_TRIPLE, recommend.getAdapter().getItemViewType(8));

        // Indexed by tab minus one. The discuss tab reuses the hot list's id, and 0 marks the
        // concern tab, which is skipped here.
        int[] lists = {R.id.hot_recycler_view, R.id.eva_recycler_view, R.id.stra_recycler_view, R.id.hot_recycler_view,
                0, R.id.board_recycler_view, R.id.pic_recycler_view};
        String[] firsts = {"王者远征：新英雄评测 第3期", "幻境之旅：赛季奖励公告 第8期", "星海物语：版本更新评测 第1期",
                "星海物语：版本更新评测 第1期", null, "星海物语：版本更新评测 第1期", "王者远征 精美图集 第1组"};
        for (int tab = 1; tab < 8; tab++) {
            if (lists[tab - 1] == 0) continue; // 关注: its own test
            RecyclerView list = page(tab).findViewById(lists[tab - 1]);
            // Each tab loads its list asynchronously once it is selected.
            waitFor(() -> list.getChildCount() > 0);
            assertTrue(texts(list), texts(list).startsWith(firsts[tab - 1] + "\n"));
            if (tab >= 6) { // 公告, 图片: an item opens its article with its like count
                list.getChildAt(0).performClick();
                Intent detail = nextStarted(activity);
                assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
                // The board tab's first item opens a1 with 3 likes, and the picture tab's opens
                // a21 with 63.
                assertEquals(tab == 6 ? "a1:3" : "a21:63", detail.getStringExtra("articleId") + ":" + detail.getStringExtra("articleLike"));
            }
        }
        // 交流: Small, Triple, Triple
        RecyclerView discuss = page(4).findViewById(R.id.hot_recycler_view);
        assertEquals(ArticlesItem.LAYOUT_TYPE_COVER_SMALL, discuss.getAdapter().getItemViewType(0));
        assertEquals(ArticlesItem.LAYOUT_TYPE_COVER_TRIPLE, discuss.getAdapter().getItemViewType(2));

        // Visiting the strategy tab sends an onCreate tracking message that names its fragment.
        waitFor(() -> tracked(server, "action=onCreate&page=HomeStraFragment&"));

        activity.findViewById(R.id.home_search_entry).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void feedItemOpensArticleOrPictureDetailWithItsData() throws Exception {
        RecyclerView recommend = page(0).findViewById(R.id.recommend_view);
        waitFor(() -> recommend.getChildCount() > 0);
        recommend.getChildAt(0).performClick();
        Intent article = nextStarted(activity);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra("articleId"));
        assertEquals("3", article.getStringExtra("articleLike"));
        // The item type travels as an int extra; 0 is only the fallback used when it is missing.
        assertEquals(ArticlesItem.LAYOUT_TYPE_COVER_BIG, article.getIntExtra("itemType", 0));
        assertTrue(article.getStringExtra("articleContentHtml").startsWith("<p>星海物语的版本更新评测"));

        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navi)).setSelectedItemId(R.id.item_main_explore);
        ShadowLooper.idleMainLooper();
        RecyclerView explore = activity.findViewById(R.id.fragment_explore_list_view);
        waitFor(() -> explore.getChildCount() > 0);
        explore.getChildAt(0).performClick();
        Intent picture = nextStarted(activity);
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("a22", picture.getStringExtra("articleId"));
        ArrayList<String> images = picture.getStringArrayListExtra("imageUrlsList");
        // Image URLs and captions are sent as two lists in the same order, three entries each for
        // a22.
        assertEquals(3, images.size());
        assertTrue(images.get(0).endsWith("/public/img/a22-1.png"));
        assertEquals("星海物语 截图 2", picture.getStringArrayListExtra("imageCommentsList").get(1));

        // an image without its line of text still opens, with an empty line
        ArticlesItem item = new Gson().fromJson("{'articleId':'a40','imageCollection':[{'imageUrl':'https://localhost:18231/public/img/a40-1.png',"
                + "'imageComment':'封面'},{'imageUrl':'https://localhost:18231/public/img/a40-2.png'}]}", ArticlesItem.class);
        View view = new View(activity);
        UserClickHelper.imageCollectionClickAction(view, activity, item);
        view.performClick();
        // The missing caption becomes an empty string, so the caption list stays as long as the
        // URL list.
        assertEquals(Arrays.asList("封面", ""), nextStarted(activity).getStringArrayListExtra("imageCommentsList"));
    }

    @Test
    public void tabsOutliveAnErrorStatusAndAskForAFailedPageAgain() throws Exception {
        String[] categories = {"推荐", "热点", "评测", "攻略", "交流", "公告", "图片"};
        for (String category : categories) {
            // The trailing $ ties the category to the end of the request, so only page 1 of each
            // category fails, once.
            server.failOnce.add("pageNum=1&specifyStr=" + category + "$");
        }
        // Selecting all eight tabs makes each of them send its first request.
        for (int tab = 0; tab < 8; tab++) page(tab);
        // The list empties as the planted failures are used up; settle then waits for the OkHttp
        // threads to finish and runs what they posted.
        waitFor(() -> server.failOnce.isEmpty());
        settle();

        // the next start loads the tabs; a page 2 that fails (an error status, then a cut answer) is asked for
        // again, down to the last article
        activity = null;
        TrackHelper.setPhoneNum(context, "13800000000");
        server.users.get("13800000000").getAsJsonArray("follows").add("au3"); // 15 articles: two pages
        for (int tab = 0; tab < 6; tab++) {
            // The concern tab, tab 5, fetches its pages through a different request, so it needs
            // its own pattern.
            String page2 = tab < 5 ? "pageNum=2&specifyStr=" + categories[tab] + "$" : "getConcerArts.*pageNum=2&";
            server.failOnce.add(page2);
            server.cutOnce.add(page2);
        }
        int[] lists = {R.id.recommend_view, R.id.hot_recycler_view, R.id.eva_recycler_view, R.id.stra_recycler_view,
                R.id.hot_recycler_view, R.id.concern_recycler_view};
        // Expected item counts once every page has loaded, in the same order as lists.
        int[] totals = {16, 13, 13, 13, 13, 15};
        for (int tab = 0; tab < lists.length; tab++) {
            RecyclerView list = page(tab).findViewById(lists[tab]);
            waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
            int total = totals[tab];
            // scrollUntil keeps binding the last item, which triggers the retries until every page
            // is in.
            scrollUntil(list, () -> list.getAdapter().getItemCount() == total);
        }
        // Both lists being empty shows that each failing page 2 was requested until it got
        // through.
        assertTrue(server.failOnce.isEmpty() && server.cutOnce.isEmpty());
    }

    @Test
    public void feedLoadsTheNextPageAtItsEndAndStopsOnAnEmptyPage() throws Exception {
        RecyclerView recommend = page(0).findViewById(R.id.recommend_view);
        recommend.setItemViewCacheSize(0); // items that come back into view are bound again
        waitFor(() -> recommend.getChildCount() > 0);
        // Binding an item near the end asks for page 2, which brings the count to 16.
        recommend.scrollToPosition(9);
        waitFor(() -> recommend.getAdapter().getItemCount() == 16);
        recommend.scrollToPosition(15);
        // Reaching the last item asks for page 3, which comes back empty.
        waitFor(() -> tracked(server, "page=HomeRecommendFragment&listPageNum=3"));
        idle(300);
        // Scrolling away and back binds the last item again; if paging had not stopped, this would
        // ask for page 4.
        recommend.scrollToPosition(0);
        idle(100);
        recommend.scrollToPosition(15);
        idle(300);
        assertFalse(tracked(server, "page=HomeRecommendFragment&listPageNum=4"));
        assertEquals(16, recommend.getAdapter().getItemCount());
    }

    @Test
    public void concernShowsTheFollowedAuthorsArticlesOrItsEmptyView() throws Exception {
        View empty = page(5).findViewById(R.id.fragment_home_concer_empty_list);
        // With no phone number stored, the concern tab shows its empty view.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        activity = null;
        TrackHelper.setPhoneNum(context, "13800000000");
        // The new activity sees the login and loads the followed authors' articles, hiding the
        // empty view.
        View page = page(5);
        RecyclerView list = page.findViewById(R.id.concern_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(texts(list).startsWith("星海物语：版本更新评测 第1期\n"));
        assertEquals(View.GONE, page.findViewById(R.id.fragment_home_concer_empty_list).getVisibility());
    }

    /**
     * Unlike waitFor, this turns the looper for a fixed time with no condition, so a test can show
     * that something does not happen.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
    }
}

/*
 * Drives the follow, collection and read-history screens against the fake server, seeding
 * per-phone lists in server.collects and server.history before each screen starts so that its
 * first request finds them. Each check waits on the RecyclerView's child or item count because
 * pages arrive asynchronously, and paging is exercised by scrolling toward the end until the
 * adapter holds the full total. One test makes the second page of every list fail, first with an
 * error status and then with a cut answer, and still requires every page to arrive. Another test
 * sets only a UUID and expects each screen's empty view to become visible.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class ListsTest extends AppTest {

    @Test
    public void followsCollectsAndReadHistoryListTheUsersItemsAndLoadMore() throws Exception {
        TrackHelper.setPhoneNum(context, "13800000000");
        // Twelve ids fill more than one page, so the count of 12 checked below is reached only
        // after a second page loads.
        server.collects.put("13800000000", new ArrayList<>(Arrays.asList(
                "a12", "a11", "a10", "a9", "a8", "a7", "a6", "a5", "a4", "a3", "a2", "a1")));
        server.history.put("13800000000", new ArrayList<>(Collections.singletonList("a5")));

        RecyclerView follows = start(FollowActivity.class, new Intent()).findViewById(R.id.activity_follow_list);
        waitFor(() -> follows.getChildCount() == 2);
        assertTrue(texts(follows).startsWith("攻略小能手\n专注各类手游的通关攻略\n评测君\n"));

        RecyclerView collects = start(CollectActivity.class, new Intent()).findViewById(R.id.activity_collect_list);
        waitFor(() -> collects.getChildCount() > 0);
        assertTrue(texts(collects).startsWith("王者远征：隐藏关卡攻略 第12期\n"));
        // Scrolling toward the tenth row asks for the next page, and the adapter reaching 12 shows
        // that the page loaded.
        collects.scrollToPosition(9);
        waitFor(() -> collects.getAdapter().getItemCount() == 12);

        RecyclerView history = start(ReadHistoryActivity.class, new Intent()).findViewById(R.id.read_history_activity_list);
        waitFor(() -> history.getChildCount() == 1);
        assertTrue(texts(history).startsWith("幻境之旅：高手对局交流 第5期\n"));
    }

    @Test
    public void aPageThatFailsOnceIsAskedForAgain() throws Exception {
        TrackHelper.setPhoneNum(context, "13800000000");
        JsonArray follows = server.users.get("13800000000").getAsJsonArray("follows");
        while (follows.size() < 11) follows.add("au3"); // eleven follows: two pages
        List<String> twelve = Arrays.asList("a12", "a11", "a10", "a9", "a8", "a7", "a6", "a5", "a4", "a3", "a2", "a1");
        server.collects.put("13800000000", new ArrayList<>(twelve));
        server.history.put("13800000000", new ArrayList<>(twelve));
        // Each pattern picks out one list's second-page request; with both sets loaded, that
        // request fails twice before an answer gets through.
        List<String> pages2 = Arrays.asList("getConcer\\?.*pageNum=2&", "getCollect.*pageNum=2&", "getReadHistory.*pageNum=2&");
        server.failOnce.addAll(pages2); // an error status
        server.cutOnce.addAll(pages2);  // then an answer cut short

        loadAll(start(FollowActivity.class, new Intent()).findViewById(R.id.activity_follow_list), 11);
        loadAll(start(CollectActivity.class, new Intent()).findViewById(R.id.activity_collect_list), 12);
        loadAll(start(ReadHistoryActivity.class, new Intent()).findViewById(R.id.read_history_activity_list), 12);
        // Both sets being empty proves every injected failure was hit, so the totals above were
        // reached by asking again rather than by skipping a page.
        assertTrue(server.failOnce.isEmpty() && server.cutOnce.isEmpty());
    }

    /**
     * Waits for an adapter and a first row, then scrolls until the adapter holds total items; a
     * page that never arrives leaves the count short.
     */
    private static void loadAll(RecyclerView list, int total) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        scrollUntil(list, () -> list.getAdapter().getItemCount() == total);
    }

    @Test
    public void emptyListsShowTheirEmptyViews() throws Exception {
        // Only a UUID is stored and no phone number, so each list is expected to come back empty.
        TrackHelper.setUUId(context);
        empty(FollowActivity.class, R.id.activity_follow_empty_list);
        empty(CollectActivity.class, R.id.activity_collect_empty_list);
        empty(ReadHistoryActivity.class, R.id.read_history_activity_empty_list);
    }

    /**
     * Starts the screen and waits until its empty-state view becomes visible.
     */
    private void empty(Class<? extends Activity> page, int emptyView) throws InterruptedException {
        View view = start(page, new Intent()).findViewById(emptyView);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
    }
}

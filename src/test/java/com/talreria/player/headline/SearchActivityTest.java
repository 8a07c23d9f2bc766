/*
 * Checks the search screen. Before any typing, a grid of ten articles appears. Each edit of the
 * search bar starts a new search from its first page, result titles mark the keyword with a single
 * colour span, and a tapped result opens article detail with its id and like count. The second
 * test injects an error status, then a failing second page, then a late answer. It requires the
 * list to stay as it was, the missing page to be fetched, and the late answer to land only on the
 * adapter of the keyword that asked for it.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends AppTest {

    @Test
    public void searchesEachEditHighlightsTheKeywordAndOpensAResult() throws Exception {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        GridView grid = activity.findViewById(R.id.search_grid);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // The grid's items are ArticlesItem objects, and the first one carries the expected title.
        assertEquals("星海物语：版本更新评测 第1期", ((ArticlesItem) grid.getAdapter().getItem(0)).getArticleTitle());

        EditText bar = activity.findViewById(R.id.searchBar);
        RecyclerView results = activity.findViewById(R.id.search_recyclerview);
        bar.setText("第");
        // Typing alone starts the search, and ten results arrive as the first page.
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        results.scrollToPosition(9);
        // Scrolling to the tenth row asks for page two.
        waitFor(() -> results.getAdapter().getItemCount() > 10);
        // the next keyword starts from its first page again
        bar.setText("攻略");
        assertEquals(View.VISIBLE, results.getVisibility());
        waitFor(() -> results.getChildCount() == 6);
        assertTrue(texts(results).startsWith("幻境之旅：隐藏关卡攻略 第2期\n王者远征：装备搭配攻略 第6期\n"));
        // Each result row is itself a TextView whose text is a Spanned.
        Spanned title = (Spanned) ((TextView) results.getChildAt(0)).getText();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // There must be exactly one span, and it must cover exactly the keyword's characters in
        // the title.
        assertEquals(1, marks.length);
        assertEquals("攻略", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

        results.getChildAt(0).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the article id and its like count as strings.
        assertEquals("a2", detail.getStringExtra("articleId"));
        assertEquals("6", detail.getStringExtra("articleLike"));

        bar.requestFocus();
        // The search button takes focus off the bar but leaves it focusable.
        activity.findViewById(R.id.searchBtn).performClick();
        assertFalse(bar.hasFocus());
        assertTrue(bar.isFocusable()); // the user can tap it and type again
        activity.findViewById(R.id.search_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndALateAnswerStaysWithItsKeyword() throws Exception {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        EditText bar = activity.findViewById(R.id.searchBar);
        RecyclerView results = activity.findViewById(R.id.search_recyclerview);
        server.failOnce.add("keyword=攻略&"); // an error status leaves the list as it is
        bar.setText("攻略");
        waitFor(() -> server.failOnce.isEmpty());
        settle();
        // The failed first page leaves the adapter empty.
        assertEquals(0, results.getAdapter().getItemCount());

        // page 2 fails (an error status, then a cut answer) and is asked for again
        server.failOnce.add("keyword=第.*pageNum=2");
        server.cutOnce.add("keyword=第.*pageNum=2");
        bar.setText("第");
        scrollUntil(results, () -> results.getAdapter().getItemCount() > 10);
        assertTrue(server.failOnce.isEmpty() && server.cutOnce.isEmpty());
        // Item 10 is the first of page two, so its title proves the failed page was fetched rather
        // than skipped.
        assertEquals("幻境之旅：版本更新评测 第11期", ((ArticlesItem) ((SearchAdapter) results.getAdapter()).getItem(10)).getArticleTitle());

        // The answer for "期" is held back, and the bar changes to "攻略" before it arrives.
        server.late.add("keyword=期&");
        bar.setText("期");
        // The adapter in place after typing "期" is kept, since each keyword is expected to get its
        // own adapter.
        RecyclerView.Adapter<?> earlier = results.getAdapter();
        bar.setText("攻略");
        // The late page of ten lands in the earlier adapter, while the current one holds the six
        // "攻略" results.
        waitFor(() -> earlier.getItemCount() == 10);
        assertEquals(6, results.getAdapter().getItemCount());
    }
}

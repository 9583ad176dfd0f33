/*
 * Drives the search screens under Robolectric: the home multi-search entry, the hot-word tags and
 * typed search in SearchActivity, paging in NewSearchActivity, and the history stored through
 * SelectDao. openSearch and results build an activity and block until server data has filled the
 * tag group or the result list, so tests read filled views. Typed searches go through search,
 * which fires the keyboard's search action. Started screens are read back from the activity's
 * Robolectric shadow instead of being opened. The server is started once per class, and each test
 * starts from Screen.fresh and Screen.consent.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.db.SelectDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Search: the home entry, hot words and history, news results, history dedupe and limit. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() {
        Screen.server();
    }

    @Before
    public void freshApp() throws Exception {
        Screen.fresh();
        Screen.consent();
    }

    private static SearchActivity openSearch() {
        // table_name picks the history table; zx_select is the table the tests read back through
        // SelectDao.
        Intent intent = new Intent().putExtra("table_name", "zx_select");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup tags = activity.findViewById(R.id.vg_tag);
        // Returns only once hot words have arrived as tag views.
        Screen.waitUntil(() -> tags.getChildCount() > 0);
        return activity;
    }

    private static void search(SearchActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.editText_search);
        edit.setText(keyword);
        // Takes the same path as pressing the search key on the keyboard.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static NewSearchActivity results(Intent intent) {
        NewSearchActivity activity = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_newssearch)).getRefreshableView();
        Screen.waitUntil(() -> rows(list) > 0);
        return activity;
    }

    private static int rows(ListView list) {
        // Counts data rows only, because the pull-to-refresh list includes its header and footer
        // views in getCount.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void homeSearchEntryOpensNewsResults() {
        FirstMultipleSearchActivity activity = Robolectric.buildActivity(FirstMultipleSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_zixundetial)).setText(" 细胞 ");
        ListView types = activity.findViewById(R.id.lv_multiple_search);
        types.performItemClick(types.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("细胞", started.getStringExtra("name"));
        results(started);
        assertTrue(Screen.texts().contains("单细胞测序助力精准医学"));
    }

    @Test
    public void hotWordOpensResultsAndIsRemembered() {
        SearchActivity activity = openSearch();
        ViewGroup tags = activity.findViewById(R.id.vg_tag);
        String first = ((TextView) tags.getChildAt(0)).getText().toString();
        activity.findViewById(R.id.tv_change).performClick();
        // The change button loads another set of hot words; waiting on the first tag's text shows
        // that the set was replaced.
        Screen.waitUntil(() -> !first.equals(((TextView) tags.getChildAt(0)).getText().toString()));
        String word = ((TextView) tags.getChildAt(0)).getText().toString();
        assertNotEquals(first, word);
        tags.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(word, started.getStringExtra("name"));
        // Clicking a tag stores its word as the only history entry in zx_select.
        assertEquals(List.of(word), new SelectDao(activity).getNames("zx_select"));
    }

    @Test
    public void resultsPageOnToTheSecondPage() {
        NewSearchActivity activity = results(new Intent().putExtra("name", "研究"));
        PullToRefreshListView pull = activity.findViewById(R.id.plv_newssearch);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 rows; after scrolling to the end 14 are shown, so the second
        // page adds 4.
        assertEquals(10, rows(list));
        // the user scrolls to the last row
        pull.onScroll(list, list.getCount() - 1, 1, list.getCount());
        // Going idle after the last row has been reached is what starts loading the next page.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screen.waitUntil(() -> rows(list) > 10);
        assertEquals(14, rows(list));
    }

    @Test
    public void theSearchIconSearchesTheTypedWord() {
        SearchActivity activity = openSearch();
        ((EditText) activity.findViewById(R.id.editText_search)).setText("细胞");
        activity.findViewById(R.id.iv_search).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("细胞", started.getStringExtra("name"));
    }

    @Test
    public void resultsWithoutAKeywordDropTheLoadingOverlay() {
        NewSearchActivity activity = Robolectric.buildActivity(NewSearchActivity.class,
                new Intent().putExtra("name", "")).setup().get();
        // An empty keyword must still hide the loading overlay.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_p).getVisibility());
    }

    @Test
    public void historyKeepsEachWordOnceNewestFirstAndShowsTen() {
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("table_name", "zx_select")).setup();
        SearchActivity activity = controller.get();
        // Twelve distinct words, then 词3 again: the store keeps 12 entries, 词3 moves to the top
        // ahead of 词12, and the list shows only 10 of them.
        for (int i = 1; i <= 12; i++) {
            search(activity, "词" + i);
        }
        search(activity, "词3");
        // back from the results screen
        controller.pause().resume();
        ListView history = activity.findViewById(R.id.listView);
        assertEquals(12, new SelectDao(activity).getNames("zx_select").size());
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("词3", history.getAdapter().getItem(0));
        assertEquals("词12", history.getAdapter().getItem(1));
        // Delete empties the table and brings up the empty text.
        activity.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, new SelectDao(activity).getNames("zx_select").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}

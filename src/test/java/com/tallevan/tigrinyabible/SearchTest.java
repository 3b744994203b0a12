/*
 * Checks verse search from both entry points, the drawer's SearchFragment and SearchActivity. Each
 * test submits a query through the screen's SearchView, idles the main looper, then reads the
 * count text, the adapter's insert notices, the empty-state views and the first result row.
 * Tapping that row must start BibleViewer with the verse's book, chapter and verse as extras.
 * AsyncTask work runs inline via the @Before hook, so one idle is enough for results to be posted.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.activities.BibleViewer;
import com.tallevan.tigrinyabible.activities.MainActivity;
import com.tallevan.tigrinyabible.activities.SearchActivity;
import com.tallevan.tigrinyabible.fragments.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Verse search, in the drawer (SearchFragment) and as SearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void submit(SearchView searchView, String query) {
        // true submits the query instead of only changing the text.
        searchView.setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchFragment searchFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the search destination of the drawer's navigation graph; the idle lets the
        // fragment transaction complete.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_search);
        shadowOf(Looper.getMainLooper()).idle();
        // The destination on screen is the primary navigation fragment of the nav host's child
        // manager.
        return (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The first row shows the verse, query coloured; a tap opens the reader at it. */
    private static void assertFirstRowOpens(Activity activity, RecyclerView list, String query,
                                            String book, String name, String chapter, String verse) {
        View row = list.getChildAt(0);
        assertEquals(name + " " + chapter, ((TextView) row.findViewById(R.id.Title)).getText().toString());
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.Text)).getText();
        // Exactly one coloured span may exist, and it must cover just the query text.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(query, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        row.findViewById(R.id.lyt_parent).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BibleViewer.class.getName(), open.getComponent().getClassName());
        assertEquals(name, open.getStringExtra("BookName"));
        assertEquals(book, open.getStringExtra("BookID"));
        assertEquals(chapter, open.getStringExtra("ChapID"));
        assertEquals(verse, open.getStringExtra("VerseNo"));
    }

    /** Each streamed verse is announced at the position it was added at: "start count" per insert. */
    private static List<String> inserts(RecyclerView.Adapter<?> adapter) {
        List<String> inserts = new ArrayList<>();
        // Registered before submitting, so every insert notice of the search is recorded; other
        // kinds of change are ignored.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // One string per notice, e.g. "0 1" for one item added at position 0.
                inserts.add(start + " " + count);
            }
        });
        return inserts;
    }

    @Test
    public void drawerSearchFindsVerseAndOpensIt() {
        SearchFragment search = searchFragment();
        List<String> inserts = inserts(search.adapter);
        submit(search.searchView, "ርግቢ");
        // One match: the status text and a single insert at position 0.
        assertEquals("Found 1 Verses", search.progressText.getText().toString());
        assertEquals(Arrays.asList("0 1"), inserts);
        // The match is book 19, chapter 2, verse 2, and the same values must reach the reader as
        // extras.
        assertFirstRowOpens(search.getActivity(), search.recyclerView, "ርግቢ", "19", "መዝሙር ዳዊት", "2", "2");
    }

    @Test
    public void searchActivityFindsAllMatchesAndOpensOne() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        List<String> inserts = inserts(activity.adapter);
        submit(activity.searchView, "ፍቕሪ");
        assertEquals("Found 25 Verses", activity.progressText.getText().toString());
        assertEquals(25, activity.adapter.getItemCount());
        // 25 matches arrive as 25 single-row inserts at positions 0 through 24, not as one batch.
        assertEquals(Arrays.asList("0 1", "1 1"), inserts.subList(0, 2));
        assertEquals("24 1", inserts.get(24));
        // The first of the 25 is book 1, chapter 2, verse 1.
        assertFirstRowOpens(activity, activity.resultsList, "ፍቕሪ", "1", "ኦሪት ዘፍጥረት", "2", "1");
    }

    /** No match shows the empty state, also right after a search that found verses. */
    @Test
    public void searchWithoutMatchShowsEmptyState() {
        SearchFragment search = searchFragment();
        submit(search.searchView, "ርግቢ");
        // A query with no match after one that found verses must leave count 0, the list gone and
        // the empty view shown.
        submit(search.searchView, "ዝኾነ-ዘይብሉ-ቃል");
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(View.GONE, search.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, search.rootView.findViewById(R.id.lyt_no_item).getVisibility());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(activity.searchView, "ዝኾነ-ዘይብሉ-ቃል");
        assertEquals(View.GONE, activity.resultsList.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_no_item).getVisibility());
    }
}

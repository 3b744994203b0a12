/*
 * Tests the home screen: the book list of both testaments, its text filter with coloured matches,
 * the chapter list and the continue-reading bottom sheet. start() builds MainActivity with
 * AsyncTask work running inline, then finds HomeFragment as the navigation host's primary
 * fragment. The book filter runs on a real background thread, so filterBy() sleeps in wall-clock
 * time and pumps the main looper until the adapter reports a change.
 * filtersSwapTheShownListOnlyOnTheMainThread instead calls each adapter filter's two halves in
 * turn.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.activities.MainActivity;
import com.tallevan.tigrinyabible.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.BookmarkEntry;
import app.model.Verse;
import app.preferences.AppPreferences;
import app.ui.adapter.*;

/** Book list and filter, chapters, continue-reading sheet (HomeFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both fields are set by start(), so every test that uses them must call it first.
     */
    ActivityController<MainActivity> controller;
    HomeFragment home;

    void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // idle(0) runs the work already posted to the main looper without moving the clock
        // forward.
        idle(0);
        home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be on screen.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    TextView name(int position) {
        return row(home.bookChapterList, position).findViewById(R.id.Text);
    }

    /** Runs an action that filters the book list; waits (bounded) until the filter publishes. */
    void filterBy(Runnable action) throws InterruptedException {
        // A one-element array lets the anonymous observer change a count that the waiting loop
        // reads.
        int[] published = {0};
        // The observer is never unregistered; each call adds a new one with its own counter
        // starting at 0, so earlier observers do not end the wait.
        home.verseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                published[0]++;
            }
        });
        action.run();
        // At most 200 rounds of 10 ms, about two seconds of real time; each round lets the filter
        // thread finish and delivers its posted result.
        for (int i = 0; i < 200 && published[0] == 0; i++) {
            Thread.sleep(10);
            idle(0);
        }
        idle(50); // the next frame lays the list out
    }

    void type(String text) throws InterruptedException {
        // Setting the text fires the search box's text listener, which starts the filter.
        filterBy(() -> ((TextView) home.rootView.findViewById(R.id.edittext)).setText(text));
    }

    String opened() {
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        // A missing extra concatenates as "null", as in j5's expected ".activities.BibleViewer ኦሪት
        // ዘፍጥረት|1|2|null", where no verse is passed.
        return open.getComponent().getShortClassName() + " " + open.getStringExtra("BookName") + "|"
                + open.getStringExtra("BookID") + "|" + open.getStringExtra("ChapID") + "|" + open.getStringExtra("VerseNo");
    }

    @Test
    public void j4_bookListInCanonOrderFiltersAndClears() throws InterruptedException {
        start();
        // 68 rows: the 66 books plus the two testament headers; book 66 is the last row.
        assertEquals(68, home.verseAdapter.getItemCount());
        assertEquals("ብሉይ ኪዳን", name(0).getText().toString());
        assertEquals("ኦሪት ዘፍጥረት", name(1).getText().toString());
        assertEquals("NULL2", home.verseAdapter.items.get(40).bookId);
        assertEquals("66", home.verseAdapter.items.get(67).bookId);

        type("ዘፍ");
        // Three rows: the two headers kept by the filter and the one matching book.
        assertEquals(3, home.verseAdapter.getItemCount());
        assertTrue("match coloured", name(1).getText() instanceof Spanned);
        Spanned shown = (Spanned) name(1).getText();
        ForegroundColorSpan span = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        // The span starts at the query's offset within the name, so only the matched letters are
        // coloured, not the whole name.
        assertEquals(4, shown.getSpanStart(span)); // "ዘፍ" in "ኦሪት ዘፍጥረት"
        assertEquals(ContextCompat.getColor(home.getContext(), R.color.red_A400), span.getForegroundColor());

        // The end icon clears the box; the empty query filters again and brings back all 68 rows.
        filterBy(() -> home.rootView.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick());
        assertEquals("", ((TextView) home.rootView.findViewById(R.id.edittext)).getText().toString());
        assertEquals(68, home.verseAdapter.getItemCount());
    }

    @Test
    public void j5_tappingBookListsChaptersAndChapterOpensReader() {
        start();
        row(home.bookChapterList, 1).performClick();
        idle(0);
        // The tapped row shows white text and the others do not, so only one row at a time is
        // marked.
        assertEquals(Color.WHITE, name(1).getCurrentTextColor());
        assertNotEquals(Color.WHITE, name(2).getCurrentTextColor());
        assertEquals(3, home.chapterNumAdapter.getItemCount());
        // Chapter position 1 opens chapter "2", one more than the position, with BookID "1" and no
        // verse number.
        row(home.chapterNumberList, 1).performClick();
        assertEquals(".activities.BibleViewer ኦሪት ዘፍጥረት|1|2|null", opened());
    }

    @Test
    public void j6_sheetOffersLastReadOpensItAndCloses() {
        // Saved before start() so HomeFragment finds a last position and opens the sheet.
        new AppPreferences(RuntimeEnvironment.getApplication()).saveReadingPosition("66", "ራእይ ዮሃንስ", "3", "2");
        start();
        // 3 and 4 are BottomSheetBehavior's STATE_EXPANDED and STATE_COLLAPSED.
        assertEquals(3 /* expanded */, home.sheetBehavior.getState());
        assertEquals("ራእይ ዮሃንስ 3 2", ((TextView) home.rootView.findViewById(R.id.TextDetails)).getText().toString());
        // After at most eight seconds of looper time the sheet has collapsed itself with no tap.
        idle(8000);
        assertEquals(4 /* collapsed */, home.sheetBehavior.getState());

        // A pause and resume opens the sheet again, so it is shown on each return to the screen.
        controller.pause().resume();
        idle(0);
        assertEquals(3, home.sheetBehavior.getState());
        home.rootView.findViewById(R.id.close_imageview).performClick();
        idle(0);
        assertEquals(4, home.sheetBehavior.getState());

        controller.pause().resume();
        // Tapping the sheet opens BibleViewer at the saved book, chapter and verse, passed as the
        // same strings that were stored.
        home.rootView.findViewById(R.id.con).performClick();
        assertEquals(".activities.BibleViewer ራእይ ዮሃንስ|66|3|2", opened());
    }

    @Test
    public void filterKeepsBothTestamentHeadersAndMatchesEitherName() throws InterruptedException {
        start();
        // "gen" and "GEN" match the English name regardless of case, and the Tigrinya query
        // matches the other name; each must keep Genesis between both headers.
        for (String query : new String[]{"gen", "GEN", "ዘፍ"}) {
            type(query);
            assertEquals(query, 3, home.verseAdapter.getItemCount());
            assertEquals("1", home.verseAdapter.items.get(1).bookId);
            assertEquals("ሓድሽ ኪዳን", name(2).getText().toString());
        }
        // A query with no match still leaves both headers, so the count is 2, not 0.
        type("ዝኾነ-ዘይብሉ-ቃል");
        assertEquals(2, home.verseAdapter.getItemCount());
        assertEquals("ብሉይ ኪዳን", name(0).getText().toString());
        assertEquals("ሓድሽ ኪዳን", name(1).getText().toString());
    }

    /** Each list's filter works off the main thread; the list on screen changes only when it publishes. */
    @Test
    public void filtersSwapTheShownListOnlyOnTheMainThread() throws ClassNotFoundException {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Verse> verses = new ArrayList<>();
        List<BookmarkEntry> entries = new ArrayList<>();
        for (String word : new String[]{"ፍቕሪ", "ሰላም"}) {
            Verse v = new Verse();
            BookmarkEntry e = new BookmarkEntry();
            // The chained assignment gives every other field the value "1", so each adapter has
            // the text it formats; only the words differ.
            v.bookName = v.chapter = v.verse = e.bookId = e.subtitle = "1";
            v.text = e.bookName = word;
            verses.add(v);
            entries.add(e);
        }
        VerseAdapter home = new VerseAdapter(ctx, R.layout.item_chp_title);
        VerseAdapter2 reader = new VerseAdapter2(ctx);
        SearchAdapter search = new SearchAdapter(ctx);
        NotesAdapter notes = new NotesAdapter(ctx);
        BookmarkAdapter bookmarks = new BookmarkAdapter(ctx);
        // items and allItems start as the same list: the filters read allItems and only
        // publishResults may replace items.
        home.items = home.allItems = bookmarks.items = bookmarks.allItems = entries;
        reader.items = reader.allItems = search.items = search.allItems = notes.items = notes.allItems = verses;
        // Robolectric runs a filter's two halves at once, so the test calls them as Android does:
        // performFiltering on the filter's thread, then publishResults on the main thread.
        ReflectionHelpers.ClassParameter<CharSequence> query = ReflectionHelpers.ClassParameter.from(CharSequence.class, "ሰላም");
        // The nested FilterResults class is found by its binary name so that publishResults
        // receives the declared parameter type.
        Class<?> resultsClass = Class.forName("android.widget.Filter$FilterResults");
        for (RecyclerView.Adapter<?> adapter : new RecyclerView.Adapter<?>[]{home, reader, search, notes, bookmarks}) {
            Filter filter = ((Filterable) adapter).getFilter();
            Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", query);
            // After performFiltering the shown count must still be 2; a filter that changed items
            // on its own thread would already show 1 here.
            assertEquals(adapter.getClass().getSimpleName(), 2, adapter.getItemCount());
            ReflectionHelpers.callInstanceMethod(filter, "publishResults", query,
                    ReflectionHelpers.ClassParameter.from(resultsClass, results));
            assertEquals(1, adapter.getItemCount());
        }
        // VerseAdapter2 also stores the last query it published.
        assertEquals("ሰላም", reader.query);
    }
}

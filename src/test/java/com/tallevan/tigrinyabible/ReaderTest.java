/*
 * Drives the Bible reader activity under Robolectric and checks what it shows, stores and starts.
 * Each test builds BibleViewer through open() or directly, with AsyncTask work run inline, then
 * acts through click(), tap() and direct view calls, idling the main looper after each so posted
 * work lands before asserting. page() finds the page on screen. Results are read back from the
 * title, the pager adapter, the BibleSettings preferences, the user database and the intents
 * Robolectric records as started. Only the filter test needs await(), because the filter works on
 * its own thread.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tallevan.tigrinyabible.activities.BibleViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.database.UserDatabaseHelper;
import app.ui.reader.VersesFragment;

/** Reader pages and books (BibleViewer), verse actions and filter, menu, last read (VersesFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp") // about two verses show, so the scroll to a verse is seen
public class ReaderTest {
    static final String GENESIS = "ኦሪት ዘፍጥረት";
    ActivityController<BibleViewer> controller;
    BibleViewer viewer;

    void open(String chapter, String verse) {
        // Makes AsyncTask background work run at once on the calling thread, so the chapter is
        // loaded by the time setup() and idle() return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent().putExtra("BookID", "1").putExtra("BookName", GENESIS).putExtra("ChapID", chapter);
        controller = Robolectric.buildActivity(BibleViewer.class, intent.putExtra("VerseNo", verse)).setup();
        viewer = controller.get();
        idle();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 100 ms of fake time, so posts delayed by up
        // to that long also run, not just those due now.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** The page on screen: the pager makes only it menu-visible. */
    VersesFragment page() {
        // Neighbouring pages are attached too, so the first fragment found could be the wrong one;
        // only the current page is menu-visible.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) return (VersesFragment) f;
        }
        throw new AssertionError("no page");
    }

    /** Clicks a view of the activity, or of the given page (the neighbouring pages share its ids). */
    void click(VersesFragment page, int id) {
        (page == null ? viewer.findViewById(id) : page.rootView.findViewById(id)).performClick();
        idle();
    }

    static View verse(VersesFragment page, int position) {
        // Only laid-out rows have a view holder, and about two fit on this screen; a far position
        // gives null and this throws.
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(VersesFragment page, int... positions) {
        for (int p : positions) {
            verse(page, p).performClick();
            idle();
        }
    }

    ComponentName started() {
        // Each call consumes the oldest recorded start, so successive calls step through the
        // started intents in order.
        return shadowOf(viewer).getNextStartedActivity().getComponent();
    }

    String pref(String key) {
        return viewer.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE).getString(key, null);
    }

    String userDb(String sql) {
        // stringForQuery reads the first column of the first row and throws when the query returns
        // no row.
        return DatabaseUtils.stringForQuery(new UserDatabaseHelper(viewer).getReadableDatabase(), sql, null);
    }

    /** Waits (bounded) for the filter's own thread and its posted result. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Bounded at 200 rounds of 10 ms sleep plus an idle; on timeout it returns quietly, so the
        // assertion after it reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void j7_readerOpensAtChapterAndVerseAndPagesOnIntoNextBook() {
        // Verse 4 sits at list position 3 because positions are zero-based.
        open("3", "4");
        assertEquals(3, viewer.pagerAdapter.getCount());
        assertEquals(GENESIS + " 3", viewer.getTitle().toString());
        assertEquals("3", page().chapter);
        assertEquals(3, page().layoutManager.findFirstVisibleItemPosition()); // verse 4 at the top
        click(null, R.id.buttonpre);
        assertEquals(GENESIS + " 2", viewer.getTitle().toString());
        assertEquals("2", pref("CHAPTER_NUMBER"));
        // Two steps forward from chapter 2 land on book 2 chapter 1, so next from chapter 3
        // crosses into the following book and also saves BOOK_NUMBER.
        click(null, R.id.buttonnext);
        click(null, R.id.buttonnext);
        assertEquals("ኦሪት ዘጸኣት 1", viewer.getTitle().toString());
        assertEquals("2", page().book);
        assertEquals("2", pref("BOOK_NUMBER"));
    }

    /** Without extras the reader opens Genesis; a book id with no rows leaves it empty, not crashed. */
    @Test
    public void readerDefaultsAndEmptyBook() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        viewer = Robolectric.buildActivity(BibleViewer.class).setup().get();
        idle();
        assertEquals(GENESIS + " 1", viewer.getTitle().toString());
        assertEquals(3, viewer.pagerAdapter.getCount());

        // Book 67 has no rows: the title still shows the passed name with chapter 1, but the
        // adapter holds no pages.
        viewer = Robolectric.buildActivity(BibleViewer.class, new Intent().putExtra("BookID", "67").putExtra("BookName", "?")).setup().get();
        idle();
        assertEquals("? 1", viewer.getTitle().toString());
        assertEquals(0, viewer.pagerAdapter.getCount());
    }

    @Test
    public void pastTheEndsBooksWrapBetween1And66() {
        open("1", null);
        // Back from book 1 chapter 1 wraps to book 66 at its chapter 1, not at its last chapter.
        click(null, R.id.buttonpre);
        assertEquals("ራእይ ዮሃንስ 1", viewer.getTitle().toString());
        assertEquals(3, viewer.pagerAdapter.getCount());
        assertEquals("66", page().book);
        // Trace: 66:1, 66:2, 66:3, then past book 66's last page to 1:1, so forward wraps from 66
        // to 1 as well.
        click(null, R.id.buttonnext);
        click(null, R.id.buttonnext);
        click(null, R.id.buttonnext);
        assertEquals(GENESIS + " 1", viewer.getTitle().toString());
        assertEquals("1", page().book);
    }

    @Test
    public void j8_selectedVersesCopyShareNoteBookmarkAndHighlight() {
        open("1", null);
        VersesFragment page = page();
        // Copied and shared text is each selected verse's text followed by a newline, in list
        // order.
        String both = page.adapter.items.get(0).text + "\n" + page.adapter.items.get(1).text + "\n";
        tap(page, 0, 1);
        // 3 is BottomSheetBehavior.STATE_EXPANDED: a selection opens the actions sheet.
        assertEquals(3 /* expanded */, page.bottomSheetBehavior.getState());
        click(page, R.id.fab_copy);
        ClipboardManager clipboard = viewer.getSystemService(ClipboardManager.class);
        assertEquals(both, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(page, R.id.fab_share);
        // Share goes through a chooser; the text is on the wrapped intent in EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(both, share.getStringExtra(Intent.EXTRA_TEXT));
        click(page, R.id.fab_note);
        assertTrue(page.noteDialog.isAdded());
        click(page, R.id.fab_bok);
        assertEquals("1|1|Genesis|" + GENESIS, userDb("SELECT book||'|'||chapter||'|'||chaptereng||'|'||chaptertig FROM Bookmarks"));

        // Copy, share, note and bookmark leave the selection as it was, so only this tap changes
        // it.
        tap(page, 0); // unselects verse 1, verse 2 stays selected
        click(page, R.id.yellow_iv);
        // Only verse 2 was still selected, so the single Highlight row is chapter 1 verse 2 with
        // the yellow code.
        assertEquals("1:2 #f7f7d1", userDb("SELECT chapter||':'||verse||' '||colorcode FROM Highlight"));
        controller.pause().resume(); // the page reloads its chapter
        idle();
        assertEquals(Color.parseColor("#f7f7d1"), ((ColorDrawable) verse(page, 1).getBackground()).getColor());
    }

    @Test
    public void clearingHighlightDeletesItAndResetsColour() {
        open("1", null);
        VersesFragment page = page();
        tap(page, 0, 1);
        // Red on verses 1 and 2, then a tap on row 1; since verse 1 keeps its colour below,
        // applying a colour must have cleared the selection and this tap selects verse 2 alone.
        click(page, R.id.red_iv);
        tap(page, 1);
        click(page, R.id.none_iv);
        // Clearing deletes verse 2's row instead of storing a blank colour; group_concat joins
        // what remains, here one row.
        assertEquals("1 #f6ccca", userDb("SELECT group_concat(verse||' '||colorcode) FROM Highlight"));
        assertEquals("0", page.adapter.items.get(1).color);
        controller.pause().resume();
        idle();
        assertEquals("#f6ccca", page.adapter.items.get(0).color);
        assertEquals("0", page.adapter.items.get(1).color);
    }

    @Test
    public void j9_chapterFilterEmptyStateFontMenuAndTopVerseSavedOnLeave() throws InterruptedException {
        open("2", null);
        VersesFragment page = page();
        // false only filters the chapter's list without submitting.
        page.searchView.setQuery("ፍቕሪ", false);
        await(() -> page.adapter.getItemCount() == 1);
        assertEquals("1", page.adapter.items.get(0).verse);
        page.searchView.setQuery("ዝኾነ-ዘይብሉ-ቃል", false);
        View empty = page.rootView.findViewById(R.id.lyt_no_item);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        click(page, R.id.btn_adv);
        assertEquals(".activities.SearchActivity", started().getShortClassName());
        shadowOf(viewer).clickMenuItem(R.id.action_font);
        assertEquals(".activities.SettingsActivity", started().getShortClassName());

        await(() -> page.recyclerView.getVisibility() == View.VISIBLE); // btn_adv cleared the filter
        // Puts row 1, verse 2, at the top; on pause the reader saves the top verse as position
        // plus one.
        page.layoutManager.scrollToPositionWithOffset(1, 0);
        idle();
        controller.pause();
        assertEquals("2", pref("VERSE_NUMBER"));
    }
}

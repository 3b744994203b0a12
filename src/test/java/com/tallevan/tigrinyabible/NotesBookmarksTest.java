/*
 * Tests the notes and bookmarks screens and adding notes from the reader and the verse screen,
 * checking both the lists and the rows in user.db. Rows are inserted with plain SQL, then each
 * screen is opened by navigating a fresh MainActivity and taking the navigation host's primary
 * fragment. AsyncTask work runs inline, and the looper is idled after each tap or save, so list
 * loads and dialog actions finish before the assertions. Search filters run on a real thread, so
 * filter() waits, with a time bound, for the adapter to report a change.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.activities.BibleViewer;
import com.tallevan.tigrinyabible.activities.MainActivity;
import com.tallevan.tigrinyabible.activities.Notify;
import com.tallevan.tigrinyabible.fragments.BookmarksFragment;
import com.tallevan.tigrinyabible.fragments.NotesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.UserDatabaseHelper;
import app.ui.reader.VersesFragment;

/** Notes, adding a note, bookmarks, all kept in user.db. */
@RunWith(RobolectricTestRunner.class)
public class NotesBookmarksTest {
    /**
     * Appending ", (?, ?, ?)" to this statement inserts two rows in one call, with six arguments.
     */
    private static final String NOTES = "INSERT INTO Notes (book, chapter, note) VALUES (?, ?, ?)";
    private static final String BOOKMARKS = "INSERT INTO Bookmarks (book, chapter, chaptereng, chaptertig) VALUES (?, ?, ?, ?)";

    @Before
    public void inlineTasks() {
        // Runs before every test, so list loads from user.db complete inside the idle() calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new helper on each call opens the same user.db, so tests and app code see the same rows.
     */
    private static SQLiteDatabase db() {
        return new UserDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** All notes as "book|chapter|note;" in insertion order. */
    private static String notes() {
        StringBuilder sb = new StringBuilder();
        // ORDER BY ID gives insertion order; an edited note keeps its ID and therefore its place.
        try (Cursor c = db().rawQuery("SELECT book, chapter, note FROM Notes ORDER BY ID", null)) {
            while (c.moveToNext()) sb.append(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + ";");
        }
        return sb.toString();
    }

    /**
     * Each call builds a new MainActivity, so the screen reloads its rows from user.db as they are
     * now.
     */
    private static Fragment open(int destination) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(destination);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static View tap(RecyclerView list, int row) {
        // getChildAt takes the index among laid-out children, not the adapter position, so the row
        // must be visible.
        View view = list.getChildAt(row);
        view.findViewById(R.id.lyt_parent).performClick();
        idle();
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Types the text into the dialog's box, taps save, then idles so the write and the dialog
     * update finish.
     */
    private static void save(Dialog dialog, String note) {
        ((TextView) dialog.findViewById(R.id.edittext)).setText(note);
        dialog.findViewById(R.id.material_buttonSave).performClick();
        idle();
    }

    /** Types into the search box; waits (bounded) for the filter thread's result to reach the list. */
    private static void filter(SearchView box, RecyclerView.Adapter<?> adapter, String query) throws Exception {
        boolean[] done = {false};
        RecyclerView.AdapterDataObserver seen = new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { done[0] = true; }
        };
        adapter.registerAdapterDataObserver(seen);
        // false only sets the query without submitting it; the query listener still starts the
        // filter.
        box.setQuery(query, false);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        // Unregistering stops this observer from affecting the next call's wait.
        adapter.unregisterAdapterDataObserver(seen);
    }

    @Test
    public void notesListUpdateAndDelete() {
        db().execSQL(NOTES + ", (?, ?, ?)", new Object[]{"Ruth", 2, "first note", "Job", 3, "second note"});
        NotesFragment page = (NotesFragment) open(R.id.nav_notes);
        // Tapping a note opens the edit dialog filled with that note's text.
        View row = tap(page.recyclerView, 0);
        assertEquals("Ruth 2", text(row, R.id.Text));
        assertEquals("first note", text(row, R.id.Body));
        Dialog dialog = page.dialog.getDialog();
        assertEquals("first note", text(dialog.getWindow().getDecorView(), R.id.edittext));
        // The row is updated in place, so Ruth stays first in ID order with the new text.
        save(dialog, "changed");
        assertEquals("Ruth|2|changed;Job|3|second note;", notes());
        // The adapter's item is changed too, so the list shows the edit without a reload.
        assertEquals("changed", page.adapter.items.get(0).text);

        tap(page.recyclerView, 1);
        // The edit dialog's btncancel button deletes the tapped note: afterwards the database and
        // the list hold only the other note.
        page.dialog.getDialog().findViewById(R.id.btncancel).performClick();
        idle();
        assertEquals("Ruth|2|changed;", notes());
        assertEquals(1, page.adapter.getItemCount());
    }

    @Test
    public void addNoteFromReaderAndVerseScreen() {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), BibleViewer.class)
                .putExtra("BookName", "ኦሪት ዘፍጥረት").putExtra("BookID", "1").putExtra("ChapID", "2");
        BibleViewer viewer = Robolectric.buildActivity(BibleViewer.class, read).setup().get();
        idle();
        // Several VersesFragment instances can exist at once; acting only on the resumed one saves
        // exactly one note.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof VersesFragment && f.isResumed()) {
                ((VersesFragment) f).rootView.findViewById(R.id.fab_note).performClick();
                idle();
                save(((VersesFragment) f).noteDialog.getDialog(), "reader note");
            }
        }
        // The reader stores the book name and chapter from its intent extras as the note's book
        // and chapter.
        assertEquals("ኦሪት ዘፍጥረት|2|reader note;", notes());

        // Without extras Notify shows a random verse of the day, so its title text is read from
        // the screen rather than known in advance.
        Notify notify = Robolectric.buildActivity(Notify.class).setup().get();
        notify.findViewById(R.id.fab_note).performClick();
        idle();
        Dialog dialog = notify.noteDialog.getDialog();
        save(dialog, "verse note");
        assertFalse(dialog.isShowing());
        // A note added from Notify stores the whole title as its book and an empty chapter, so the
        // expected row is "title||verse note;".
        assertEquals("ኦሪት ዘፍጥረት|2|reader note;" + notify.titleText.getText() + "||verse note;", notes());
    }

    @Test
    public void bookmarksListAndOpenChapter() {
        // Book and chapter are stored as integers and read back as the strings "66" and "3".
        db().execSQL(BOOKMARKS, new Object[]{66, 3, "Revelation", "ራእይ ዮሃንስ"});
        BookmarksFragment page = (BookmarksFragment) open(R.id.nav_bookmark);
        View row = tap(page.bookmarkList, 0);
        assertEquals("ራእይ ዮሃንስ", text(row, R.id.Text));
        // Body joins the English name with the chapter number, while Text shows the other stored
        // name.
        assertEquals("Revelation 3", text(row, R.id.Body));
        // Tapping the row also opens BibleViewer at that bookmark's book and chapter.
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(BibleViewer.class.getName(), open.getComponent().getClassName());
        assertEquals("ራእይ ዮሃንስ", open.getStringExtra("BookName"));
        assertEquals("66", open.getStringExtra("BookID"));
        assertEquals("3", open.getStringExtra("ChapID"));
    }

    /** Empty text saves nothing and keeps the dialog open, when adding and when editing. */
    @Test
    public void emptyNoteIsRefused() {
        Notify notify = Robolectric.buildActivity(Notify.class).setup().get();
        notify.findViewById(R.id.fab_note).performClick();
        idle();
        Dialog add = notify.noteDialog.getDialog();
        // An empty note is refused: the dialog stays open and no row is written.
        save(add, "");
        assertTrue(add.isShowing());
        assertEquals("", notes());

        db().execSQL(NOTES, new Object[]{"Ruth", 1, "kept"});
        NotesFragment page = (NotesFragment) open(R.id.nav_notes);
        tap(page.recyclerView, 0);
        Dialog edit = page.dialog.getDialog();
        // Editing to empty text is refused the same way, and the old note stays.
        save(edit, "");
        assertTrue(edit.isShowing());
        assertEquals("Ruth|1|kept;", notes());
    }

    /** Search filters notes and bookmarks (either name); no match shows the empty state. */
    @Test
    public void notesAndBookmarksFilterByText() throws Exception {
        db().execSQL(NOTES + ", (?, ?, ?)", new Object[]{"Ruth", 2, "Love one another", "Job", 3, "hope"});
        NotesFragment notes = (NotesFragment) open(R.id.nav_notes);
        // "LOVE" matches "Love one another", so the note filter ignores case.
        filter(notes.searchView, notes.adapter, "LOVE");
        assertEquals(1, notes.adapter.getItemCount());
        assertEquals("Love one another", notes.adapter.items.get(0).text);
        filter(notes.searchView, notes.adapter, "nothing");
        // With no match, the empty-state view is shown.
        assertEquals(View.VISIBLE, notes.rootView.findViewById(R.id.lyt_no_item).getVisibility());
        // An empty query restores both notes and shows the list again.
        filter(notes.searchView, notes.adapter, "");
        assertEquals(2, notes.adapter.getItemCount());
        assertEquals(View.VISIBLE, notes.recyclerView.getVisibility());

        db().execSQL(BOOKMARKS + ", (?, ?, ?, ?)", new Object[]{1, 2, "Genesis", "ኦሪት ዘፍጥረት", 66, 3, "Revelation", "ራእይ ዮሃንስ"});
        BookmarksFragment marks = (BookmarksFragment) open(R.id.nav_bookmark);
        // "revel" matches the English name, and the next query matches the other name of the other
        // bookmark.
        filter(marks.searchView, marks.bookmarkAdapter, "revel");
        assertEquals(1, marks.bookmarkAdapter.getItemCount());
        assertEquals("66", marks.bookmarkAdapter.items.get(0).bookId);
        filter(marks.searchView, marks.bookmarkAdapter, "ዘፍጥረት");
        assertEquals(1, marks.bookmarkAdapter.getItemCount());
        assertEquals("1", marks.bookmarkAdapter.items.get(0).bookId);
        filter(marks.searchView, marks.bookmarkAdapter, "zzz");
        // With no match the list is hidden (GONE) and the empty-state view is shown.
        assertEquals(View.GONE, marks.bookmarkList.getVisibility());
        assertEquals(View.VISIBLE, marks.rootView.findViewById(R.id.lyt_no_item).getVisibility());
    }
}

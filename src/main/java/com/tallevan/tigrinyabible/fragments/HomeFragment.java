/*
 * Shows the book list with a text filter, a chapter-number list, and a bottom sheet that offers to
 * reopen the last read position. onCreateView wires both RecyclerViews and the filter field, and
 * starts VerseLoadTask to read book rows from the bundled database off the main thread. It then
 * calls restoreLastRead, which expands the sheet when BOOK_NUMBER, BOOK_NAME, CHAPTER_NUMBER and
 * VERSE_NUMBER are all stored and posts hideSheetRunnable to collapse it. onPause cancels pending
 * hides and collapses the sheet; onResume offers the sheet again. ChapterLoadTask fills the
 * chapter-number adapter from its first argument and replaces that adapter's list.
 */
package com.tallevan.tigrinyabible.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ChapterAdapter;
import app.ui.adapter.VerseAdapter;
import app.database.AssetDatabaseHelper;
import app.model.BookSummary;
import app.model.BookmarkEntry;
import app.preferences.AppPreferences;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.activities.BibleViewer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeFragment extends Fragment {

    public ImageView closeButton;
    public MaterialButton openButton;
    public TextView detailsText;
    public View rootView;
    public RecyclerView bookChapterList;
    public RecyclerView chapterNumberList;
    public VerseAdapter verseAdapter;
    public ChapterAdapter chapterNumAdapter;
    public AppPreferences prefs;
    public RelativeLayout bottomSheet;
    public BottomSheetBehavior sheetBehavior;
    /**
     * Shared by restoreLastRead, which posts it, and onPause, which removes it; it is created in
     * onCreateView before the first post.
     */
    public Runnable hideSheetRunnable;

    /**
     * Offers the sheet only when all four keys are saved, then collapses it after 8 seconds. Runs
     * again from onResume, posting another delayed hide each time.
     */
    public final void restoreLastRead() {
        // the last read position is offered only when all of its parts are saved
        boolean lastReadExists = prefs.sharedPreferences.getString("BOOK_NUMBER", null) != null
                && prefs.sharedPreferences.getString("BOOK_NAME", null) != null
                && prefs.sharedPreferences.getString("CHAPTER_NUMBER", null) != null
                && prefs.sharedPreferences.getString("VERSE_NUMBER", null) != null;
        if (lastReadExists) {
            // The values are copied into a map that the click listener captures, so a click opens
            // the position read during this call even if the stored keys change later.
            final Map<String, String> values = new HashMap<>();
            values.put("BOOK_NUMBER", prefs.sharedPreferences.getString("BOOK_NUMBER", null));
            values.put("BOOK_NAME", prefs.sharedPreferences.getString("BOOK_NAME", null));
            values.put("CHAPTER_NUMBER", prefs.sharedPreferences.getString("CHAPTER_NUMBER", null));
            values.put("VERSE_NUMBER", prefs.sharedPreferences.getString("VERSE_NUMBER", null));
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The sheet text is the name, chapter and verse joined by spaces; with BOOK_NAME X,
            // chapter 3 and verse 16, it reads X 3 16.
            detailsText.setText(values.get("BOOK_NAME").toString() + " " + values.get("CHAPTER_NUMBER").toString() + " "
                    + values.get("VERSE_NUMBER").toString());
            // Each call replaces the previous click listener, so only the most recently read
            // values are used.
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the four values to BibleViewer as the string extras BookName, BookID,
                    // ChapID and VerseNo, and collapses the sheet once the activity has been
                    // started.
                    Intent openViewer = new Intent(getActivity(), BibleViewer.class);
                    openViewer.putExtra("BookName", Objects.requireNonNull(values.get("BOOK_NAME")).toString());
                    openViewer.putExtra("BookID", Objects.requireNonNull(values.get("BOOK_NUMBER")).toString());
                    openViewer.putExtra("ChapID", Objects.requireNonNull(values.get("CHAPTER_NUMBER")).toString());
                    openViewer.putExtra("VerseNo", Objects.requireNonNull(values.get("VERSE_NUMBER")).toString());
                    startActivity(openViewer);
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
            // 8000 ms is 8 seconds. removeCallbacks in onPause drops every pending post of this
            // runnable.
            bottomSheet.postDelayed(hideSheetRunnable, 8000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        bookChapterList = rootView.findViewById(R.id.bookchapter_list_bookchapter);
        chapterNumberList = rootView.findViewById(R.id.chapterpageno);
        bookChapterList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        bookChapterList.setHasFixedSize(true);
        bookChapterList.setNestedScrollingEnabled(false);
        // Book rows use the item_chapters layout; this adapter's filter is driven by the search
        // field below.
        verseAdapter = new VerseAdapter(getContext(), R.layout.item_chapters);
        prefs = new AppPreferences(getContext());
        bookChapterList.setAdapter(verseAdapter);

        bottomSheet = (RelativeLayout) rootView.findViewById(R.id.bottom_sheet);
        openButton = (MaterialButton) rootView.findViewById(R.id.con);
        // BottomSheetBehavior.from throws unless the sheet view's parent is a CoordinatorLayout
        // and the sheet carries a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        closeButton = (ImageView) rootView.findViewById(R.id.close_imageview);
        detailsText = (TextView) rootView.findViewById(R.id.TextDetails);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        chapterNumberList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        chapterNumberList.setHasFixedSize(true);
        chapterNumberList.setNestedScrollingEnabled(false);
        chapterNumAdapter = new ChapterAdapter(getContext(), R.layout.item_chap_num);
        chapterNumberList.setAdapter(chapterNumAdapter);
        chapterNumAdapter.listener = new ChapterSelectListener(this);

        final TextInputLayout inputField = (TextInputLayout) rootView.findViewById(R.id.text);
        final TextInputEditText editText = (TextInputEditText) inputField.findViewById(R.id.edittext);
        // The end icon clears the text; the resulting text change hides the icon again and filters
        // with an empty string.
        inputField.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Hidden at the start because the field starts empty.
        inputField.setEndIconVisible(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change refilters the adapter with the whole current text.
                inputField.setEndIconVisible(s.length() > 0);
                verseAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verseAdapter.listener = new VerseClickListener(this);
        // new String[0] passes no arguments; VerseLoadTask does not read params.
        new VerseLoadTask().execute(new String[0]);

        // requireNonNull throws if the fragment has no activity; hiding the soft input keeps the
        // keyboard down even though the page holds an edit field.
        if (Objects.requireNonNull(getActivity()).getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Must be assigned before restoreLastRead below posts it.
        hideSheetRunnable = new Runnable() {
            @Override
            public void run() {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        };
        // Called only after the sheet, its behavior, the button and the details text are bound,
        // because it sets their state and content.
        restoreLastRead();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending hides so none fires while the fragment is paused, then collapses the sheet
        // now; restoreLastRead in onResume expands it again.
        bottomSheet.removeCallbacks(hideSheetRunnable);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreLastRead();
    }

    /**
     * The inner class holds an implicit reference to the fragment; the lint warning about that is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChapterLoadTask extends AsyncTask {

        public List<BookSummary> chapters = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                AssetDatabaseHelper database = new AssetDatabaseHelper(HomeFragment.this.getContext());
                database.copyDatabaseIfMissing();
                chapters = database.findBookChapters((String) params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A new list is assigned to the adapter and then filled, so each run replaces the
            // chapter numbers instead of appending to them as VerseLoadTask does.
            ArrayList<BookSummary> list = new ArrayList<>();
            chapterNumAdapter.items = list;
            list.addAll(chapters);
            chapterNumAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class VerseLoadTask extends AsyncTask {

        public List<BookmarkEntry> verses;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground starts, so the background loop
            // always has a list to add to.
            verses = new ArrayList<>();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                AssetDatabaseHelper database = new AssetDatabaseHelper(HomeFragment.this.getContext());
                database.copyDatabaseIfMissing();
                Cursor cursor = null;
                try {
                    // Casting book to REAL sorts the ids numerically, so 10 comes after 9 instead
                    // of after 1.
                    cursor = database.getWritableDatabase().rawQuery("SELECT * FROM main_maptable ORDER BY cast(book as REAL) ASC", null);
                } catch (Exception e) {
                    Log.e("DB Error", e.getMessage());
                }
                if (cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        // section headers before the first book and before the 40th
                        if (i == 0) {
                            BookmarkEntry headBook = new BookmarkEntry();
                            headBook.subtitle = "NULL";
                            headBook.bookName = "NULL";
                            headBook.bookId = "NULL";
                            verses.add(headBook);
                        }
                        // i counts book rows only, not headers, so with n rows (n at least 40) the
                        // list holds n + 2 entries: NULL at index 0 and NULL2 at index 40.
                        if (i == 39) {
                            BookmarkEntry headBook = new BookmarkEntry();
                            headBook.subtitle = "NULL2";
                            headBook.bookName = "NULL2";
                            headBook.bookId = "NULL2";
                            verses.add(headBook);
                        }
                        // Each book row is carried in a BookmarkEntry filled from the english,
                        // main and book columns.
                        BookmarkEntry book = new BookmarkEntry();
                        book.subtitle = cursor.getString(cursor.getColumnIndex("english"));
                        book.bookName = cursor.getString(cursor.getColumnIndex("main"));
                        book.bookId = cursor.getString(cursor.getColumnIndex("book"));
                        verses.add(book);
                        ++i;
                    } while (cursor.moveToNext());
                }
                // The outer catch prints any failure; verses keeps the entries added before the
                // failure, and onPostExecute still publishes them.
                cursor.close();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Appends the loaded entries, header markers included, to both adapter lists and
            // redraws.
            verseAdapter.items.addAll(verses);
            verseAdapter.allItems.addAll(verses);
            verseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the fragment so the verse adapter's callbacks can reach it.
     */
    public static class VerseClickListener implements VerseAdapter.DataChangeListener {
        public final HomeFragment fragment;

        public VerseClickListener(HomeFragment fragment) { this.fragment = fragment; }
    }

    /**
     * Holds the fragment so the chapter adapter's callbacks can reach it.
     */
    public static class ChapterSelectListener implements ChapterAdapter.ChapterListener {
        public final HomeFragment fragment;

        public ChapterSelectListener(HomeFragment fragment) { this.fragment = fragment; }
    }
}

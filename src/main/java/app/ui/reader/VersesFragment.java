/*
 * Shows one chapter's verses in a RecyclerView and lets the user act on selected verses from a
 * bottom sheet: copy, share, write a note, bookmark the chapter, or set or clear a highlight
 * color. onCreateView reads the book and chapter from the arguments and wires every view. Each
 * onResume starts a VerseLoader, which reads the chapter and each verse's Highlight color in the
 * background, fills the adapter and scrolls to the requested verse. selectedPositions holds
 * indexes into adapter.items and is shared by the adapter and the sheet actions. onPause saves the
 * first visible verse as the reading position.
 */
package app.ui.reader;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.VerseAdapter2;
import app.database.AssetDatabaseHelper;
import app.database.UserDatabaseHelper;
import app.ui.dialog.NoteDialog;
import app.model.Verse;
import app.preferences.AppPreferences;
import app.ui.util.ClipboardHelper;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.activities.SearchActivity;
import com.tallevan.tigrinyabible.activities.SettingsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class VersesFragment extends Fragment {
    public VerseAdapter2 adapter;
    /**
     * Indexes into adapter.items of the verses the user has picked. The same list is handed to
     * adapter.setSelectedIds, and the color actions clear it after use.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public RecyclerView recyclerView;
    public RelativeLayout bottomSheet;
    public ImageView closeImage;
    public BottomSheetBehavior bottomSheetBehavior;
    public FloatingActionButton bookmarkFab, noteFab, shareFab, copyFab;
    public LinearLayout bookmarkLayout, noteLayout, shareLayout, copyLayout;
    public Bundle arguments;
    public String book, bookName, chapter, chapterName;
    public UserDatabaseHelper dbHelper;

    public boolean selectionMode = true;
    public RecyclerView.SmoothScroller smoothScroller;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public NoteDialog noteDialog;
    public View rootView;
    public SearchView searchView;
    /**
     * Verse to scroll to after loading, compared case-insensitively with each row's verse column.
     * The default "0" matches only a verse numbered "0"; with no match the list scrolls to index
     * 0.
     */
    public String verseNo = "0";
    public AppPreferences historyTracker;
    /**
     * Stays true until the first VerseLoader finishes, so the adapter observer does not show the
     * empty-state layout before the chapter has been loaded.
     */
    public boolean initialLoad = true;

    /**
     * Stores color as the highlight of every selected verse. For selectedPositions [2, 5] and
     * "#f7f7d1", the verses at indexes 2 and 5 of adapter.items each have their old Highlight row
     * deleted, a new row with that code inserted and their in-memory color set. The selection is
     * then emptied, passed to the adapter, and the sheet collapsed.
     */
    public static void applyColor(VersesFragment fragment , String color) {
        for (int pos : fragment.selectedPositions) {
            Verse verse = fragment.adapter.items.get(pos);
            UserDatabaseHelper helper = fragment.dbHelper;
            String vBook = verse.book;
            String vChapter = verse.chapter;
            String vVerse = verse.verse;
            
            // Clears the verse's previous highlight before the insert; VerseLoader uses the color
            // of the last Highlight row its query returns for a verse.
            helper.deleteHighlight(vBook, vChapter, vVerse);
            
            // A writable database is opened and closed once for each verse in the loop.
            SQLiteDatabase db = helper.getWritableDatabase();
            
            ContentValues values = new ContentValues();
            values.put(helper.bookColumn, vBook);
            values.put(helper.chapterColumn, vChapter);
            values.put(helper.verseColumn, vVerse);
            values.put(helper.colorCodeColumn, color);
            
            db.insert(helper.highlightTable, null, values);
            db.close();

            Log.e("DAAA", "Inserted");

            // Keeps the loaded verse in step with the stored row without rereading the database.
            fragment.adapter.items.get(pos).color = color;

        }
        fragment.selectedPositions.clear();
        fragment.adapter.setSelectedIds(fragment.selectedPositions);
        fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_items, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new VersesSearchListener(this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = this.getArguments();
        // Each value falls back to a default when its key is absent or holds null. With no
        // arguments at all, book, chapter and both names stay null and verseNo stays "0".
        if(arguments != null){
            book = (arguments.getString("book") != null && arguments.containsKey("book"))? arguments.getString("book"):"1";
            chapterName = (arguments.getString("chapeng") != null && arguments.containsKey("chapeng"))? arguments.getString("chapeng"):"Genesis";
            chapter = (arguments.getString("chap") != null && arguments.containsKey("chap"))? arguments.getString("chap"):"1";
            bookName = (arguments.getString("name") != null && arguments.containsKey("name"))? arguments.getString("name"):"\u12a6\u122a\u1275 \u12d8\u134d\u1325\u1228\u1275";
            verseNo = (arguments.getString("VerseNo") != null && arguments.containsKey("VerseNo"))? arguments.getString("VerseNo"):"0";
        }

        historyTracker = new AppPreferences(getContext());

        rootView = inflater.inflate(R.layout.fragment_verses, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        recyclerView = rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        closeImage = rootView.findViewById(R.id.close_imageview);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        progressBar = rootView.findViewById(R.id.progressBar);

        // specifying an adapter
        dbHelper = new UserDatabaseHelper(getContext());
        adapter = new VerseAdapter2(getContext());
        recyclerView.setAdapter(adapter);


        // Verse clicks in the adapter go to a VerseSheetListener that holds this fragment.
        adapter.itemClickListener = new VerseSheetListener(this);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the sheet drops the whole selection, not only the sheet.
                selectedPositions.clear();
                adapter.setSelectedIds(selectedPositions);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // attach the fabs
        copyFab = rootView.findViewById(R.id.fab_copy);
        shareFab = rootView.findViewById(R.id.fab_share);
        noteFab = rootView.findViewById(R.id.fab_note);
        bookmarkFab = rootView.findViewById(R.id.fab_bok);

        copyLayout = rootView.findViewById(R.id.ly_copy);
        shareLayout = rootView.findViewById(R.id.ly_share);
        noteLayout = rootView.findViewById(R.id.ly_note);
        bookmarkLayout = rootView.findViewById(R.id.ly_bok);

        // Each label row forwards its tap to its FAB through performClick, so the row and the
        // button run the same action.
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {copyFab.performClick();}
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {shareFab.performClick();}
        });
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {noteFab.performClick();}
        });
        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {bookmarkFab.performClick();}
        });


        copyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected verse texts are joined in selection order, each followed by the line
                // separator. For texts "A" and "B" with a "\n" separator this gives "A\nB\n". With
                // nothing selected, an empty string is copied.
                StringBuilder builder = new StringBuilder();
                if (selectedPositions.size() > 0) {
                    for (int pos : selectedPositions) {
                        builder.append(adapter.items.get(pos).text)
                                .append(System.lineSeparator());
                    }
                }
                ClipboardHelper.copyText(getContext(), builder.toString());
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Toast.makeText(getContext(), "Copied!", Toast.LENGTH_SHORT).show();
            }
        });


        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same text as the copy action and hands it to
                // ClipboardHelper.shareText instead.
                StringBuilder builder = new StringBuilder();
                if (selectedPositions.size() > 0) {
                    for (int pos : selectedPositions) {
                        builder.append(adapter.items.get(pos).text)
                                .append(System.lineSeparator());
                    }
                }
                ClipboardHelper.shareText(getContext(), builder.toString());
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        noteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the book name and chapter, not the selected verses. It is kept
                // in noteDialog so that onPause can dismiss it.
                noteDialog = new NoteDialog(getContext(), bookName, chapter);
                noteDialog.show(getParentFragmentManager(),"");
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        bookmarkFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmarks the whole chapter from the fragment's book, chapter and both names,
                // ignoring the selection; each tap inserts another row.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(dbHelper.bookColumn, book);
                values.put(dbHelper.chapterColumn, chapter);
                values.put(dbHelper.chapterEngColumn, chapterName);
                values.put(dbHelper.chapterTigColumn, bookName);
                db.insert(dbHelper.bookmarksTable, null, values);
                db.close();
                Log.e("DAAA", "Inserted");
                Toast.makeText(getContext(), "Bookmark saved!", Toast.LENGTH_SHORT).show();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        rootView.findViewById(R.id.none_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the highlight from every selected verse and sets its loaded color to
                // "0", the value VerseLoader gives a verse with no Highlight row.
                for (int pos : selectedPositions) {
                    Verse verse = adapter.items.get(pos);
                    String vBook = verse.book;
                    String vChapter = verse.chapter;
                    String vVerse = verse.verse;

                    dbHelper.deleteHighlight(vBook, vChapter, vVerse);
                    adapter.items.get(pos).color = "0";
                }
                selectedPositions.clear();
                adapter.setSelectedIds(selectedPositions);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        rootView.findViewById(R.id.yellow_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch stores its own color code through applyColor.
                applyColor(VersesFragment.this, "#f7f7d1");
            }
        });

        rootView.findViewById(R.id.red_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#f6ccca");
            }
        });

        rootView.findViewById(R.id.pink_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#ead0e5");
            }
        });

        rootView.findViewById(R.id.green_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#cff1d4");
            }
        });

        rootView.findViewById(R.id.skyblue_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#bdcffc");
            }
        });

        rootView.findViewById(R.id.bggray_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#efefef");
            }
        });

        rootView.findViewById(R.id.lightorange_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#fcecd6");
            }
        });

        rootView.findViewById(R.id.lightgreen_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#c8ffca");
            }
        });

        rootView.findViewById(R.id.deeplightbrown_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#fbe3cf");
            }
        });

        rootView.findViewById(R.id.deeplightyellow_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#f9eeb2");
            }
        });

        rootView.findViewById(R.id.deeplightpink_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(VersesFragment.this, "#fbe9e9");
            }
        });

        // scrolls the target verse to the top of the list
        smoothScroller = new LinearSmoothScroller(getContext()){
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // Runs on notifyDataSetChanged. Once the first load is done, an empty adapter hides the
        // list and shows the no-item layout, and a non-empty one shows the list again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                if (!initialLoad){
                    if(adapter.getItemCount()<1) {
                        showNoItem(true);
                    } else {
                        showNoItem(false);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        // Verse "1" is saved when the list is empty or findFirstVisibleItemPosition() gives NO_POSITION.
        super.onPause();
        String verse = "1";
        // The first visible position is also checked against items.size(), because get would throw
        // for an index past the end.
        if (layoutManager != null &&  adapter.items.size() > 0 && (layoutManager.findFirstVisibleItemPosition() < adapter.items.size() && layoutManager.findFirstVisibleItemPosition() != RecyclerView.NO_POSITION)){
            verse = adapter.items.get(layoutManager.findFirstVisibleItemPosition()).verse;
        }
        historyTracker.saveReadingPosition(book, bookName, chapter, verse);

        // The note dialog is dismissed whenever the fragment pauses, and the reference is dropped.
        if (noteDialog != null) {
            noteDialog.dismiss();
            noteDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chapter is reloaded on every resume, not just once. Text and colors are read again
        // each time, and the list scrolls back to highlightPosition.
        new VerseLoader().execute(new String[]{book, chapter});
    }

    /**
     * Switches between the verse list and the no-item layout. The no_search message and the button
     * listener are set again on every call. A NullPointerException, such as from getContext()
     * returning null after the fragment is detached, is caught, and the views stay as far as the
     * method had changed them.
     */
    public final void showNoItem(boolean show) {
        try {
            View lyt_no_item = rootView.findViewById(R.id.lyt_no_item);
            TextView txtwhop = rootView.findViewById(R.id.txtwhop);
            TextView noItemMessage = rootView.findViewById(R.id.no_item_message);
            MaterialButton btn_adv = rootView.findViewById(R.id.btn_adv);

            txtwhop.setVisibility(View.GONE);
            btn_adv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passing true submits the empty query, so VersesSearchListener filters with
                    // an empty string before the search box collapses and SearchActivity opens.
                    searchView.setQuery("",true);
                    searchView.setIconified(true);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            });

            noItemMessage.setText(getContext().getResources().getString(R.string.no_search));
            if (show) {
                btn_adv.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                lyt_no_item.setVisibility(View.VISIBLE);
            } else {
                btn_adv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                lyt_no_item.setVisibility(View.GONE);
            }
        } catch (NullPointerException n) { }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the font item is handled here. Returning false for every item lets normal menu
        // processing continue.
        if(item.getItemId() == R.id.action_font) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public class VerseLoader extends AsyncTask<String,String,String> {
        public List<Verse> verses;
        public int highlightPosition = 0;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            verses = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                AssetDatabaseHelper mDatabase = new AssetDatabaseHelper(getContext());
                // Makes sure the bundled database exists before it is queried.
                mDatabase.copyDatabaseIfMissing();

                String[] params = new String[] { book, chapter };

                Cursor dbCursor = mDatabase.getWritableDatabase().rawQuery("SELECT   b.book, b.chapter,b.verse,b.content FROM  tig_bible b  where b.book=? AND b.chapter=?", params);
                if (dbCursor.moveToFirst()) {
                    int index = 0;
                    do {
                        Verse mVerse = new Verse();
                        mVerse.book = dbCursor.getString(0);
                        mVerse.chapter = dbCursor.getString(1);
                        mVerse.verse = dbCursor.getString(2);
                        mVerse.text = dbCursor.getString(3);

                        // A verse with no Highlight row keeps "0", and ifnull turns a stored null
                        // color code into "0" as well.
                        String color = "0";

                        // One readable user database is opened, queried and closed for each verse.
                        SQLiteDatabase mDb = mDatabase.userHelper.getReadableDatabase();
                        Cursor mCursor = mDb.rawQuery("SELECT  ifnull(colorcode,'0') FROM Highlight where book=? AND chapter=? AND Verse=?", new String[]{mVerse.book, mVerse.chapter, mVerse.verse});
                        if (mCursor.moveToFirst()) {
                            // If several rows match, the color from the last row read wins.
                            do {
                                color = mCursor.getString(0);
                            } while (mCursor.moveToNext());
                        }

                        mCursor.close();
                        mDb.close();
                        mVerse.color = color;

                        // Records the index of the verse matching verseNo. For verseNo "5" and
                        // rows returned as verses 1, 2, 3 and so on, this is index 4; the last
                        // match wins, and with none it stays 0.
                        if (verseNo.equalsIgnoreCase(dbCursor.getString(2))) {
                            highlightPosition = index;
                        }
                        // id is the verse's index in this load, which is also its position in
                        // adapter.items.
                        mVerse.id = index;
                        verses.add(mVerse);
                        index++;
                    } while (dbCursor.moveToNext());
                }
                dbCursor.close();
                mDatabase.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // An empty result leaves the previous list in the adapter. Otherwise items and
            // allItems are replaced by new lists holding the same verses.
            if (verses.size() > 0) {
                adapter.allItems = new ArrayList<>();
                adapter.items = new ArrayList<>();
                adapter.allItems.addAll(verses);
                adapter.items.addAll(verses);
                // initialLoad is still true during this notification, so the observer skips the
                // empty-state check for this load.
                adapter.notifyDataSetChanged();
            }
            initialLoad = false;

            smoothScroller.setTargetPosition(highlightPosition);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Click listener that onCreateView gives to the adapter; it holds the fragment that created
     * it.
     */
    public static class VerseSheetListener implements VerseAdapter2.OnVerseClickListener {
        public final VersesFragment fragment;

        public VerseSheetListener(VersesFragment fragment) { this.fragment = fragment; }
    }
}

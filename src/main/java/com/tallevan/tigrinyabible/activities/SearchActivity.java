/*
 * Provides a verse search screen: a search field in the toolbar, a vertical list of results, and a
 * no-results layout. SearchTask runs a LIKE query over the bundled database on a background
 * thread. It clears the adapter first, then adds each match to the list as it is found, and
 * finally chooses between the list and the empty state. Tapping a result opens BibleViewer at that
 * verse.
 */
package com.tallevan.tigrinyabible.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SearchAdapter;
import app.database.AssetDatabaseHelper;
import app.ui.listeners.SearchListener;
import app.model.Verse;
import app.preferences.AppPreferences;

import com.tallevan.tigrinyabible.R;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    public SearchView searchView;
    public SearchAdapter adapter;
    public RecyclerView resultsList;
    public TextView progressText;
    public TextView sourceText;
    public ProgressBar progressBar;
    public AppPreferences themePrefs;
    /**
     * Static helper the toolbar Up button uses to run the dispatcher back handling.
     */
    public static void dispatchBack(SearchActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public void onBackPressed() {

        // The first back press collapses an open search field, and only a later press leaves the
        // screen; searchView is assigned in onCreateOptionsMenu.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themePrefs = new AppPreferences(this);
        setTheme(themePrefs.getThemeId());
        setContentView(R.layout.activity_search);

        //Setting up Activity Title Header and setting up back icon
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchBack(SearchActivity.this);
            }
        });
        this.resultsList = (RecyclerView) findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultsList.setNestedScrollingEnabled(false);
        resultsList.setLayoutManager(layoutManager);

        this.progressText = (TextView) findViewById(R.id.txtprog);
        this.sourceText = (TextView) findViewById(R.id.txtsrc);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

        this.adapter = new SearchAdapter(this);
        this.resultsList.setAdapter(this.adapter);

        // Tapping a result opens BibleViewer at that verse, with the book name, book id, chapter
        // and verse number passed as extras.
        this.adapter.itemClickListener = new SearchAdapter.OnItemClickListener() {



            @Override
            public void onItemClick(View view, Verse obj, int position) {
                Intent verse = new Intent(SearchActivity.this, BibleViewer.class);
                verse.putExtra("BookName", obj.bookName);
                verse.putExtra("BookID", obj.book);
                verse.putExtra("ChapID", obj.chapter);
                verse.putExtra("VerseNo", obj.verse);
                startActivity(verse);
            }
        };
        // The screen shows the no-results layout until a search has run.
        showEmptyState(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchviewitem = menu.findItem(R.id.action_search);
        this.searchView = (SearchView) searchviewitem.getActionView();
        // Expanding the item opens the search field as soon as the menu appears, and typed queries
        // go to a SearchListener built with this activity.
        searchviewitem.expandActionView();
        this.searchView.setOnQueryTextListener(new SearchListener(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows either the results list or the no-results layout, one of the two at a time.
     */
    public final void showEmptyState(boolean yes) {
        View lyt_no_item =  findViewById(R.id.lyt_no_item);
        if (yes) {
            this.resultsList.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            this.resultsList.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one search: onPreExecute clears the list, doInBackground reports each match through
     * publishProgress, onProgressUpdate appends it on the main thread, and onPostExecute chooses
     * the final view. The search text is params[0].
     */
    public class SearchTask extends AsyncTask<String, Verse, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                AssetDatabaseHelper myDbHelper = new AssetDatabaseHelper(SearchActivity.this);
                myDbHelper.copyDatabaseIfMissing();
                // The text is bound as a parameter wrapped in %, so LIKE matches it anywhere in
                // the verse content; for "love" the pattern becomes "%love%".
                String[] selectionArgs = new String[]{"%" + params[0] + "%"};
                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                // Each verse row is joined with its book row on the book column; the result
                // columns are read by index below, so their order here must stay the same.
                Cursor cursor = db.rawQuery("SELECT   b.book, b.chapter,b.verse,b.content,a.english,a.main FROM  main_maptable a INNER JOIN tig_bible b ON a.book = b.book where b.content like ?", selectionArgs);
                int progress = 0;
                if (cursor.moveToFirst()) {
                    do {
                        ++progress;

                        Verse verse = new Verse();
                        // Index 5, a.main, becomes the displayed book name, while indexes 0 to 3
                        // hold book, chapter, verse and content.
                        verse.bookName = cursor.getString(5);
                        verse.book  = cursor.getString(0);
                        verse.chapter  = cursor.getString(1);
                        verse.verse  = cursor.getString(2);
                        verse.text  = cursor.getString(3);
                        verse.color  = "0";
                        // id is a 1-based running count. For example, after the third match
                        // it is 3, and the screen shows "Found 3 Verses".
                        verse.id = progress;
                        publishProgress(verse);
                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar and the source text are hidden while the count text stays visible;
            // an empty adapter switches to the no-results layout.
            SearchActivity.this.sourceText.setVisibility(View.GONE);
            SearchActivity.this.progressBar.setVisibility(View.GONE);
            if (SearchActivity.this.adapter.getItemCount() < 1) {
                SearchActivity.this.showEmptyState(true);
            } else {
                SearchActivity.this.showEmptyState(false);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            SearchActivity.this.progressBar.setVisibility(View.VISIBLE);
            SearchAdapter searchAdapter = SearchActivity.this.adapter;
            // A fresh list replaces the previous results before any match arrives, so a new search
            // never adds to an old one.
            searchAdapter.items = new ArrayList<>();
            searchAdapter.notifyDataSetChanged();
            SearchActivity.this.progressText.setVisibility(View.VISIBLE);
            SearchActivity.this.sourceText.setVisibility(View.VISIBLE);
            SearchActivity.this.showEmptyState(false);
        }

        @Override
        public void onProgressUpdate(Verse... values) {
            super.onProgressUpdate(values);
            Verse verse = values[0];
            // The count is updated for every match, but only verses with a non-null verse number
            // are added to the list.
            SearchActivity.this.progressText.setText("Found " + verse.id + " Verses");
            if (verse.verse != null) {
                SearchAdapter searchAdapter = SearchActivity.this.adapter;
                searchAdapter.items.add(verse);
                // After the add, the new item is the last one; with three items, for example, it
                // is inserted at position 2.
                searchAdapter.notifyItemRangeInserted(searchAdapter.getItemCount() - 1, 1);
            }
        }
    }
}

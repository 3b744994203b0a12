/*
 * Searches verse text in the bundled Bible database and streams matches into a list as they are
 * found. The search action is expanded as soon as the menu is created, and its listener is given
 * this fragment. SearchTask clears the list and shows progress in onPreExecute, runs a LIKE query
 * in doInBackground and publishes each row, appends it in onProgressUpdate while updating a
 * running count, then in onPostExecute hides the progress views and shows the empty panel if
 * nothing was added. Tapping a result opens BibleViewer at that verse.
 */
package com.tallevan.tigrinyabible.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SearchAdapter;
import app.database.AssetDatabaseHelper;
import app.ui.reader.SearchSearchListener;
import app.model.Verse;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.activities.BibleViewer;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    public TextView progressText;
    public TextView sourceText;
    public ProgressBar progressBar;
    public SearchAdapter adapter;
    public SearchView searchView;
    public View rootView;
    public RecyclerView recyclerView;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        // Expanding the action view opens the search box at once, without a tap on the icon.
        myActionMenuItem.expandActionView();
        searchView.setOnQueryTextListener(new SearchSearchListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        setHasOptionsMenu(true);

        recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        progressText = rootView.findViewById(R.id.txtprog);
        sourceText = rootView.findViewById(R.id.txtsrc);
        progressBar = rootView.findViewById(R.id.progressBar);
        adapter = new SearchAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Verse obj, int position) {
                // The tapped result's book name, book key, chapter and verse number go to
                // BibleViewer as extras under these keys.
                Intent intent = new Intent(getContext(), BibleViewer.class);
                intent.putExtra("BookName", obj.bookName);
                intent.putExtra("BookID", obj.book);
                intent.putExtra("ChapID", obj.chapter);
                intent.putExtra("VerseNo", obj.verse);
                startActivity(intent);
            }
        };
        // Before any search runs, the empty panel is shown instead of the list.
        showEmptyState(true);
        return rootView;
    }

    public final void showEmptyState(boolean b) {
        View mEmptyView = rootView.findViewById(R.id.lyt_no_item);
        if (b) {
            recyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public class SearchTask extends AsyncTask<String, Verse, String> {
        @Override
        public String doInBackground(String... args) {
            int i = 1;
            try {
                AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(getContext());
                dbHelper.copyDatabaseIfMissing();
                // The term is bound as a parameter and wrapped in % on both sides, so it matches
                // anywhere in the content; searching light binds %light%.
                String[] whereArgs = {"%" + args[0] + "%"};
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Each verse row is joined to main_maptable on the book key, which supplies the
                // main column later read as bookName.
                Cursor cur = db.rawQuery("SELECT   b.book, b.chapter,b.verse,b.content,a.english,a.main FROM  main_maptable a INNER JOIN tig_bible b ON a.book = b.book where b.content like ?", whereArgs);
                if (cur.moveToFirst()) {
                    do {
                        Verse verse = new Verse();
                        // Indexes follow the SELECT order: 0 book, 1 chapter, 2 verse, 3 content,
                        // 5 main. So bookName holds main_maptable.main, while book holds the book
                        // key.
                        verse.bookName = cur.getString(5);
                        verse.book = cur.getString(0);
                        verse.chapter = cur.getString(1);
                        verse.verse = cur.getString(2);
                        verse.text = cur.getString(3);
                        verse.color = "0";
                        // id is the 1-based running count of rows, shown as "Found N Verses".
                        verse.id = i;
                        // publishProgress hands each verse to onProgressUpdate on the main thread
                        // one at a time, so results appear before the query finishes.
                        publishProgress(verse);
                        i++;
                    } while (cur.moveToNext());
                }
                cur.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the source text and progress bar are hidden; progressText stays visible with
            // the final count.
            sourceText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // The empty panel is chosen from the final item count, so a search with no matches
            // shows it.
            if (adapter.getItemCount() < 1) {
                showEmptyState(true);
            } else {
                showEmptyState(false);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // clear the previous results
            adapter.items = new ArrayList<>();
            adapter.notifyDataSetChanged();
            progressText.setVisibility(View.VISIBLE);
            sourceText.setVisibility(View.VISIBLE);
            // The list is made visible at the start so rows can appear while they stream in.
            showEmptyState(false);
        }

        @Override
        public void onProgressUpdate(final Verse... values) {
            super.onProgressUpdate(values);
            // The count shown comes from the verse's id, so it counts every row read, including
            // any skipped below.
            progressText.setText(new StringBuilder("Found ").append(values[0].id).append(" Verses").toString());
            // A row whose verse number is null is counted but not added to the list.
            if (values[0].verse != null) {
                adapter.items.add(values[0]);
                int count = adapter.getItemCount();
                // After the append, count is the new size, so the one inserted row sits at count -
                // 1; the third match gives count 3 and inserts at position 2.
                adapter.notifyItemRangeInserted(count - 1, 1);
            }
        }
    }
}

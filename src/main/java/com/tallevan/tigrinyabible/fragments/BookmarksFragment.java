/*
 * Lists the user's saved bookmarks in a single-column RecyclerView, with a search field in the
 * options menu. onCreateView builds the list and starts BookmarkLoadTask, which reads bookmarks
 * through UserDatabaseHelper on a background thread and appends them to the adapter's items and
 * allItems on the main thread. A data observer on the adapter switches between the list and a
 * no-bookmark placeholder after every full data change, and onResume triggers that check again.
 * Any NoteDialog held in dialogHost is dismissed and dropped on both pause and resume.
 */
package com.tallevan.tigrinyabible.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BookmarkAdapter;
import app.database.UserDatabaseHelper;
import app.ui.dialog.NoteDialog;
import app.model.BookmarkEntry;
import app.ui.reader.BookmarksSearchListener;

import com.tallevan.tigrinyabible.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarksFragment extends Fragment {

    public BookmarkAdapter bookmarkAdapter;
    public NoteDialog dialogHost;
    public View rootView;
    public RecyclerView bookmarkList;
    public SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Query callbacks from the search view go to BookmarksSearchListener, which receives this
        // fragment.
        searchView.setOnQueryTextListener(new BookmarksSearchListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu selection unhandled here, so it continues on to other
        // handlers.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        // Needed for onCreateOptionsMenu to be called, and that is where the search view is wired.
        setHasOptionsMenu(true);

        bookmarkList = rootView.findViewById(R.id.Category);
        // A grid with a span of 1 lays items out as a single column.
        bookmarkList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        bookmarkList.setHasFixedSize(true);
        bookmarkList.setNestedScrollingEnabled(false);

        bookmarkAdapter = new BookmarkAdapter(getContext());
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkAdapter.listener = new BookmarkOpenListener(this);
        // The task's result arrives on the main thread after this method returns, so the observer
        // registered below is already attached when onPostExecute notifies.
        new BookmarkLoadTask().execute(new String[0]);

        // show the placeholder whenever the list becomes empty
        bookmarkAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is overridden, so only full notifications such as
                // notifyDataSetChanged rerun the empty check; range notifications do not.
                if (bookmarkAdapter.getItemCount() < 1) {
                    updateEmptyState(true);
                } else {
                    updateEmptyState(false);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialogHost != null) {
            dialogHost.dismiss();
            dialogHost = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onChanged, so the empty-state check reruns each time the fragment comes back into
        // view.
        bookmarkAdapter.notifyDataSetChanged();
        if (dialogHost != null) {
            dialogHost.dismiss();
            dialogHost = null;
        }
    }

    public final void updateEmptyState(boolean empty) {
        // Sets the placeholder's message and image on every call, then makes exactly one of the
        // list and the placeholder visible.
        View placeholder = rootView.findViewById(R.id.lyt_no_item);
        TextView message = (TextView) rootView.findViewById(R.id.no_item_message);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imgError);
        message.setText(getContext().getResources().getString(R.string.no_bookmark_found));
        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_no_book));
        if (empty) {
            bookmarkList.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);
        } else {
            bookmarkList.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
        }
    }

    public static class BookmarkOpenListener implements BookmarkAdapter.BookmarkHolderListener {
        public final BookmarksFragment fragment;
        public BookmarkOpenListener(BookmarksFragment fragment) { this.fragment = fragment; }
    }

    public class BookmarkLoadTask extends AsyncTask {

        public UserDatabaseHelper repository;
        public List<BookmarkEntry> bookmarks = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                repository = new UserDatabaseHelper(BookmarksFragment.this.getContext());
                bookmarks = repository.getBookmarks();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Appends to both items and allItems rather than replacing them; the
            // notifyDataSetChanged that follows fires the empty-state observer.
            bookmarkAdapter.items.addAll(bookmarks);
            bookmarkAdapter.allItems.addAll(bookmarks);
            bookmarkAdapter.notifyDataSetChanged();

        }
    }
}

/*
 * Filters the bookmarks list of a BookmarksFragment as the user types in a SearchView or submits
 * it. Each query string goes to the filter of the fragment's bookmarkAdapter, and the adapter's
 * item count is logged afterwards.
 */
package app.ui.reader;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

import com.tallevan.tigrinyabible.fragments.BookmarksFragment;

public class BookmarksSearchListener implements SearchView.OnQueryTextListener {
    public final BookmarksFragment fragment;
    public BookmarksSearchListener(BookmarksFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.bookmarkAdapter.getFilter().filter(query);
        Log.e("AAAA", String.valueOf(fragment.bookmarkAdapter.getItemCount()));
        // Returning false lets the SearchView carry out its default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.bookmarkAdapter.getFilter().filter(newText);
        Log.e("AAAA", String.valueOf(fragment.bookmarkAdapter.getItemCount()));
        return false;
    }
}

/*
 * Runs a search only when the user submits a query. The query is stored on the SearchFragment's
 * adapter, then a new SearchTask is started with it; text changes alone start nothing.
 */
package app.ui.reader;

import androidx.appcompat.widget.SearchView;

import com.tallevan.tigrinyabible.fragments.SearchFragment;

public class SearchSearchListener implements SearchView.OnQueryTextListener {

    public final SearchFragment searchFragment;

    public SearchSearchListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchFragment.adapter.query = query;
        searchFragment.new SearchTask().execute(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}

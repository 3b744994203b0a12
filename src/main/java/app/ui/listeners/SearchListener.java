/*
 * Runs a search only when the query is submitted. Typing alone changes nothing, since
 * onQueryTextChange reports the event as handled.
 */
package app.ui.listeners;

import androidx.appcompat.widget.SearchView;

import com.tallevan.tigrinyabible.activities.SearchActivity;

/**
 * Listener for search query submission; triggers the SearchTask.
 */
public class SearchListener implements SearchView.OnQueryTextListener {
    public final SearchActivity activity;

    public SearchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Set before the task starts, as typed and not lower-cased.
        activity.adapter.query = query;
        activity.new SearchTask().execute(new String[]{query});
        // Returning false lets SearchView also carry out its default action.
        return false;
    }
}

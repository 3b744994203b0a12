/*
 * Filters the verses shown by a VersesFragment as the user types. Each text change and each submit
 * passes the current text to the adapter's filter, and returning false leaves the SearchView's
 * default handling in place.
 */
package app.ui.reader;

import androidx.appcompat.widget.SearchView;

public class VersesSearchListener implements SearchView.OnQueryTextListener {
    public final VersesFragment fragment;

    public VersesSearchListener(VersesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.adapter.getFilter().filter(newText);
        return false;
    }
}

/*
 * Filters a NotesFragment's notes as the SearchView text changes or is submitted, handing each
 * query to the adapter's filter and logging its item count.
 */
package app.ui.reader;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

import com.tallevan.tigrinyabible.fragments.NotesFragment;

public class NotesSearchListener implements SearchView.OnQueryTextListener {
    public final NotesFragment notesFragment;

    public NotesSearchListener(NotesFragment notesFragment) {
        this.notesFragment = notesFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        notesFragment.adapter.getFilter().filter(query);
        Log.e("AAAA", String.valueOf(notesFragment.adapter.getItemCount()));
        // False leaves the default submit handling to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        notesFragment.adapter.getFilter().filter(newText);
        Log.e("AAAA", String.valueOf(notesFragment.adapter.getItemCount()));
        return false;
    }
}

/*
 * Reloads the notes list when a DataChangeListener reports a change. reload gives the fragment
 * adapter new empty items and allItems lists, then starts a new LoadNotesTask on the NotesFragment
 * it reaches through the handler's fragment field.
 */
package app.ui.reader;

import app.ui.adapter.NotesAdapter;
import app.listener.DataChangeListener;

import com.tallevan.tigrinyabible.fragments.NotesFragment.NotesRefreshHandler;

import java.util.ArrayList;

public class NotesRefreshCallback implements DataChangeListener {
    public final NotesRefreshHandler parent;
    public NotesRefreshCallback(NotesRefreshHandler parent) {
        this.parent = parent;
    }

    @Override
    public void reload() {
        NotesAdapter notesAdapter = parent.fragment.adapter;
        notesAdapter.items = new ArrayList<>();
        notesAdapter.allItems = new ArrayList<>();
        parent.fragment.new LoadNotesTask().execute();
    }
}

package app.ui.adapter;

import android.view.View;

import com.tallevan.tigrinyabible.fragments.NotesFragment;

import app.ui.dialog.NoteDialog;
import app.model.Verse;
import app.ui.reader.NotesRefreshCallback;

/**
 * Listener for handling clicks on a note item.
 * Opens a NoteDialog for the selected note.
 */
public class NoteClickListener implements View.OnClickListener {

    public final NotesAdapter adapter;
    public final int position;

    public NoteClickListener(NotesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // No dialog opens without a listener. The listener must be a
        // NotesFragment.NotesRefreshHandler, or the cast throws ClassCastException.
        if (adapter.listener != null) {
            // Get the clicked note entry
            Verse entry = adapter.items.get(position);

            // Create NoteDialog with note details
            NotesFragment.NotesRefreshHandler notesListener =
                    (NotesFragment.NotesRefreshHandler) adapter.listener;

            // The new dialog replaces any earlier one stored on the fragment. The numeric note id
            // is passed as a string.
            notesListener.fragment.dialog = new NoteDialog(
                    notesListener.fragment.getContext(),
                    String.valueOf(entry.id),          // Note ID
                    entry.bookName,
                    entry.chapter,
                    entry.text,
                    true,
                    new NotesRefreshCallback(notesListener)
            );

            // Display the dialog
            notesListener.fragment.dialog.show(
                    notesListener.fragment.getParentFragmentManager(),
                    ""
            );
        }
    }
}

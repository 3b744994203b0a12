/*
 * Opens BibleViewer for the bookmark that was clicked. The position is fixed when the row is
 * bound. The entry is read from the adapter's current items when the click arrives, and its book
 * name, book id and chapter id go into the intent.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.tallevan.tigrinyabible.activities.BibleViewer;
import com.tallevan.tigrinyabible.fragments.BookmarksFragment;

import app.model.BookmarkEntry;

/**
 * Listener for bookmark item clicks; opens BibleViewer at the selected bookmark.
 */
public class BookmarkClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final int position;

    public BookmarkClickListener(BookmarkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            BookmarkEntry entry = adapter.items.get(position);

            // Throws ClassCastException if the adapter's listener is of any other type.
            BookmarksFragment.BookmarkOpenListener openListener =
                    (BookmarksFragment.BookmarkOpenListener) adapter.listener;

            Intent intent = new Intent(openListener.fragment.getContext(), BibleViewer.class); // Intent opens the selected bookmark
            intent.putExtra("BookName", entry.bookName);
            intent.putExtra("BookID", entry.bookId);
            intent.putExtra("ChapID", entry.chapterId);

            openListener.fragment.startActivity(intent);
        }
    }
}

/*
 * Opens BibleViewer at a chapter chosen in ChapterAdapter. Nothing happens until the adapter has a
 * listener. Then the BookSummary at the bound position is read from the adapter's current items
 * and started through the listener's fragment.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.tallevan.tigrinyabible.activities.BibleViewer;
import com.tallevan.tigrinyabible.fragments.HomeFragment;

import app.model.BookSummary;

/**
 * Listener for chapter item clicks; opens BibleViewer at the selected chapter.
 */
public class ChapterClickListener implements View.OnClickListener {
    public final ChapterAdapter adapter;
    public final int position;

    public ChapterClickListener(ChapterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener == null) return;

        BookSummary item = adapter.items.get(position);

        // Cast to concrete listener type used in HomeFragment
        HomeFragment.ChapterSelectListener chapterListener =
                (HomeFragment.ChapterSelectListener) adapter.listener;

        Intent intent = new Intent(
                chapterListener.fragment.getContext(),
                BibleViewer.class
        );

        // BookSummary fields map to the extras as main to BookName, book to BookID and chapter to
        // ChapID, the same keys BookmarkClickListener uses.
        intent.putExtra("BookName", item.main);
        intent.putExtra("BookID", item.book);
        intent.putExtra("ChapID", item.chapter);

        chapterListener.fragment.startActivity(intent);
    }
}

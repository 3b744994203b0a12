package app.ui.adapter;

import a.l.d.r;
import a.l.d.y;

import app.ui.model.BookSummary;

import java.util.List;

/**
 * Pager adapter for displaying chapters in a ViewPager.
 * Keeps track of the chapters list and current index.
 */
public class ChapterPagerAdapter extends y {

    public int index; // Current index
    public List<BookSummary> chapters; // List of chapters to be displayed

    /**
     * Constructor for the adapter.
     */
    public ChapterPagerAdapter(r fm) {
        super(fm, 1);
        // Starts at index 0. chapters stays null until it is assigned.
        this.index = 0;
    }
}

package app.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.BookSummary;
import app.ui.reader.VersesFragment;

import java.util.List;

/**
 * Pager adapter for displaying chapters in a ViewPager.
 * Keeps track of the chapters list and current index.
 */
public class ChapterPagerAdapter extends FragmentStatePagerAdapter {

    public int index; // Current index
    public List<BookSummary> chapters; // List of chapters to be displayed
    public int pageCount;

    /**
     * Constructor for the adapter.
     */
    public ChapterPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Starts at index 0. chapters stays null until it is assigned.
        this.index = 0;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("book", chapters.get(position).book);
        bundle.putString("chapeng", chapters.get(position).english);
        bundle.putString("chap", chapters.get(position).chapter);
        bundle.putString("name", chapters.get(position).main);
        bundle.putString("VerseNo", chapters.get(position).verse);
        VersesFragment fragment = new VersesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every page is reported as gone, so a newly loaded book replaces the pages shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

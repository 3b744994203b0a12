package app.ui.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * It declares no fields or methods of its own.
 */
public class PageChangeListener implements ViewPager.i {
}

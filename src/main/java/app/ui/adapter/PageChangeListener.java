package app.ui.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades pages in and out as they slide: fully shown in the middle, transparent a page away.
 */
public class PageChangeListener implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1 - Math.abs(position));
        }
    }
}

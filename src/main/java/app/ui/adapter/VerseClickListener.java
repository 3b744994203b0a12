/*
 * Handles a tap on a verse card. In the fragment's selection mode it toggles the verse id in the
 * fragment's selectedPositions and redraws; then it opens the bottom sheet, collapsing it when the
 * selection is empty.
 */
package app.ui.adapter;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.model.Verse;
import app.ui.reader.VersesFragment;

public class VerseClickListener implements View.OnClickListener {

    public final int position;
    public final VerseAdapter2 adapter;

    public VerseClickListener(VerseAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        VerseAdapter2.OnVerseClickListener clickListener = adapter.itemClickListener;
        if (clickListener != null) {
            Verse verse = adapter.items.get(position);
            VersesFragment.VerseSheetListener sheetListener = (VersesFragment.VerseSheetListener) clickListener;
            VersesFragment fragment = sheetListener.fragment;
            // In selection mode the clicked verse is added to or removed from the selection
            if (fragment.selectionMode) {
                // The adapter is pointed at the fragment's own list, so the add or remove below is
                // what the next redraw shows.
                fragment.adapter.setSelectedIds(fragment.selectedPositions);
                Verse clicked = fragment.adapter.items.get(position);
                if (clicked != null) {
                    if (fragment.selectedPositions.contains(clicked.id)) {
                        // Integer.valueOf makes this remove(Object), removing the id itself rather
                        // than the element at index id.
                        fragment.selectedPositions.remove(Integer.valueOf(clicked.id));
                    } else {
                        fragment.selectedPositions.add(Integer.valueOf(clicked.id));
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            // The sheet opens, and collapses again once nothing is selected
            fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // With selection [3, 7], tapping 7 leaves [3] and the sheet stays expanded; tapping 3
            // then empties it and the sheet collapses.
            if (fragment.selectedPositions.size() < 1) {
                fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }
}

package app.ui.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import app.model.Verse;

/**
 * Filters the adapter's verses by substring match on number or text, ignoring case. An empty
 * constraint restores allItems and clears highlighting.
 */
public class VerseFilter extends Filter {

    public final VerseAdapter2 adapter;

    public VerseFilter(VerseAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String queryCLCS = constraint.toString().toLowerCase();
        if (queryCLCS.isEmpty()) {
            adapter.query = "";
            adapter.items = adapter.allItems;
        } else {
            adapter.query = queryCLCS;
            List<Verse> filteredList = new ArrayList<>();
            for (Verse v : adapter.allItems) {
                if (v.verse.toLowerCase().contains(queryCLCS) || v.text.toLowerCase().contains(queryCLCS)) {
                    filteredList.add(v);
                }
            }
            adapter.items = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        // adapter.items is already replaced here, so publishResults only needs to redraw.
        filterResults.values = adapter.items;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.notifyDataSetChanged();
    }
}

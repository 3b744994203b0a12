/*
 * Filters a VerseAdapter2's allItems by case-insensitive substring match on verse number or text,
 * then publishes the result as the adapter's items and lowercased query and redraws it.
 */
package app.ui.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import app.model.Verse;

public class VerseFilter extends Filter {

    public final VerseAdapter2 adapter;

    public VerseFilter(VerseAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String filterText = constraint.toString().toLowerCase();
        // An empty constraint returns allItems itself, restoring the full list; for "grace", only
        // verses whose number or text contains it, in any case, are kept.
        List<Verse> filteredList = adapter.allItems;
        if (!filterText.isEmpty()) {
            filteredList = new ArrayList<>();
            for (Verse v : adapter.allItems) {
                if (v.verse.toLowerCase().contains(filterText) || v.text.toLowerCase().contains(filterText)) {
                    filteredList.add(v);
                }
            }
        }

        FilterResults filterResults = new FilterResults();
        // This runs on the filter's thread, so the adapter's list and query are replaced only in
        // publishResults, on the UI thread.
        filterResults.values = filteredList;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.query = constraint.toString().toLowerCase();
        // The unchecked cast holds because performFiltering always stores a List<Verse> in values.
        adapter.items = (List<Verse>) results.values;
        adapter.notifyDataSetChanged();
    }
}

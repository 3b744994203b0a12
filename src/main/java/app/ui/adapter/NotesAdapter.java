package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.R;

import app.model.Verse;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying user notes in a RecyclerView.
 * Supports search filtering and click handling via NoteClickListener.
 */
public class NotesAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Interface for notifying listeners when a note is clicked.
     */
    public interface NoteChangeListener {
    }

    /**
     * items is the displayed list and allItems the unfiltered source. With an empty filter, both
     * refer to the same list object.
     */
    public List<Verse> items = new ArrayList<>();      // Current items displayed in the RecyclerView
    public List<Verse> allItems = new ArrayList<>();   // Full list of all items
    public NoteChangeListener listener;                // Listener for click events

    /**
     * The context is not stored.
     */
    public NotesAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note, parent, false);
        // The holder ignores its listener argument. Clicks are wired in onBindViewHolder.
        return new NoteHolder(view, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NoteHolder.
        NoteHolder noteHolder = (NoteHolder) holder;
        Verse item = items.get(position);

        // Bind data to views
        noteHolder.text.setText(item.bookName + " " + item.chapter);
        // The header above is bookName and chapter joined by a space. A null part shows as "null".
        noteHolder.body.setText(item.text);

        // Set click listener
        noteHolder.container.setOnClickListener(new NoteClickListener(this, position));
    }

    @Override
    public Filter getFilter() {
        return new NoteFilter(this);
    }

    /**
     * Filter implementation for searching notes by title, reference, or text.
     */
    public class NoteFilter extends Filter {
        private final NotesAdapter adapter;

        public NoteFilter(NotesAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // constraint must be non-null. The match is case-insensitive over bookName, chapter and
            // text, and all three must be non-null.
            String filterPattern = constraint.toString().toLowerCase();
            List<Verse> filteredItems;

            // Empty text shows every note by reusing the allItems list itself.
            if (filterPattern.isEmpty()) {
                filteredItems = adapter.allItems;
            } else {
                filteredItems = new ArrayList<>();
                for (Verse item : adapter.allItems) {
                    if (item.bookName.toLowerCase().contains(filterPattern)
                            || item.chapter.toLowerCase().contains(filterPattern)
                            || item.text.toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }

            // This runs on the filter's background thread, so the shown list is swapped only in
            // publishResults, on the UI thread, right before the view is told.
            FilterResults results = new FilterResults();
            results.values = filteredItems;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            adapter.items = (List<Verse>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder for a single note item.
     */
    public class NoteHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView body;
        public View container;

        /**
         * The listener argument is not used.
         */
        public NoteHolder(View view, NoteClickListener listener) {
            super(view);
            text = view.findViewById(R.id.Text);
            body = view.findViewById(R.id.Body);
            // This is the click target that onBindViewHolder wires up.
            container = itemView.findViewById(R.id.lyt_parent);
        }
    }
}

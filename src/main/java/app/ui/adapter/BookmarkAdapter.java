/*
 * Shows bookmarks in a RecyclerView and narrows them by a search text. allItems holds the full set
 * and items the rows currently shown. BookmarkFilter picks entries from allItems off the UI
 * thread, and publishResults swaps them into items before a full refresh. Each bound row gets a
 * BookmarkClickListener holding the adapter and that row's position, and the listener reads items
 * again when the click arrives.
 */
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

import app.model.BookmarkEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for displaying user bookmarks.
 * Supports filtering for search and uses BookmarkClickListener for item clicks.
 */
public class BookmarkAdapter extends RecyclerView.Adapter implements Filterable {

    public List<BookmarkEntry> items = new ArrayList<>();
    /**
     * Full set the filter searches. After an empty search, items refers to this same list object,
     * so a change to one then shows in the other.
     */
    public List<BookmarkEntry> allItems = new ArrayList<>();
    /**
     * When set, this must be a BookmarksFragment.BookmarkOpenListener, because
     * BookmarkClickListener casts it. While it is null, clicks do nothing.
     */
    public BookmarkHolderListener listener;

    /**
     * Receives bookmark item clicks.
     */
    public interface BookmarkHolderListener {
    }

    /**
     * Constructor for the adapter.
     */
    public BookmarkAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note, parent, false);
        return new BookmarkHolder(itemView, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkHolder bookmarkHolder = (BookmarkHolder) holder;
        BookmarkEntry item = items.get(position);
        bookmarkHolder.text.setText(item.bookName);
        // The body is subtitle, a space, then chapterId. For subtitle "Genesis" and chapterId "3"
        // it shows "Genesis 3", and a null part prints as "null".
        bookmarkHolder.body.setText(item.subtitle + " " + item.chapterId);
        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // item it showed before.
        bookmarkHolder.container.setOnClickListener(new BookmarkClickListener(this, position));
    }

    @Override
    public Filter getFilter() {
        return new BookmarkFilter(this);
    }

    /**
     * Filter class for searching bookmarks by subtitle or book name.
     */
    public class BookmarkFilter extends Filter {

        private final BookmarkAdapter adapter;

        public BookmarkFilter(BookmarkAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // constraint must be non-null, and lower-casing uses the default locale. Every entry's
            // subtitle and bookName must be non-null too, or the loop below throws.
            String filterPattern = constraint.toString().toLowerCase();
            List<BookmarkEntry> filteredItems;
            if (filterPattern.isEmpty()) {
                filteredItems = adapter.allItems;
            } else {
                filteredItems = new ArrayList<>();
                for (BookmarkEntry item : adapter.allItems) {
                    if (item.subtitle.toLowerCase().contains(filterPattern)
                            || item.bookName.toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }
            // This runs on the filter's background thread, so the shown list is swapped only in
            // publishResults, on the UI thread, right before the view is notified.
            FilterResults results = new FilterResults();
            results.values = filteredItems;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            adapter.items = (List<BookmarkEntry>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder for bookmark items.
     * Shows the bookmark title and chapter.
     */
    public class BookmarkHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public TextView body;
        public View container;

        public BookmarkHolder(View itemView, BookmarkClickListener listener) {
            super(itemView);
            text = itemView.findViewById(R.id.Text);
            body = itemView.findViewById(R.id.Body);
            container = itemView.findViewById(R.id.lyt_parent);
        }
    }
}

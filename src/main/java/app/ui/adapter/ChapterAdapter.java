package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.R;

import app.model.BookSummary;
import app.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for displaying a list of Bible chapters.
 * Handles click events and text styling based on preferences.
 */
public class ChapterAdapter extends RecyclerView.Adapter {

    /**
     * Listener for chapter click events.
     */
    public interface ChapterListener {
    }

    public AppPreferences prefs;             // Preferences (e.g., font)
    public List<BookSummary> items;          // List of chapters to display
    public int layoutResId;                  // Layout resource for each item
    public ChapterListener listener;         // Listener for click events

    /**
     * ViewHolder for a chapter item.
     */
    public class ChapterHolder extends RecyclerView.ViewHolder {
        public TextView text;   // Chapter label
        public View container;  // Root view for click events

        /**
         * The click listener argument is ignored. onBindViewHolder attaches one instead.
         */
        public ChapterHolder(View view, ChapterClickListener clickListener) {
            super(view);
            text = (TextView) view.findViewById(R.id.Text);
            container = itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * The context is used only to build the preferences and is not kept.
     */
    public ChapterAdapter(Context context, int layoutResId) {
        this.layoutResId = layoutResId;
        prefs = new AppPreferences(context);
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the layout given to the constructor. viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new ChapterHolder(itemView, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ChapterHolder.
        ChapterHolder chapterHolder = (ChapterHolder) holder;

        chapterHolder.text.setText(items.get(position).chapter); // Bind chapter title
        chapterHolder.text.setTypeface(prefs.getTypeface()); // Apply typeface from preferences
        // Rebinding replaces the earlier listener, so a recycled row opens its new position.
        chapterHolder.container.setOnClickListener(new ChapterClickListener(this, position)); // Attach click listener
    }
}

/*
 * Lists books under Old and New Testament headings and lets the user search and pick one. Entries
 * whose bookId is the marker NULL or NULL2 are drawn as heading rows, and the rest as book rows
 * with the chosen one highlighted. VerseFilter narrows allItems into items on a background thread,
 * and publishResults stores the lower-cased query, which onBindViewHolder marks in red inside each
 * book name. Clicking a book row records its position, redraws every row and, when a listener is
 * set, starts the home fragment's chapter loading for that book.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.fragments.HomeFragment;

import app.model.BookmarkEntry;
import app.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Adapter for list items with Old and New Testament section titles in RecyclerView
public class VerseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    // Receives clicks on list items
    public interface DataChangeListener {

    }

    /**
     * Supplies the typeface for book names and heading titles.
     */
    public AppPreferences prefs;
    public List<BookmarkEntry> items;
    /**
     * Full list, heading entries included. An empty search makes items this same list object.
     */
    public List<BookmarkEntry> allItems;
    public Context context;
    /**
     * An index into items, not an entry. The value -1 means no row is highlighted.
     */
    public int selectedPosition = -1; // Position of the highlighted item
    /**
     * Empty means nothing is highlighted. publishResults stores it lower-cased, while
     * SearchListener writes the submitted text as typed.
     */
    public String query = "";
    /**
     * When set, this must be a HomeFragment.VerseClickListener, because the click handler casts
     * it.
     */
    public DataChangeListener listener;

    public int layoutResId;

    public VerseAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        prefs = new AppPreferences(context);
        items = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // viewType comes from getItemViewType, where 1 is a book row and 0 a heading.
        if (viewType == 1) {
            // Item view holder
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResId, parent, false);
            holder = new VerseHolder(view, null);
        } else {
            // Title view holder
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chp_title, parent, false);
            holder = new TitleHolder(view);
        }
        return holder;
    }

    /**
     * Position 0 is always a title row, whatever entry sits there. So are entries whose bookId is
     * NULL or NULL2 in any letter case, wherever a filter has moved them.
     */
    @Override
    public int getItemViewType(int position) {
        // Return 0 for section titles, 1 for items
        return (position == 0 || items.get(position).bookId.equalsIgnoreCase("NULL") || items.get(position).bookId.equalsIgnoreCase("NULL2")) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type. Both agree because
        // onCreateViewHolder builds a VerseHolder only for type 1.
        if (holder instanceof VerseHolder) {
            VerseHolder vh = (VerseHolder) holder;
            vh.text.setText(items.get(position).bookName); // Book name
            vh.text.setTypeface(prefs.getTypeface());
            vh.body.setText(items.get(position).subtitle);

            // Handle item click
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is redrawn so that the previously highlighted row returns to the
                    // plain colors.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        // The clicked entry's bookId is the only input passed to the chapter
                        // loading task.
                        BookmarkEntry entry = items.get(position);
                        ((HomeFragment.VerseClickListener) listener).fragment.new ChapterLoadTask()
                                .execute(new String[]{entry.bookId});
                    }
                }
            });

            // Highlight selected item
            if (selectedPosition == position) {
                // Holders are recycled, so both branches set the image tint, text colors and
                // background every time. Leaving one out would carry the highlight to another row.
                vh.image.setColorFilter(Color.parseColor("#ffffff"));
                View view = vh.container;
                Context context = this.context;
                int c = R.color.colorPrimary;
                TypedValue outValue = new TypedValue();
                // With resolveRefs true, a color reference in the theme yields a resourceId to
                // look up, while a literal color comes back in data.
                if (context.getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true)) {
                    if (outValue.resourceId != 0) {
                        c = ContextCompat.getColor(context, outValue.resourceId);
                    } else {
                        c = outValue.data;
                    }
                }
                view.setBackgroundColor(c);
                vh.text.setTextColor(Color.parseColor("#ffffff"));
                vh.body.setTextColor(Color.parseColor("#ffffff"));
            } else {
                vh.image.setColorFilter(Color.parseColor("#212121"));
                vh.text.setTextColor(Color.parseColor("#212121"));
                vh.body.setTextColor(Color.parseColor("#212121"));
                vh.container.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // Highlight search query in text
            if (query.length() > 0) {
                // Built from the plain book name, so the red spans replace the earlier setText.
                // Matching runs on a lower-cased copy, so query "gen" marks "Gen" in "Genesis".
                SpannableStringBuilder builder = new SpannableStringBuilder(items.get(position).bookName);
                // Pattern.quote makes characters such as "." or "(" in the query match literally.
                String pattern = Pattern.quote(query.toLowerCase());
                Matcher matcher = Pattern.compile(pattern).matcher(items.get(position).bookName.toLowerCase());
                // For example, query "e" on "Genesis" finds the ranges 1 to 2 and 3 to 4, so both
                // letters e turn red.
                while (matcher.find()) {
                    // Every occurrence of the query gets its own span.
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_A400)),
                            matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                vh.text.setText(builder);
            }
        } else {
            // Handle title item
            if (items.get(position).bookId.equals("NULL")) {
                ((TitleHolder) holder).text.setText("ብሉይ ኪዳን");
                ((TitleHolder) holder).body.setText("Old Testament");
            } else if (items.get(position).bookId.equals("NULL2")) {
                ((TitleHolder) holder).text.setText("ሓድሽ ኪዳን");
                ((TitleHolder) holder).body.setText("New Testament");
            }
            ((TitleHolder) holder).text.setTypeface(prefs.getTypeface());
        }
    }

    @Override
    public Filter getFilter() {
        return new VerseFilter(this);
    }

    // Filter for search queries; section titles always stay
    public class VerseFilter extends Filter {
        private final VerseAdapter adapter;

        public VerseFilter(VerseAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // charSequence must be non-null, and every entry needs a non-null subtitle and
            // bookName.
            String filterText = charSequence.toString().toLowerCase();
            List filtered;
            if (filterText.isEmpty()) {
                filtered = adapter.allItems;
            } else {
                filtered = new ArrayList();
                for (BookmarkEntry entry : adapter.allItems) {
                    // An entry is dropped only when neither subtitle nor bookName contains the
                    // text and it is not a heading. Heading markers match case-sensitively here.
                    // For "gen" over [NULL, Genesis, Exodus, NULL2, Matthew] the result is [NULL,
                    // Genesis, NULL2].
                    if (!entry.subtitle.toLowerCase().contains(filterText) && !entry.bookName.toLowerCase().contains(filterText)
                            && !entry.bookId.equals("NULL") && !entry.bookId.equals("NULL2")) {
                        continue;
                    }
                    filtered.add(entry);
                }
            }
            // performFiltering runs on a background thread. The list and query are swapped only in
            // publishResults, on the UI thread, right before the view is told.
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // The query is stored here, on the UI thread, together with the list it produced, so
            // binding never pairs a new query with old rows.
            adapter.query = charSequence.toString().toLowerCase();
            adapter.items = (List<BookmarkEntry>) filterResults.values;
            adapter.notifyDataSetChanged();
        }
    }

    // ViewHolder for section title in RecyclerView
    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView body;
        public TextView text;

        public TitleHolder(View view) {
            super(view);
            body = view.findViewById(R.id.Body);
            text = view.findViewById(R.id.Text);
        }
    }

    // ViewHolder for a list item in RecyclerView
    public class VerseHolder extends RecyclerView.ViewHolder {
        public TextView body;
        public View container;
        public ImageView image;
        public TextView text;

        public VerseHolder(View view, VerseAdapter verseAdapter) {
            super(view);
            body = view.findViewById(R.id.Body);
            text = view.findViewById(R.id.Text);
            image = view.findViewById(R.id.Image);
            view.findViewById(R.id.lytmain);
            container = itemView.findViewById(R.id.lyt_parent);
        }
    }
}

/*
 * Shows verse search results as cards and narrows them with a case-insensitive text filter. A
 * caller fills items, and so allItems, which starts as the same list, and sets itemClickListener.
 * onBindViewHolder draws each card with its book, chapter, verse number and text, tints selected
 * or colored verses, and marks each occurrence of the current query in red. The Filter from
 * getFilter builds a new list from allItems, then swaps it into items and query, which the next
 * bind reads.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.Verse;
import app.preferences.AppPreferences;

public class SearchAdapter extends RecyclerView.Adapter implements Filterable {

    public Context context;

    public List<Verse> items;
    //used to filter
    public List<Verse> allItems;

    /**
     * Verse ids, not positions, whose cards get the selection tint; onBindViewHolder compares them
     * against Verse.id.
     */
    public List<Integer> selectedIds = new ArrayList<>();

    public OnItemClickListener itemClickListener;
    /**
     * Lowercased text of the last published filter; empty means no highlighting.
     */
    public String query = "";

    public AppPreferences settings;

    public SearchAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        settings = new AppPreferences(context);
        // Both fields point at one list until the filter publishes a new one, so an empty filter
        // restores exactly what was loaded.
        allItems = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchHolder(view, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchHolder holder2 = (SearchHolder) holder;

        // The selection tint or a transparent background is set first, so a card never keeps a
        // background from an earlier bind.
        if (selectedIds.contains(items.get(position).id)) {
            holder2.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.blueTransparent));
        } else {
            holder2.cardView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        holder2.titleText.setText(items.get(position).bookName + " " + items.get(position).chapter);
        holder2.bodyText.setText(items.get(position).text);
        // In scaled pixels, so the font size follows the user's text scale.
        holder2.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getFontSize());
        holder2.bodyText.setTypeface(settings.getTypeface());
        holder2.numberText.setText(items.get(position).verse);

        // Any color string other than exactly "0" is parsed with Color.parseColor; a selected
        // verse then gets the selection tint again, so selection wins over its saved color.
        if (!items.get(position).color.matches("0") || !items.get(position).color.equalsIgnoreCase("0")) {
            holder2.cardView.setBackgroundColor(Color.parseColor(items.get(position).color));
            if (selectedIds.contains(items.get(position).id)) {
                holder2.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.blueTransparent));
            }
        }

        if (query.length() > 0) {
            SpannableStringBuilder sb = new SpannableStringBuilder(items.get(position).text);
            String sTxt = query.toLowerCase();
            String pTxt = items.get(position).text.toLowerCase();
            // The query is highlighted as plain text
            Pattern p = Pattern.compile(Pattern.quote(sTxt));
            Matcher m = p.matcher(pTxt);
            // Each match gets its own span at the offsets found in the lowercased copy; for query
            // "god" and text "God said", the span covers 0 to 3.
            while (m.find()) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_A400));
                sb.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder2.bodyText.setText(sb);
        }

        // The listener captures only the position and reads adapter.items when tapped, so it
        // indexes whatever list the filter last published.
        holder2.cardView.setOnClickListener(new ResultClickListener(this, position));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Verse verse, int position);
    }

    public class SearchHolder extends RecyclerView.ViewHolder {
        public TextView bodyText, numberText, titleText;
        public MaterialCardView cardView;

        public SearchHolder(View view, ResultClickListener clickListener) {
            super(view);
            bodyText = (TextView) view.findViewById(R.id.Text);
            numberText = (TextView) view.findViewById(R.id.No);
            titleText = (TextView) view.findViewById(R.id.Title);
            cardView = (MaterialCardView) view.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Matches are case-insensitive substrings of either the verse number string or the
                // verse text; an empty constraint passes allItems itself, not a copy.
                String filterText = constraint.toString().toLowerCase();
                List<Verse> filteredList = allItems;
                if (!filterText.isEmpty()) {
                    filteredList = new ArrayList<>();
                    for (Verse v : allItems) {
                        if (v.verse.toLowerCase().contains(filterText) || v.text.toLowerCase().contains(filterText)) {
                            filteredList.add(v);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                // This runs on the filter's thread, so the list and query on screen are
                // replaced only in publishResults, on the UI thread.
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The query is stored lowercased before the rebind, so highlighting in
                // onBindViewHolder uses the same text that was filtered.
                query = constraint.toString().toLowerCase();
                items = (List<Verse>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}

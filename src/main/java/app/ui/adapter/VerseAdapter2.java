/*
 * Shows the verses of a reader page as cards and narrows them with VerseFilter. Each bind draws
 * the verse number and text in the saved font size and typeface, tints the card for a selection or
 * the verse's saved color, and marks the query in red. Taps go to VerseClickListener, which
 * toggles ids in a list that setSelectedIds hands to this adapter. Here items and allItems start
 * as two separate empty lists, so a caller has to fill allItems for filtering to find anything.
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

public class VerseAdapter2 extends RecyclerView.Adapter implements Filterable {

    public Context context;

    public List<Verse> items;
    //Used to revert if searched
    public List<Verse> allItems;
    /**
     * Holds verse ids; after setSelectedIds this is the caller's own list, so later changes to it
     * show on the next bind.
     */
    public List<Integer> selectedIds = new ArrayList<>();

    /**
     * Must be a VersesFragment.VerseSheetListener, because VerseClickListener casts it to that
     * type before use.
     */
    public OnVerseClickListener itemClickListener;

    public String query = "";
    public AppPreferences settings;

    public VerseAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
        settings = new AppPreferences(context);
        allItems = new ArrayList<>();
    }

    public void setSelectedIds(List<Integer> ids) {
        selectedIds = ids;
        // Redraws every row, as any card's tint may change with the new ids.
        notifyDataSetChanged();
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
        // One view type per position keeps a holder bound to a single position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_verse, parent, false);
        return new VerseHolder(view, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VerseHolder holder2 = (VerseHolder) holder;

        if (selectedIds.contains(items.get(position).id)) {
            holder2.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.blueTransparent));
        } else {
            holder2.cardView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        holder2.bodyText.setText(items.get(position).text);
        // In scaled pixels, so the font size follows the user's text scale.
        holder2.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getFontSize());
        holder2.bodyText.setTypeface(settings.getTypeface());
        holder2.numberText.setText(items.get(position).verse);

        // Only the exact string "0" skips the saved color; selection is applied once more
        // afterwards so it overrides the verse color.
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
            // For query "love" and text "Love one another", one span covers offsets 0 to 4 of the
            // original text.
            while (m.find()) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_A400));
                sb.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder2.bodyText.setText(sb);
        }

        // The click listener keeps the position and looks up the verse in items when tapped.
        holder2.cardView.setOnClickListener(new VerseClickListener(this, position));
    }

    public interface OnVerseClickListener {

    }

    public class VerseHolder extends RecyclerView.ViewHolder {
        public TextView bodyText;
        public TextView numberText;
        public MaterialCardView cardView;

        public VerseHolder(View view, VerseClickListener clickListener) {
            super(view);
            bodyText = (TextView) view.findViewById(R.id.Text);
            numberText = (TextView) view.findViewById(R.id.No);
            cardView = (MaterialCardView) view.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public Filter getFilter() {
        // A new VerseFilter is made per call; it writes its result back into this adapter's items
        // and query.
        return new VerseFilter(this);
    }

}

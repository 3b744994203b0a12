/*
 * Forwards a tapped search result card to the adapter's item click listener, if one is set, with
 * the verse at the position captured at bind.
 */
package app.ui.adapter;

import android.view.View;

public class ResultClickListener implements View.OnClickListener {

    public final int position;
    public final SearchAdapter adapter;

    public ResultClickListener(SearchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, adapter.items.get(position), position);
        }
    }
}

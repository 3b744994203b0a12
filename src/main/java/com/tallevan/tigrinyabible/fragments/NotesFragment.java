/*
 * Lists the user's saved notes as verses in a single-column list, with a search box in the options
 * menu and an empty-state panel. onCreateView builds the list and adapter, then starts
 * LoadNotesTask, which reads notes from the user database off the main thread and appends them on
 * the main thread. An adapter observer swaps the list for the empty panel whenever the adapter
 * reports a full data change. The search listener and the adapter's change listener are each given
 * this fragment.
 */
package com.tallevan.tigrinyabible.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NotesAdapter;
import app.database.UserDatabaseHelper;
import app.ui.dialog.NoteDialog;
import app.ui.reader.NotesSearchListener;
import app.model.Verse;

import com.tallevan.tigrinyabible.R;

import java.util.List;

public class NotesFragment extends Fragment {
  public NotesAdapter adapter;
  public RecyclerView recyclerView;
  public SearchView searchView;
  public View rootView;
  /**
   * Any open note dialog; onPause and onResume dismiss it and clear the field, so none survives
   * the fragment leaving or returning to the foreground.
   */
  public NoteDialog dialog;

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search, menu);
    final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) myActionMenuItem.getActionView();
    // The listener is given this fragment, whose public adapter and views it can reach.
    searchView.setOnQueryTextListener(new NotesSearchListener(this));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returning false leaves menu item handling to other handlers such as the activity.
    return false;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_notes, container, false);
    setHasOptionsMenu(true);


    recyclerView = rootView.findViewById(R.id.Category);
    // A grid with one span lays the notes out as a single column.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    adapter = new NotesAdapter(getContext());
    recyclerView.setAdapter(adapter);
    adapter.listener = new NotesRefreshHandler(this);

    // The task starts before the observer below is registered, but onPostExecute runs on the main
    // thread after this method returns, so the observer is already in place when the first data
    // change arrives.
    new LoadNotesTask().execute();


    // toggle the empty view whenever the adapter's data changes
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        // Only onChanged is overridden, so only notifyDataSetChanged calls toggle the empty view;
        // item-range notifications leave it as it is.
        if (adapter.getItemCount() < 1) {
          showEmptyState(true);
        } else {
          showEmptyState(false);
        }
      }
    });

    return rootView;
  }

  public final void showEmptyState(boolean b) {
    View mEmptyView = rootView.findViewById(R.id.lyt_no_item);
    TextView mNoItemMsg = rootView.findViewById(R.id.no_item_message);
    ImageView mNoItemIcon = rootView.findViewById(R.id.imgError);
    // The message and icon are set on every call, whether the panel is being shown or hidden.
    mNoItemMsg.setText(getContext().getResources().getString(R.string.no_note_found));
    mNoItemIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_no_note));
    if (b) {
      recyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      mEmptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinds every row on return, which also fires the empty-state observer.
    adapter.notifyDataSetChanged();
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  /**
   * Change listener held by the adapter; it keeps a reference back to the fragment.
   */
  public static class NotesRefreshHandler implements NotesAdapter.NoteChangeListener {
    public final NotesFragment fragment;
    public NotesRefreshHandler(NotesFragment fragment) { this.fragment = fragment; }
  }

  public class LoadNotesTask extends AsyncTask<String, Void, String> {
    public List<Verse> notes;
    public UserDatabaseHelper reader;

    @Override
    public String doInBackground(String... args) {
      try {
        reader = new UserDatabaseHelper(getContext());
        notes = reader.getNotes();

      } catch (Exception e) {
        e.printStackTrace();
      }
      return "";
    }

    @Override
    public void onPostExecute(String s) {
      super.onPostExecute(s);
      // Notes go into both items and allItems, and the notify call then fires the observer, which
      // shows or hides the empty panel by item count.
      adapter.items.addAll(notes);
      adapter.allItems.addAll(notes);
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();

    }
  }
}

/*
 * Lists the app's twelve theme styles as toggle buttons, each colored with its theme's
 * colorPrimary and showing a check mark when checked. onBindViewHolder checks the toggle whose
 * style equals the saved theme id and remembers it in checkedButton. It then hands clicks to a
 * ThemeClickListener built from the adapter, holder and position.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.R;

import app.preferences.AppPreferences;

public class ThemeAdapter extends RecyclerView.Adapter {

    public ThemeListener listener;
    public Context context;
    /**
     * Style resource ids in display order; an item's position is its index in this array.
     */
    public int[] themeIds;
    public ToggleButton checkedButton;
    public AppPreferences settings;

    public ThemeAdapter(Context context) {
        this.context = context;
        settings = new AppPreferences(context);

        themeIds = new int[]{
                R.style.AppTheme,
                R.style.GreenTheme,
                R.style.RedTheme,
                R.style.PurpleTheme,
                R.style.TealTheme,
                R.style.GreenBlueTheme,
                R.style.BlueGrayTheme,
                R.style.PinkTheme,
                R.style.DarkBlueTheme,
                R.style.DarkYellowTheme,
                R.style.BrownTheme,
                R.style.DarkRedTheme};
    }

    @Override
    public int getItemCount() {
        return themeIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ThemeHolder holder2 = (ThemeHolder) holder;
        // Only the saved theme's toggle is checked here, and that toggle is remembered in
        // checkedButton. A recycled toggle showing another theme is unchecked.
        if (themeIds[position] == settings.getThemeId()) {
            holder2.toggleButton.setChecked(true);
            checkedButton = holder2.toggleButton;
        } else {
            holder2.toggleButton.setChecked(false);
        }

        // Reads colorPrimary from the listed theme style itself rather than the current theme,
        // falling back to white when the style does not define it.
        TypedArray ta = context.obtainStyledAttributes(themeIds[position], new int[]{R.attr.colorPrimary});
        Drawable unwrappedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.color_state, null);
        // mutate gives this item its own drawable state, so the color filter set next does not
        // tint other items built from the same resource.
        Drawable wrappedDrawable = unwrappedDrawable.mutate();
        wrappedDrawable.setColorFilter(ta.getColor(0, Color.WHITE), PorterDuff.Mode.SRC_IN);

        final Drawable wrappedDrawableChecked = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_check_black_24dp, null);

        // The checked state is added before the empty state set because a StateListDrawable uses
        // the first entry that matches, and an empty set matches every state; reversed, the check
        // layer would never show.
        StateListDrawable listDrawable = new StateListDrawable();
        // The check icon is drawn on top of the colored background in the checked layer.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{wrappedDrawable, wrappedDrawableChecked});
        listDrawable.addState(new int[] {android.R.attr.state_checked}, layerDrawable);
        listDrawable.addState(new int[] {}, wrappedDrawable);
        holder2.toggleButton.setBackgroundDrawable(listDrawable);
        // Recycling the TypedArray returns it once the color has been read.
        ta.recycle();

        holder2.toggleButton.setOnClickListener(new ThemeClickListener(this, holder2, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.theme_chooser,
                parent, false);
        return new ThemeHolder(view);
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {
        public ToggleButton toggleButton;

        public ThemeHolder(@NonNull View itemView) {
            super(itemView);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.btn);
        }
    }

    public interface ThemeListener {

    }
}

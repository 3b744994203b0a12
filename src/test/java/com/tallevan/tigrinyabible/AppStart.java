/*
 * Drives a full app start under Robolectric and prints what appears. SplashScreen is set up first,
 * its timed hand-over is run by advancing the main looper, and the intent it fired is used to
 * build MainActivity. The window is then measured and laid out at a fixed pixel size, so that the
 * book list creates its rows, and the drawn screen is written to a PNG.
 */
package com.tallevan.tigrinyabible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.activities.MainActivity;
import com.tallevan.tigrinyabible.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start of the app in its host, run by the README's start command (not part of the tests):
 * the launcher opens SplashScreen, which hands over to MainActivity; prints what shows and saves
 * a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs AsyncTask background work inline on the calling thread, so the book list is loaded
        // before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash starts MainActivity only after a delay; one second of looper time is enough
        // to run it, and without this getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Resumed activity: " + main.getClass().getName() + " \"" + main.getTitle() + "\"");

        RecyclerView books = main.findViewById(R.id.bookchapter_list_bookchapter);
        // 720×1280 pixels is the configured 360dp×640dp at xhdpi (2×); without a measure and
        // layout pass the RecyclerView has no child rows to read.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("Home book list, first rows of " + books.getAdapter().getItemCount() + ":");
        // Only rows that were laid out exist as children, so the loop is bounded by both 6 and
        // getChildCount().
        for (int i = 0; i < Math.min(6, books.getChildCount()); i++) {
            TextView name = books.getChildAt(i).findViewById(R.id.Text);
            TextView english = books.getChildAt(i).findViewById(R.id.Body);
            System.out.println("  " + name.getText() + " | " + english.getText());
        }

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels because of the NATIVE graphics mode; the target directory must
        // already exist, or FileOutputStream throws.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }
}

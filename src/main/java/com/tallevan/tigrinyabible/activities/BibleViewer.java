/*
 * Shows one book of the Bible as swipeable chapter pages. onCreate reads the book, chapter and
 * verse from the launching intent. It then starts a LoadVersesTask that clears the pager, queries
 * the asset database off the main thread for that book's distinct chapters, and refills the
 * adapter. The next and previous buttons page within the book and, at either end, load the
 * neighbouring book, wrapping between books 1 and 66. Each page selection saves the reading
 * position and retitles the screen; onResume recreates the activity when the saved theme has
 * changed.
 */
package com.tallevan.tigrinyabible.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.database.AssetDatabaseHelper;
import app.model.BookSummary;
import app.preferences.AppPreferences;
import app.ui.adapter.ChapterPagerAdapter;
import app.ui.adapter.PageChangeListener;
import app.ui.listeners.ReloadRunnable;

import com.tallevan.tigrinyabible.R;

import java.util.ArrayList;
import java.util.List;

public class BibleViewer extends AppCompatActivity{

    public ViewPager viewPager;
    public ChapterPagerAdapter pagerAdapter;
    /**
     * Index of the last chapter page of the most recent load, or -1 when the load found none; it
     * is static, so every instance of this activity shares it.
     */
    public static int lastIndex;
    public String bookName, chapterId, verseNo, bookId;
    /**
     * Book number that next and prev step through; set from BookID in onCreate and afterwards
     * changed only by those buttons.
     */
    public int bookNumber;
    public int chapterIndex;
    public TextView nextLabel,prevLabel;
    public ImageButton nextButton,prevButton;
    public int currentPage;
    public Bundle intentExtras;

    public int currentTheme;
    public AppPreferences themeHelper;

    /**
     * These are the defaults when no extras arrive: book 1, verse "0", pager index 0, book
     * number 1.
     */
    public BibleViewer() {
        bookId = "1";
        bookName = "ኦሪት ዘፍጥረት";
        chapterId = "";
        verseNo = "0";
        bookNumber=1;
        chapterIndex=0;
        currentPage = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeHelper = new AppPreferences(this);
        currentTheme = themeHelper.getThemeId();
        setTheme(currentTheme);
        setContentView(R.layout.activity_bible_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            try{
            // Each value falls back to its default when the key is missing or holds a null string.
            bookId = intentExtras.getString("BookID")!=null&&intentExtras.containsKey("BookID") ? intentExtras.getString("BookID") : "1";
            bookName = intentExtras.getString("BookName")!=null&&intentExtras.containsKey("BookName") ? intentExtras.getString("BookName") : "ኦሪት ዘፍጥረት";
            chapterId = intentExtras.getString("ChapID")!=null&&intentExtras.containsKey("ChapID") ? intentExtras.getString("ChapID") : "1";
            verseNo = intentExtras.getString("VerseNo")!=null&&intentExtras.containsKey("VerseNo") ? intentExtras.getString("VerseNo") : "0";
            // bookNumber is parsed from BookID, not ChapID. It is the value next and prev step
            // through, wrapping between 1 and 66.
            bookNumber = Integer.parseInt(bookId);
                int parsedChapter=Integer.parseInt(chapterId);
                // ChapID is 1-based and the pager 0-based, so chapter 3 gives index 2; zero or
                // negative values leave the index at 0.
                if(parsedChapter>0) {
                    chapterIndex=parsedChapter - 1;
                }
            }catch(Exception ex){
                // Any parse failure, such as a non-numeric BookID, resets everything to book 1
                // chapter 1 so the screen still opens.
                bookId = "1";
                bookName = "ኦሪት ዘፍጥረት";
                chapterId = "1";
                verseNo = "0";
                bookNumber = 1;
                int parsedChapter=Integer.parseInt(chapterId);
                if(parsedChapter>0) {
                    chapterIndex=parsedChapter - 1;
                }
            }
        }
        // With no extras, chapterId stays empty, so the title is just the default book name
        // followed by a space.
        this.setTitle(bookName+" "+chapterId);
        prevButton = (ImageButton) findViewById(R.id.buttonpre);
        nextButton = (ImageButton) findViewById(R.id.buttonnext);
        prevLabel = (TextView) findViewById(R.id.txtprv);
        nextLabel = (TextView) findViewById(R.id.txtnxt);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new ChapterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        prevLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text labels only forward to the buttons, so all paging logic lives in the
                // two button handlers.
                prevButton.performClick();
            }
        });
        nextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButton.performClick();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page this moves to the next book, wrapping 66 to 1; for example,
                // next on the last page of book 66 loads book 1.
                if(lastIndex==viewPager.getCurrentItem()){
                    bookNumber = bookNumber + 1 > 66?1:bookNumber+1;
                    new LoadVersesTask().execute(String.valueOf(bookNumber));
                    chapterIndex=0;
                }else {
                    currentPage = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(currentPage + 1, true);
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage =viewPager.getCurrentItem();
                if(currentPage <1){
                    // On the first page this moves to the previous book, wrapping: book 1 minus 1
                    // is 0, so it becomes 66.
                    bookNumber = bookNumber - 1 == 0?66:bookNumber-1;
                    new LoadVersesTask().execute(String.valueOf(bookNumber));
                    chapterIndex=0;
                }else {
                    currentPage = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(currentPage - 1, true);
                }
            }
        });
        // The first load uses bookId from the extras, not bookNumber.
        new LoadVersesTask().execute(new String[]{bookId});
        viewPager.setPageTransformer(true,new PageChangeListener());
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Saves the selected page's book, name and chapter with the verse from the intent,
                // so the reading position follows swipes.
                themeHelper.saveReadingPosition(pagerAdapter.chapters.get(i).book,pagerAdapter.chapters.get(i).main,pagerAdapter.chapters.get(i).chapter, verseNo);
                BibleViewer.this.setTitle(pagerAdapter.chapters.get(i).main + " " + pagerAdapter.chapters.get(i).chapter);
                // The last page shows only the next label, the first page only the prev label, and
                // middle pages neither; a one-page book counts as last, so it shows next.
                if(lastIndex==i){
                    nextLabel.setVisibility(View.VISIBLE);
                    prevLabel.setVisibility(View.GONE);
                }else {
                    nextLabel.setVisibility(View.GONE);
                    if (i == 0) {
                        prevLabel.setVisibility(View.VISIBLE);
                        nextLabel.setVisibility(View.GONE);
                    } else {
                        prevLabel.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // Register the page listener on the pager
        viewPager.addOnPageChangeListener(pageListener);
    }
    @SuppressLint("StaticFieldLeak")
    public class LoadVersesTask extends AsyncTask<String, BookSummary, String> {
        /**
         * Filled on the background thread and read only in onPostExecute, after the background
         * work has ended.
         */
        public List<BookSummary> verses;
        public BibleViewer viewer = BibleViewer.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The buttons stay disabled until onPostExecute re-enables them after the load.
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            verses = new ArrayList<>();
            // Empty the pager before loading
            pagerAdapter.chapters = new ArrayList<>();
            pagerAdapter.pageCount = 0;
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(BibleViewer.this);
                dbHelper.copyDatabaseIfMissing();
                String bookId = strings[0];
                // DISTINCT over these columns yields one row per chapter; the casts make the
                // ordering numeric, so chapter 10 comes after 9 instead of between 1 and 2.
                String sSQL = "SELECT Distinct  " +
                        "a.book,a.english,a.main," +
                        " b.chapter "+
                        "FROM " +
                        " main_maptable a INNER JOIN tig_bible b ON a.book = b.book " +
                        "where a.book=? " +
                        " ORDER BY cast(a.book as REAL) ASC, cast(b.chapter as REAL) ASC";
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The book id is bound as a parameter, not pasted into the SQL text.
                Cursor cursor = db.rawQuery(sSQL, new String[]{bookId});
                BookSummary verse;
                if (cursor.moveToFirst()) {
                    do {
                        verse = new BookSummary();
                        verse.english = cursor.getString(cursor.getColumnIndex("english"));
                        verse.main = cursor.getString(cursor.getColumnIndex("main"));
                        verse.book = cursor.getString(cursor.getColumnIndex("book"));
                        verse.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                        // Only the chapter matching the intent's ChapID carries the requested
                        // verse; every other chapter gets "0".
                        verse.verse = chapterId.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("chapter"))) ? verseNo : "0";
                        verses.add(verse);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                // A failure midway leaves verses holding the rows read so far, and the task still
                // returns normally.
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onProgressUpdate(BookSummary... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result gives -1, and the next and prev handlers compare against this value.
            lastIndex = verses.size() - 1;
            // Adds to the list emptied in onPreExecute, so only this load's chapters remain.
            pagerAdapter.chapters.addAll(verses);
            pagerAdapter.pageCount = pagerAdapter.chapters.size();
            pagerAdapter.notifyDataSetChanged();
            viewPager.post(new ReloadRunnable(this));
            // With no chapter row loaded, the title set in onCreate stays.
            if (!pagerAdapter.chapters.isEmpty()) {
                BibleViewer.this.setTitle(pagerAdapter.chapters.get(0).main + " " + pagerAdapter.chapters.get(0).chapter);
            }
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is applied only in onCreate, so a change made elsewhere needs a recreate to
        // take effect.
        if (currentTheme != themeHelper.getThemeId()) {
            // recreate to apply the new theme
            recreate();
        }
    }
}

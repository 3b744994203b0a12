/*
 * Keeps the user's own data in a separate user.db file with three tables for highlights, notes and
 * bookmarks, all created together the first time the file is made. Table and column names are
 * public fields, used both by the CREATE statements here and by outside callers such as the note
 * dialog when they build their own writes. Each read or delete method opens the database with
 * getWritableDatabase, works through a cursor or delete call and closes it again, so no connection
 * is held between calls.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.BookmarkEntry;
import app.model.Verse;

import java.util.ArrayList;

public class UserDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Instance initializers run in declaration order, so these names must stay above the CREATE
     * strings that concatenate them; a renamed column only reaches new installs, because onUpgrade
     * leaves existing tables as they are.
     */
    public String highlightTable="Highlight",
                    notesTable="Notes",
                    bookmarksTable="Bookmarks",
                    bookColumn="book",
                    chapterColumn="chapter",
                    chapterEngColumn="chaptereng",
                    chapterTigColumn="chaptertig",
                    verseColumn="verse",
                    colorCodeColumn="colorcode",
                    noteColumn ="note";

    public String createHighlightTableSql = "CREATE TABLE "+ highlightTable +" (ID integer primary key autoincrement, "
            +  bookColumn    + " INTEGER,"
            +  chapterColumn + "\tINTEGER,"
            +  verseColumn   + " CHAR(5), "
            +  colorCodeColumn+ " TEXT);";

    public String createNotesTableSql = "CREATE TABLE "+ notesTable +" (ID integer primary key autoincrement, "
            +  bookColumn     + " INTEGER,"
            +  chapterColumn  + " INTEGER, "
            +  noteColumn     + " TEXT);";

    /**
     * Bookmarks rows hold ID, book, chapter, chaptereng, chaptertig in that order, which
     * getBookmarks reads by position.
     */
    public String createBookmarksTableSql = "CREATE TABLE "+ bookmarksTable +" (ID integer primary key autoincrement,"
            +  bookColumn     + " INTEGER,"
            +  chapterColumn  + " INTEGER, "
            +  chapterEngColumn	+ " TEXT, "
            +  chapterTigColumn	+ " TEXT);";

    public UserDatabaseHelper(Context context)
    {
        // SQLiteOpenHelper opens or creates the file only at the first getWritableDatabase call,
        // so this log fires before any file exists; onCreate runs at that call if user.db is new.
        super(context, "user.db", null, 1);
        Log.i("DATABASE OPERATIONS" , "Database Created / Opened");
    }

    /**
     * Reads columns by position in the createNotesTableSql order: ID, book, chapter, note. The
     * note text goes into Verse.text.
     */
    public ArrayList<Verse> getNotes()
    {
        String listQuery;
		SQLiteDatabase database;
        ArrayList<Verse> parsedData = new ArrayList<Verse>();

        try{
            listQuery = "SELECT  "
                    +	"*  "
                    +	"FROM  " + notesTable;

            database= this.getWritableDatabase();
            Cursor cursor  = database.rawQuery(listQuery,null);

            if (cursor.moveToFirst())
            {
                do
                {
                    Verse v= new Verse();
                    v.id = cursor.getInt(0);
                    v.bookName = cursor.getString(1);
                    v.chapter = cursor.getString(2);
                    v.text = cursor.getString(3);
                    parsedData.add(v);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();

        }    catch (Exception e)
        { Log.e("DB Error", e.getMessage());}

        // Any exception is only logged, and the rows added before it are still returned, so
        // callers get an empty or partial list rather than an error.
        return parsedData;

    }
    public ArrayList<BookmarkEntry> getBookmarks()
    {
        String listQuery;
        SQLiteDatabase database;
        ArrayList<BookmarkEntry> parsedData = new ArrayList<BookmarkEntry>();

        try{
            listQuery = "SELECT  "
                    +	"*  "
                    +	"FROM  " + bookmarksTable;

            database= this.getWritableDatabase();
            Cursor cursor  = database.rawQuery(listQuery,null);

            if (cursor.moveToFirst())
            {
                do
                {
                    BookmarkEntry v= new BookmarkEntry();
                    // Column 0 is the row ID, read and dropped; chaptereng and chaptertig land in
                    // subtitle and bookName.
                    cursor.getString(0);
                    v.bookId = cursor.getString(1);
                    v.chapterId = cursor.getString(2);
                    v.subtitle = cursor.getString(3);
                    v.bookName = cursor.getString(4);
                    parsedData.add(v);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();

        }    catch (Exception e)
        { Log.e("DB Error", e.getMessage());}

        return parsedData;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(createHighlightTableSql);
        db.execSQL(createNotesTableSql);
        db.execSQL(createBookmarksTableSql);
        Log.i("DATABASE OPERATIONS","Table Created");
    }

    /**
     * At version 1 this is not called; raising the version without adding code here leaves
     * existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public void deleteHighlight(String book,String chapter,String verse)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every Highlight row matching all three values is removed, and zero matches is not an
        // error. The arguments bind as text, and SQLite converts them to numbers before comparing
        // against the INTEGER book and chapter columns.
        String whereClause = bookColumn + "=? AND " + chapterColumn+"=? AND "+verseColumn+"=?";
        String[] whereArgs = new String[] {book,chapter,verse};
        db.delete(highlightTable, whereClause, whereArgs);
        db.close();
        Log.e("DAAA","Delete");
    }
}

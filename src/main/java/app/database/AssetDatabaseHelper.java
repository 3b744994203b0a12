package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.BookSummary;
import app.model.Verse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens data.db, which ships in the app's assets and is copied into place rather than built by
 * onCreate. It also keeps a helper for user.db, where notes and bookmarks live.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper
{
    public Context context;
    public UserDatabaseHelper userHelper;
    /** Set by onUpgrade: getWritableDatabase then copies the asset over the closed file. */
    private boolean replaceFile;

	public AssetDatabaseHelper(Context context) 
	{
		// Version 1. onUpgrade recopies the asset only when this number is raised above the
		// version stored in the device file.
		super(context, "data.db", null, 1);     
		this.context=context;
		userHelper = new UserDatabaseHelper(context);
	}
	
	/**
	 * Must run before the first getWritableDatabase call. Otherwise SQLiteOpenHelper creates an
	 * empty data.db with no tables, the file then exists, and the copy is skipped from then on.
	 */
	public void copyDatabaseIfMissing()
	{
	        File dbFile = context.getDatabasePath("data.db");
                    
	        if (!dbFile.exists())
	        {
	        	try
	            {
	                copyDatabaseFromAssets();                               
	   		   	System.out.println("Copying sucess from Assets folder");
	   		 
	            }
	            catch (IOException e)
	            {
	                // A failed copy is rethrown unchecked so startup stops instead of running
	                // without tables. A partly written file is removed, so the next start copies
	                // again.
	                dbFile.delete();
	                throw new RuntimeException("Error creating source database", e);
	            }
	        }

	}
	
	/**
	 * Overwrites whatever file is at the target path with the asset bytes, because
	 * FileOutputStream truncates it.
	 */
	public void copyDatabaseFromAssets() throws IOException
    {
		//Open your local db as the input stream
            InputStream myInput = context.getAssets().open("data.db");
            OutputStream myOutput = null;
        try {
            // Path of the database file to write
            String dbPath = context.getApplicationInfo().dataDir+"/databases/"+"data.db";

            //if the path doesn't exist first, create it
            File f = new File(context.getApplicationInfo().dataDir + "/databases/");
            // mkdir creates only the last level; dataDir already exists.
            if (!f.exists())
                f.mkdir();

            //Open the database file as the output stream
            myOutput = new FileOutputStream(dbPath);

            //transfer bytes from the inputfile to the outputfile
            int size = 1024;
            byte[] buffer = new byte[size];
            int length;
            // Only length bytes are written because the last read fills the buffer partly. For
            // example, a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            //Close the streams, also when a read or write fails
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }
    }
	/**
	 * Left empty because the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
    {
		//tables come from the database in the android assets folder.
	}

	/**
	 * Returns one entry per distinct chapter of book b, with b bound as a query argument. On any
	 * exception the error is logged and the list gathered so far is returned.
	 */
	public List<BookSummary> findBookChapters(String b)
	{
		List<BookSummary> parsedData = new ArrayList<BookSummary>();
		SQLiteDatabase database;
		String listQuery;

		try{
			
			String[] values = new String[] { b };
            database = getWritableDatabase();
            listQuery = "SELECT Distinct "+" a.book,a.english,a.main,"
            		   + " b.chapter" 
            		   +" FROM "
            		   +" main_maptable a INNER JOIN tig_bible b ON a.book = b.book"
            		   + " where a.book=? "
            		   + " ORDER BY cast(a.book as REAL) ASC, cast(b.chapter as REAL) ASC";
            
            
        	Cursor cursor       = database.rawQuery(listQuery,values);
        	
        	// When nothing matches, moveToFirst is false and the list stays empty.
        	if (cursor.moveToFirst())
                do
                {
                	BookSummary v = new BookSummary();
                	v.english = cursor.getString(cursor.getColumnIndex("english"));
                	v.main =cursor.getString(cursor.getColumnIndex("main"));
                	v.book = cursor.getString(cursor.getColumnIndex("book"));
                	v.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                	parsedData.add(v);
                } 
        	    while (cursor.moveToNext());
        	cursor.close();
            database.close();

        }
        catch (Exception e)
        {
            Log.e("DB Error", e.getMessage());
        }
		return parsedData;
	}
	
	
	
	/**
	 * Picks one random row flagged verse_of_the_day=1. Columns by position are 0 book, 1 chapter,
	 * 2 verse, 3 content and 5 main. With no flagged row, the Verse comes back with its fields
	 * unset.
	 */
	public Verse getVerseOfDay()
    {
		SQLiteDatabase database=getWritableDatabase();
		
		Verse v = new Verse();
		  String listQuery= "SELECT "+"  b.book,"
          		   + " b.chapter,b.verse,b.content,a.english,a.main"
          		   +" FROM "
          		   +" main_maptable a INNER JOIN tig_bible b ON a.book = b.book"
          		   + " where verse_of_the_day=1"
          		   + " ORDER BY RANDOM()"
          		   + " LIMIT 1";
			   
			   Cursor cursor  = database.rawQuery(listQuery,null);
			
			if (cursor.moveToFirst())
		        do
		        {
                	// LIMIT 1 means this body runs at most once.
                	v.id=1;
                	v.book = cursor.getString(0);
                	v.chapter = cursor.getString(1);
                	v.bookName =cursor.getString(5);
                	v.verse = cursor.getString(2);
                	v.text = cursor.getString(3);
		        } 
				while (cursor.moveToNext());
		    cursor.close();
		    database.close();
		    return v;
	}
	
	/**
	 * Only data.db is replaced here; user.db is a separate file and keeps its notes and bookmarks.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
			// SQLiteOpenHelper calls onUpgrade only when the new version is higher, so this check
			// always holds here.
			if(newVersion>oldVersion)
			{
				//if database version in the phone is lesser than our new version then we need to delete old db and copy from assets folder.
				Log.v("Database Upgrade", "Database version higher than old.");

				Log.w(AssetDatabaseHelper.class.getName(),
						"Upgrading database from version " + oldVersion + " to "
								+ newVersion + ", which will destroy all old data");

				// db is the open file, so it is replaced only once this connection is closed.
				replaceFile = true;
			}
	}

	/**
	 * After onUpgrade, closes the upgraded file, replaces it (with its journal) by the asset copy
	 * and opens that instead. A failed copy throws, as in copyDatabaseIfMissing.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		SQLiteDatabase db = super.getWritableDatabase();
		if (replaceFile)
		{
			replaceFile = false;
			close();
			SQLiteDatabase.deleteDatabase(context.getDatabasePath("data.db"));
			copyDatabaseIfMissing();
			Log.w(AssetDatabaseHelper.class.getName(), "Data base is upgraded  ");
			db = super.getWritableDatabase();
		}
		return db;
	}

}/* EOF Class*/

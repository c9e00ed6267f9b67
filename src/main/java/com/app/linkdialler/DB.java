/*
 * Wraps a SQLite database with two tables, recents and favourites, each storing a url, a full url
 * and a datetime; favourites also keeps an is_logged_in flag. Callers must call open before any
 * query or insert, because the database and helper are only assigned there, and close when done.
 * Inserts stamp the current time, or a converted JSON date, through CommonFunctions. Reads turn
 * rows into CustomListResult or CustomListResultFav lists for the list adapters, newest first. A
 * schema version change drops both tables and recreates them empty.
 */
package com.app.linkdialler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// class to handle all SQLite operations.
public class DB {

    /**
     * Null until open runs, and every query and insert method dereferences it.
     */
    private SQLiteDatabase database;
    //Context of the application using the database.
    private final Context context;


    // database attributes
    private final String DATABASE_NAME = "linkdialler";
    /**
     * Raising this makes DBHelper.onUpgrade drop and recreate both tables on the next open.
     */
    private final int DATABASE_VERSION = 1;

    private final String TABLE_RECENTS = "recents";

    // table attributes of recents table
    private final String KEY_ROWID = "_id";
    private final String URL = "url";
    private final String FULL_URL = "full_url";
    private final String DATETIME = "datetime";

    // sql to create tables in database
    private final String CREATE_TABLE_RECENTS = "CREATE TABLE "
            + TABLE_RECENTS + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + URL + " TEXT NOT NULL, "
            + FULL_URL + " TEXT NOT NULL, "
            + DATETIME + " DATETIME NOT NULL);";

    private final String DROP_TABLE_RECENTS = "DROP TABLE IF EXISTS "+TABLE_RECENTS;

    private final String TABLE_FAVOURITES = "favourites";

    // table attributes of favourites table
    private final String IS_LOGGED_IN = "is_logged_in";

    // sql to create tables in database
    private final String CREATE_TABLE_FAVOURTES = "CREATE TABLE "
            + TABLE_FAVOURITES + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + URL + " TEXT NOT NULL, "
            + FULL_URL + " TEXT NOT NULL, "
            + IS_LOGGED_IN +" TINYINT NOT NULL, "
            + DATETIME + " DATETIME NOT NULL);";

    private final String DROP_TABLE_FAVOURITES = "DROP TABLE IF EXISTS "+TABLE_FAVOURITES;

    private final String TABLE_MYDIALLER = "mydialler";

    // Constructor
    public DB(Context context) {
        this.context = context;
    }

    // Handles SQLite database creation and upgrade management
    private DBHelper helper;

    //open database for use
    public DB open() throws SQLException {
        // Each open creates a new helper. getWritableDatabase creates the file through onCreate,
        // or upgrades it through onUpgrade, the first time it is needed.
        helper = new DBHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    //closes the connection to the database
    public void close() {
        // Closing the helper also closes the database it handed out, so further queries need
        // another open.
        helper.close();
    }

    // inserts a new entry into the recents table
    public long createRecentEntry(String url, String fullUrl) {
        ContentValues content = new ContentValues();
        content.put(URL, url);
        content.put(FULL_URL, fullUrl);
        // The timestamp is taken at insert time; the caller does not supply it.
        content.put(DATETIME, CommonFunctions.convertNormalDateToSQLDate());
        // Returns the new row id, or -1 if the insert fails.
        return database.insert(TABLE_RECENTS, null, content);
    }

    // returns the entries in table recents
    public ArrayList<CustomListResult> getRecentData() {
        String[] columns = new String[]{KEY_ROWID, URL, FULL_URL, DATETIME};
        // The correlated subquery counts how many recent rows share each row's url. Rows come
        // newest first, so the first row seen for a url is its latest visit.
        Cursor recentData = database.rawQuery("SELECT a.*,\n" +
                "(SELECT COUNT(b.url) FROM recents b where a.url = b.url) as count\n" +
                "FROM recents a order by a.datetime desc;",new String[] {});
        ArrayList<CustomListResult> data = new ArrayList<CustomListResult>();
        ArrayList<String> url = new ArrayList<String>();
        int iRow = recentData.getColumnIndex(KEY_ROWID);
        int iUrl = recentData.getColumnIndex(URL);
        int iUrlFull = recentData.getColumnIndex(FULL_URL);
        int iDateTime = recentData.getColumnIndex(DATETIME);
        int iCount = recentData.getColumnIndex("count");
        for (recentData.moveToFirst(); !recentData.isAfterLast(); recentData.moveToNext()) {
            CustomListResult item = new CustomListResult();

            // A url seen once keeps its plain text. Otherwise the count is appended: a url visited
            // three times becomes its text followed by two spaces and (3).
            if(recentData.getString(iCount).equals("1"))
            {
                item.setUrlResult(recentData.getString(iUrl));
            }
            else
            {
                item.setUrlResult(recentData.getString(iUrl)+"  ("+recentData.getString(iCount)+")");
            }

            item.setFullUrlResult(recentData.getString(iUrlFull));
            item.setDatetimeResult(CommonFunctions.convertSQLDateToNormalDate(recentData.getString(iDateTime)));
            // Deduplication keys on the raw url, not the labelled text. Because rows are newest
            // first, only each url's most recent entry is kept, so three visits to one url yield a
            // single item dated at the latest visit.
            if(url.contains(recentData.getString(iUrl)) == false)
            {
                data.add(item);
                url.add(recentData.getString(iUrl));
            }

        }
        recentData.close();
        return data;
    }

    // inserts a new entry into the favourites table
    public long createFavouriteEntry(String url, String fullUrl, int isLoggedIn) {
        ContentValues content = new ContentValues();
        content.put(URL, url);
        content.put(FULL_URL, fullUrl);
        content.put(IS_LOGGED_IN, isLoggedIn);
        content.put(DATETIME, CommonFunctions.convertNormalDateToSQLDate());
        return database.insert(TABLE_FAVOURITES, null, content);
    }

    /**
     * This overload takes a caller-supplied date in JSON form and converts it to the SQL date
     * format instead of stamping the current time.
     */
    public long createFavouriteEntry(String url, String fullUrl, int isLoggedIn, String datetime) {
        ContentValues content = new ContentValues();
        content.put(URL, url);
        content.put(FULL_URL, fullUrl);
        content.put(IS_LOGGED_IN, isLoggedIn);
        content.put(DATETIME, CommonFunctions.convertJsonDateToSQLDate(datetime));
        return database.insert(TABLE_FAVOURITES, null, content);
    }

    // returns the entries in favourites table
    public ArrayList<CustomListResultFav> getFavouritesData() {
        String[] columns = new String[]{KEY_ROWID, URL, FULL_URL, DATETIME};
        // Returns all favourites, newest first; unlike recents, duplicate urls stay as separate
        // rows.
        Cursor favouritesData = database.rawQuery("SELECT * FROM favourites order by datetime desc",new String[] {});
        ArrayList<CustomListResultFav> data = new ArrayList<CustomListResultFav>();
        int iRow = favouritesData.getColumnIndex(KEY_ROWID);
        int iUrl = favouritesData.getColumnIndex(URL);
        int iUrlFull = favouritesData.getColumnIndex(FULL_URL);
        int iDateTime = favouritesData.getColumnIndex(DATETIME);
        int iIsLoggedIn = favouritesData.getColumnIndex(IS_LOGGED_IN);
        for (favouritesData.moveToFirst(); !favouritesData.isAfterLast(); favouritesData.moveToNext()) {
            CustomListResultFav item = new CustomListResultFav();
            item.setUrlResult(favouritesData.getString(iUrl));
            item.setFullUrlResult(favouritesData.getString(iUrlFull));
            item.setDatetimeResult(CommonFunctions.convertSQLDateToNormalDate(favouritesData.getString(iDateTime)));
            // Read as an int so CustomListFav can compare it with 1.
            item.setIs_logged_in(favouritesData.getInt(iIsLoggedIn));
            data.add(item);
        }
        favouritesData.close();
        return data;
    }

    // checks if a given url is already in favourites or not
    public int checkIfURIInFavourites(String uri)
    {
        // Counts matching rows, with the url bound as a parameter. Returns 0 when none match, and
        // more than 1 when the same url was favourited repeatedly, since the favourite inserts do
        // not check for an existing row.
        String countQuery = "SELECT count(*) as count FROM "+TABLE_FAVOURITES+" WHERE "+URL+"=?";
        int count = 0;
        Cursor cursor = database.rawQuery(countQuery,new String[]{uri});
        if(cursor.moveToFirst())
        {
            count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("count")));
        }
        cursor.close();
        return count;
    }

    // gets is_logged_in status of an acount when URI added to favourites
    public int getIsloggedInWhenAddedToFav(String uri)
    {
        String query = "SELECT is_logged_in FROM "+TABLE_FAVOURITES+" WHERE "+URL+"=?";
        int isloggedIn = 0;
        Cursor cursor = database.rawQuery(query,new String[]{uri});
        // If several rows match, only the first returned row's flag is used; no match yields 0.
        if(cursor.moveToFirst())
        {
            isloggedIn = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_logged_in")));
        }
        cursor.close();
        return isloggedIn;
    }

    // sets the status of is_logged_in to 1 for the favourite with the given url
    public void setIsLoggedInStatusTo1(String uri)
    {
        String query = "UPDATE favourites SET is_logged_in = 1 WHERE url=?";
        // rawQuery runs the statement only once the cursor is stepped, so moveToFirst is what
        // applies the update before the cursor is closed.
        Cursor cursor = database.rawQuery(query,new String[]{uri});
        cursor.moveToFirst();
        cursor.close();
    }

    // removes all favourites added while logged in
    public void deleteIsLoggedInFav()
    {
        String query = "DELETE from favourites where is_logged_in = 1";
        // As with the update above, stepping the cursor executes the delete. Rows whose flag is 0
        // are left untouched.
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        cursor.close();
    }

    //Private class to assist in creating and upgrading the database
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            //constructor
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // Called when a database has not been created
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_RECENTS);
            // Both tables use the same column names; only favourites adds the is_logged_in column.
            db.execSQL(CREATE_TABLE_FAVOURTES);
        }

        //Called when a database with an older version exists
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards all recents and favourites before recreating empty
            // tables.
            db.execSQL(DROP_TABLE_RECENTS);
            db.execSQL(DROP_TABLE_FAVOURITES);
            onCreate(db);
        }
    }

}

/*
 * Persists saved addresses, favourite cams and raw cam JSON text in a local SQLite file through
 * the SQLiteOpenHelper lifecycle. The platform calls onCreate the first time the file is opened
 * and calls onUpgrade when the stored version differs from dbVersion, and both end with the same
 * four tables of TEXT columns. Each save and delete method opens a writable handle, runs one
 * statement and closes the handle. Each read method instead returns a live Cursor over a
 * full-table SELECT. No table has a key column, so the date text acts as the row identity when
 * deleting.
 */
package app.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.CamItem;
import app.model.SavedAddress;

public class CamDatabaseHelper extends SQLiteOpenHelper {

    //	Database version
    private static int dbVersion = 1;

    //	Database Table name
    private String addressTable = "saved_addresses_table";
    private String parkingTable = "saved_parking_table";
    private String favCamsTable = "fav_cams_table";
    private String allCamsTable = "all_cams_json_data_table";

    //	Column names
    private String addressNameColumn = "address_name";
    private String addressDetailsColumn = "address_details";
    private String addressDateColumn = "address_date";
    private String addressLatColumn = "address_lat";
    private String addressLonColumn = "address_lon";

    private String parkingNameColumn = "parking_name";
    private String parkingDetailsColumn = "parking_details";
    private String parkingDateColumn = "parking_date";
    private String parkingLatColumn = "parking_lat";
    private String parkingLonColumn = "parking_lon";

    private String camNameColumn = "cam_name";
    private String camUrlColumn = "cam_url";
    private String camCityColumn = "cam_city";
    private String camCountryColumn = "cam_country";
    private String camDateColumn = "cam_date";
    private String camLatColumn = "cam_lat";
    private String camLonColumn = "cam_lon";

    private String allCamsJsonColumn = "all_cams_json";



    public CamDatabaseHelper(Context context)
    {
        // Opening is lazy: the file and its tables are only created on the first call to
        // getReadableDatabase or getWritableDatabase.
        super(context, "liveearthcam.db", null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        String CREATE_ADDRESS_TABLE = "CREATE TABLE " + addressTable + "("
                + addressNameColumn + " TEXT,"
                + addressDetailsColumn + " TEXT,"
                + addressDateColumn + " TEXT,"
                + addressLatColumn + " TEXT,"
                + addressLonColumn + " TEXT" + ")";

        String CREATE_PARKING_TABLE = "CREATE TABLE " + parkingTable + "("
                + parkingNameColumn + " TEXT,"
                + parkingDetailsColumn + " TEXT,"
                + parkingDateColumn + " TEXT,"
                + parkingLatColumn + " TEXT,"
                + parkingLonColumn + " TEXT" + ")";

        // This column order is the column order of SELECT * results, so cursor code that reads by
        // index depends on it: name, city, country, url, date, lat, lon.
        String CREATE_FAV_CAMS_TABLE = "CREATE TABLE " + favCamsTable + "("
                + camNameColumn + " TEXT,"
                + camCityColumn + " TEXT,"
                + camCountryColumn + " TEXT,"
                + camUrlColumn + " TEXT,"
                + camDateColumn + " TEXT,"
                + camLatColumn + " TEXT,"
                + camLonColumn + " TEXT" + ")";

        // One TEXT column with no uniqueness rule, so repeated saves add rows rather than
        // overwrite.
        String CREATE_ALL_CAMS_TABLE = "CREATE TABLE " + allCamsTable + "("
                + allCamsJsonColumn + " TEXT" + ")";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if one CREATE fails none of the
        // four tables is kept.
        database.execSQL(CREATE_ADDRESS_TABLE);
        database.execSQL(CREATE_PARKING_TABLE);
        database.execSQL(CREATE_FAV_CAMS_TABLE);
        database.execSQL(CREATE_ALL_CAMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Migration is drop-and-recreate for any oldVersion and newVersion, so all addresses,
        // favourites and cached JSON are lost. IF EXISTS lets this run even when a table is
        // absent.
        database.execSQL("DROP TABLE IF EXISTS " + addressTable);
        database.execSQL("DROP TABLE IF EXISTS " + parkingTable);
        database.execSQL("DROP TABLE IF EXISTS " + favCamsTable);
        database.execSQL("DROP TABLE IF EXISTS " + allCamsTable);

        onCreate(database);

    }

    /*

        ADDRESS CRUD methods

     */

    public void saveAddress(SavedAddress savedAddress) {

        // Values are matched to columns by name, so the order of the put calls does not matter,
        // and a null getter result is stored as SQL NULL.
        ContentValues cv = new ContentValues();
        cv.put(addressNameColumn, savedAddress.getName());
        cv.put(addressDetailsColumn, savedAddress.getDetails());
        cv.put(addressDateColumn, savedAddress.getDate());
        cv.put(addressLatColumn, savedAddress.getLat());
        cv.put(addressLonColumn, savedAddress.getLon());

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(addressTable ,null, cv);
        db.close();

        Log.e("DB", "ADDED");

    }

    /**
     * Rows come back in no defined order because there is no ORDER BY. The caller owns the Cursor
     * and must close it, and the database handle is left open for it.
     */
    public Cursor getSavedAddresses() {
        String selectQuery = "SELECT * FROM " + addressTable ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor;
    }

    /**
     * Removes every row whose date text equals addressDate exactly and returns how many rows went.
     * Two addresses saved with the same date are both removed, and an unmatched date returns 0.
     */
    public int deleteAddress(String addressDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The date is bound as a ? argument rather than concatenated into the WHERE clause, so
        // quotes or other characters in it are matched literally.
        int i =  db.delete(addressTable, addressDateColumn + "=?", new String[] {addressDate});
        db.close();
        return i;
    }

    /*

        CAM CRUD methods

    */

    public void saveAllCamsJson(String allCamsJson) {
        // Each call adds another row, so getAllCamsJson returns one row for every call made so
        // far.
        ContentValues cv = new ContentValues();
        cv.put(allCamsJsonColumn, allCamsJson);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(allCamsTable ,null, cv);
        db.close();
        Log.e("DB", "ADDED");
    }

    public Cursor getAllCamsJson() {
        String selectQuery = "SELECT * FROM " + allCamsTable ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor;
    }

    /**
     * cam_date comes from the date argument rather than from camItem, and deleteCam matches on
     * that same text, so each favourite needs a date string unlike any other.
     */
    public long saveCam(CamItem camItem, String date) {

        ContentValues cv = new ContentValues();

        cv.put(camNameColumn, camItem.getName());
        cv.put(camCityColumn, camItem.getCity());
        cv.put(camCountryColumn, camItem.getCountry());
        cv.put(camUrlColumn, camItem.getUrl());
        cv.put(camDateColumn, date);
        cv.put(camLatColumn, camItem.getLat());
        cv.put(camLonColumn, camItem.getLon());

        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 if SQLite rejected the row, and the handle is
        // closed in both cases.
        long i =  db.insert(favCamsTable,null, cv);
        db.close();

        Log.e("DB", "ADDED");
        return i;
    }

    public Cursor getFavCams() {
        String selectQuery = "SELECT * FROM " + favCamsTable ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor;
    }

    /**
     * Deletes by cam_date, as deleteAddress does. The count is 0 when nothing matched and above 1
     * when several favourites share the date.
     */
    public int deleteCam(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        int i =  db.delete(favCamsTable, camDateColumn + "=?", new String[] {date});
        db.close();
        return i;
    }
}

/*
 * Opens the shared SQLite file jsonstore.db and creates geo tables on demand. The most recently
 * constructed helper is kept in a static field that getInstance returns, and the storage classes
 * call ensureDBHelper before they use it. On construction the helper reads every table name from
 * sqlite_master into tableNames, so ensureGeoTable can skip tables that already exist.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper dbHelper = null;

    private HashSet<String> tableNames = new HashSet<String>();

    public DBHelper(Context context) {
        super(context, "jsonstore.db", null, 1);
        // Constructing another helper replaces the static instance.
        dbHelper = this;
        readTableNames();
    }

    public static DBHelper getInstance() {
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Helper to ensure a db helper has been created in the context of this application.
     */
    static public void ensureDBHelper(Context context) {
        if (dbHelper == null) {
            new DBHelper(context);
        }
    }

    /**
     * Creates a geo table with the given name, if it was not present when the helper was created.
     */
    public void ensureGeoTable(String table) {
        // The known names are those read at construction plus the tables this method has created.
        if (tableNames.contains(table)) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("create table " + table
                + " (uid text primary key, name text, latitude real, longitude real, content text )");
        // Each index name is the table name plus a suffix; for a table named cities this gives
        // citiesuidindex and citiescoords.
        db.execSQL("CREATE INDEX " +table + "uidindex on " + table + "(uid);");
        db.execSQL("CREATE INDEX " +table + "coords on " + table + "(latitude, longitude);");
        tableNames.add(table);
    }

    private void readTableNames() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String table = cursor.getString(cursor.getColumnIndex("tbl_name"));
                tableNames.add(table);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

}

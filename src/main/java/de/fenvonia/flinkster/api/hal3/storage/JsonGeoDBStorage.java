/*
 * Specializes the database store for geo tables with uid, name, latitude, longitude and JSON
 * content columns. Subclasses write rows through the five-argument insertEntry and build entries
 * from the same five values in entryFromValues, which entryFromCursor feeds by column name. The
 * parent constructor calls ensureTable, which creates the table through DBHelper.ensureGeoTable.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class JsonGeoDBStorage<T> extends JsonDBStorage<T> {

    protected JsonGeoDBStorage() {
    }

    public JsonGeoDBStorage(Context context, String table) {
        super(context, table);
    }

    @Override
    protected void ensureTable(String table) {
        DBHelper.getInstance().ensureGeoTable(table);
    }

    protected void insertEntry(String uid, String name, double latitude, double longitude, String content) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("content", content);
        // This is a plain insert: a second row with an existing uid breaks the primary key and is
        // not stored.
        insertEntry(values);
    }

    protected abstract T entryFromValues(String uid, String name, double latitude, double longitude, String jsonContent);

    @Override
    protected T entryFromCursor(Cursor cursor) {
        return entryFromValues(cursor.getString(cursor.getColumnIndex("uid")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getString(cursor.getColumnIndex("content")));
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        return DBHelper.getInstance().getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        return DBHelper.getInstance().getWritableDatabase();
    }

}

/*
 * Adds an SQLite backend to the cached key-value store. Entries are read by uid from a table named
 * after the store and written as ContentValues rows, both through the shared DBHelper. The
 * constructor ensures the helper and calls the subclass's ensureTable before any access.
 * entryIterator enumerates uids from keyCache, which is loaded from the table on the first
 * iteration and then kept current by put. It turns each uid into an entry with get, which checks
 * the LRU cache before the database.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Iterator;

public abstract class JsonDBStorage<T> extends JsonStorage<T> {

    private HashSet<String> keyCache;

    protected JsonDBStorage() {
    }

    public JsonDBStorage(Context context, String store) {
        // The LRU cache holds 300 entries by default.
        this(context, store, 300);
    }

    public JsonDBStorage(Context context, String store, int cacheSize) {
        super(context, store, cacheSize);
        DBHelper.ensureDBHelper(context);
        ensureTable(store);
    }

    protected abstract T entryFromCursor(Cursor cursor);

    protected abstract void ensureTable(String store);

    public boolean isEmpty() {
        return numberOfRows() == 0;
    }

    public Iterator<T> entryIterator() {

        final Iterator<String> keyIterator = new KeyIterator();

        return new Iterator<T>() {

            @Override
            public boolean hasNext() {
                return keyIterator.hasNext();
            }

            @Override
            public T next() {
                return get(keyIterator.next());
            }

            @Override
            public void remove() {
            }
        };
    }

    @Override
    public void put(String key, T entry) {
        // Before the first iteration the key set is not loaded; the later load reads the table,
        // which by then contains this key.
        if (keyCache != null) {
            keyCache.add(key);
        }
        super.put(key, entry);
    }

    protected boolean insertEntry(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(storeName, null, values);
        return true;
    }

    @Override
    protected T retrieveEntry(String uid) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + storeName + " where uid=?", new String[] {uid});
        // When no row matches, the cursor is already after the last row and null is returned;
        // otherwise the first row is converted.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }

        T result = entryFromCursor(cursor);
        cursor.close();
        return result;
    }

    protected int numberOfRows() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), storeName);
    }

    protected SQLiteDatabase getReadableDatabase() {
        return DBHelper.getInstance().getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Simple key iterator to enumerate all keys in a table.
     */
    private class KeyIterator implements Iterator<String> {

        Iterator<String> keyIterator;

        public KeyIterator() {
            // The key set is loaded once per storage object and later iterators reuse it, so rows
            // inserted without put are not seen.
            if (keyCache == null) {
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor = db.rawQuery("select uid from " + storeName, null);
                keyCache = new HashSet<String>(cursor.getColumnCount() * 2);
                while (cursor.moveToNext()) {
                    keyCache.add(cursor.getString(0));
                }
                cursor.close();
            }
            // This iterates the live set, so a put during iteration can throw
            // ConcurrentModificationException.
            keyIterator = keyCache.iterator();
        }

        @Override
        public boolean hasNext() {
            return keyIterator.hasNext();
        }

        @Override
        public String next() {
            return keyIterator.next();
        }

        @Override
        public void remove() {

        }
    }
}

package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;

import androidx.collection.LruCache;

/**
 *
 * Json storage for json objects of type T.
 *
 * In its essence, this is a key value store to map keys of type String to jsonmarshallable entries of type T.
 *
 */
@Deprecated
public abstract class JsonStorage<T> {

    /** table or store used in the backend */
    protected String storeName;

    protected Context context;

    /** caches recently used entries
     *
     * key: uid
     * value: object of type T
     *
     */
    protected LruCache<String, T> valueCache;

    /**
     * Leaves valueCache null; get and put need it, and only initCache sets it.
     */
    public JsonStorage() {
    }

    public JsonStorage(Context context, String store, int cacheSize) {
        this.context = context;
        this.storeName = store;
        initCache(store, cacheSize);
    }

    /**
     * Initializes the cache with a given size.
     */
    protected void initCache(String storeName, int cacheSize) {
        this.valueCache = new LruCache<String, T>(cacheSize);
    }

    /**
     * Retrieves the entry for the given key.
     */
    public T get(String key) {
        // On a cache miss the backend is read; only non-null results are cached, so a missing key
        // goes to the backend every time.
        T result = valueCache.get(key);
        if (result == null) {
            result = retrieveEntry(key);
        }
        if (result != null) {
            valueCache.put(key, result);
        }
        return result;
    }

    /**
     * Stores the entry at the given key.
     */
    public void put(String key, T entry) {
        // The cache is updated before the backend write, so the entry is visible through get even
        // if storeEntry fails.
        valueCache.put(key, entry);
        storeEntry(key, entry);
    }

    /**
     * Retrieves the entry for the given key.
     */
    protected abstract T retrieveEntry(String key);

    /**
     * Stores the entry at the given key.
     */
    protected abstract void storeEntry(String key, T entry);
}

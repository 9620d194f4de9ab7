/*
 * Maps Account objects to rows of the ACCOUNT table through greenDAO's AbstractDao. Three things
 * must agree position by position: the Properties ordinals, the column order in createTable, and
 * the indexes used by bindValues and readEntity. bindValues uses ordinal + 1 because SQLite bind
 * indexes start at 1, and readEntity uses offset + ordinal. The base class uses bindValues to
 * write rows, readEntity and readKey to load them, and updateKeyAfterInsert to give a newly
 * inserted Account its row id.
 */
package de.fenvonia.flinkster.api.persistent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT.
 */
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Ordinal 0 is flagged as the primary key and maps to the _id column, so the row id is
         * also the entity key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property ApiUID = new Property(1, Long.class, "apiUID", false, "API_UID");

        public final static Property CustomerNr = new Property(2, String.class, "customerNr", false, "CUSTOMER_NR");

        public final static Property CardNr = new Property(3, String.class, "cardNr", false, "CARD_NR");

        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property SavedPassword = new Property(4, boolean.class, "savedPassword", false, "SAVED_PASSWORD");

        public final static Property EncryptedPassword = new Property(5, String.class, "encryptedPassword", false, "ENCRYPTED_PASSWORD");

        public final static Property AuthKey = new Property(6, String.class, "authKey", false, "AUTH_KEY");

        public final static Property AuthKeyTs = new Property(7, long.class, "authKeyTs", false, "AUTH_KEY_TS");

        public final static Property CustomerInfoJson = new Property(8, String.class, "customerInfoJson", false, "CUSTOMER_INFO_JSON");

        public final static Property AccountName = new Property(9, String.class, "accountName", false, "ACCOUNT_NAME");

        public final static Property CryptKey = new Property(10, String.class, "cryptKey", false, "CRYPT_KEY");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // API_UID, CUSTOMER_NR and CARD_NR are UNIQUE, so inserting a second account with an
        // existing value fails with a constraint error, while several rows may still hold NULL
        // there. SAVED_PASSWORD and AUTH_KEY_TS are NOT NULL because they come from primitive
        // fields and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"API_UID\" INTEGER UNIQUE ," + // 1: apiUID
                "\"CUSTOMER_NR\" TEXT UNIQUE ," + // 2: customerNr
                "\"CARD_NR\" TEXT UNIQUE ," + // 3: cardNr
                "\"SAVED_PASSWORD\" INTEGER NOT NULL ," + // 4: savedPassword
                "\"ENCRYPTED_PASSWORD\" TEXT," + // 5: encryptedPassword
                "\"AUTH_KEY\" TEXT," + // 6: authKey
                "\"AUTH_KEY_TS\" INTEGER NOT NULL ," + // 7: authKeyTs
                "\"CUSTOMER_INFO_JSON\" TEXT," + // 8: customerInfoJson
                "\"ACCOUNT_NAME\" TEXT," + // 9: accountName
                "\"CRYPT_KEY\" TEXT);"); // 10: cryptKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // The statement is reused, so it is cleared first: a null field is then skipped below and
        // binds as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so on insert SQLite picks the row id itself.
            stmt.bindLong(1, id);
        }

        Long apiUID = entity.getApiUID();
        if (apiUID != null) {
            stmt.bindLong(2, apiUID);
        }

        String customerNr = entity.getCustomerNr();
        if (customerNr != null) {
            stmt.bindString(3, customerNr);
        }

        String cardNr = entity.getCardNr();
        if (cardNr != null) {
            stmt.bindString(4, cardNr);
        }
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.getSavedPassword() ? 1L : 0L);

        String encryptedPassword = entity.getEncryptedPassword();
        if (encryptedPassword != null) {
            stmt.bindString(6, encryptedPassword);
        }

        String authKey = entity.getAuthKey();
        if (authKey != null) {
            stmt.bindString(7, authKey);
        }
        stmt.bindLong(8, entity.getAuthKeyTs());

        String customerInfoJson = entity.getCustomerInfoJson();
        if (customerInfoJson != null) {
            stmt.bindString(9, customerInfoJson);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(10, accountName);
        }

        String cryptKey = entity.getCryptKey();
        if (cryptKey != null) {
            stmt.bindString(11, cryptKey);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the start of the row window given by offset; a NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Uses the full constructor rather than encryptPassword, so the stored ciphertext and
        // crypt key are taken over unchanged and no new key is generated.
        Account entity = new Account( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // apiUID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customerNr
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardNr
                cursor.getShort(offset + 4) != 0, // savedPassword
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // encryptedPassword
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // authKey
                cursor.getLong(offset + 7), // authKeyTs
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // customerInfoJson
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accountName
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // cryptKey
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refreshes an entity that is already in memory; setCustomerInfoJson below also drops its
        // cached parsed CustomerInfo.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApiUID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCustomerNr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardNr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSavedPassword(cursor.getShort(offset + 4) != 0);
        entity.setEncryptedPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // authKey and authKeyTs have no setters and are left unchanged
        entity.setCustomerInfoJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccountName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCryptKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // Writes the SQLite row id back so later updates and deletes find the row and equals can
        // compare ids.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Account entity) {
        // A null entity gives null rather than an exception.
        if (entity != null) {
            return entity.getId();
        }
        else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Wraps a greenDAO account table behind lookups, inserts, updates and deletes. The constructor
 * opens the writable SQLite database, starts a DAO session and keeps only its AccountDao, which
 * every method then uses. It also injects itself through the application graph, so that graph must
 * already exist when a manager is built.
 */
package de.fenvonia.flinkster.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.persistent.AccountDao;
import de.fenvonia.flinkster.api.persistent.DaoMaster;
import de.fenvonia.flinkster.api.persistent.DaoSession;

import java.util.List;

public class DatabaseManager {
    private final AccountDao accountDao;

    public DatabaseManager(Context ctx) {
        // DevOpenHelper creates the schema on first open. As greenDAO defines it, it also drops
        // and recreates all tables on a schema upgrade, so stored accounts are lost when the
        // schema version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, "flinkster-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        accountDao = daoSession.getAccountDao();
        FlinksterAPIApplication.inject(this);
    }

    private AccountDao getAccountDao() {
        return accountDao;
    }

    public Account getAccountByCustomerNr(String customerNr) {
        // unique() yields null when no account matches and throws when more than one does; the
        // card number and apiUID lookups behave the same way.
        return getAccountDao().queryBuilder().where(AccountDao.Properties.CustomerNr.eq(customerNr)).unique();
    }

    public Account getAccountByCardNr(String cardNr) {
        return getAccountDao().queryBuilder().where(AccountDao.Properties.CardNr.eq(cardNr)).unique();
    }

    public Account getAccountByApiUID(long apiUID) {
        return getAccountDao().queryBuilder().where(AccountDao.Properties.ApiUID.eq(apiUID)).unique();
    }

    public Long insert(Account acc) {
        return getAccountDao().insert(acc);
    }

    public void delete(Account acc) {
        getAccountDao().delete(acc);
    }

    public List<Account> getAll() {
        return getAccountDao().loadAll();
    }

    public void update(Account acc) {
        getAccountDao().update(acc);
    }

    public Account getFromId(Long key) {
        return getAccountDao().load(key);
    }

}

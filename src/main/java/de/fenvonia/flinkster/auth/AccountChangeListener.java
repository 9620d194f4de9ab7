package de.fenvonia.flinkster.auth;

import de.fenvonia.flinkster.api.persistent.Account;

/**
 * Told by the AccountManager when the current account changes.
 */
public interface AccountChangeListener {

    /**
     * @param account the new current account, the try-out account when none is logged in
     */
    void onAccountChange(Account account);
}

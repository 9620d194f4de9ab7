/*
 * Holds one stored login for the rental API: the customer or card number, a password kept only in
 * encrypted form with a key of its own, the current auth key with the time it was set, and the
 * customer info as raw JSON that is parsed on demand and cached. encryptPassword and
 * getClearPassword both use the key held in cryptKey, so an account must keep the same cryptKey
 * for its stored password to stay readable. isAuthKeyExpired, isLoginDataAvailable and
 * isUserInputRequired together decide whether a login can go ahead without asking the user. equals
 * matches accounts on the first identifying field that both of them have.
 */
package de.fenvonia.flinkster.api.persistent;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.Crypter;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Entity mapped to table ACCOUNT.
 */
public class Account implements Serializable {

    /**
     * Built with no numbers and a null password, so it has no encrypted password and no crypt key;
     * the static block below gives it id -2, which isTryOutAccount checks for.
     */
    public static final Account TRYOUT_ACCOUNT = new Account(null, null, false, null);

    static {
        TRYOUT_ACCOUNT.setId(-2l);
    }

    /**
     * Database row id; null until the account is inserted and AccountDao.updateKeyAfterInsert sets
     * it.
     */
    private Long id;

    private Long apiUID;

    private String customerNr;

    private String cardNr;

    private boolean savedPassword = true;

    /**
     * Ciphertext produced by encryptPassword; it can only be decrypted with the cryptKey of this
     * same account.
     */
    private String encryptedPassword;

    private String authKey;

    // an auth key is reused for 15 minutes after this timestamp
    private long authKeyTs;

    /**
     * Raw JSON as stored in the CUSTOMER_INFO_JSON column; getCustomerInfo parses it.
     */
    private String customerInfoJson;

    /**
     * Rebuilt from customerInfoJson on first getCustomerInfo call and then kept until
     * setCustomerInfoJson clears it.
     */
    private transient CustomerInfo customerInfo;

    private String accountName;

    /**
     * Created by Crypter.generateHexKey the first time a non-null password is encrypted, then
     * reused for later passwords.
     */
    private String cryptKey;

    public Account() {
    }

    public Account(Long id, Long apiUID, String customerNr, String cardNr, boolean savedPassword,
                        String encryptedPassword, String authKey, long authKeyTs, String customerInfoJson,
                        String accountName, String cryptKey) {

        this.id = id;
        this.apiUID = apiUID;
        this.customerNr = customerNr;
        this.cardNr = cardNr;
        this.savedPassword = savedPassword;
        this.encryptedPassword = encryptedPassword;
        this.authKey = authKey;
        this.authKeyTs = authKeyTs;
        this.customerInfoJson = customerInfoJson;
        this.accountName = accountName;
        this.cryptKey = cryptKey;
    }

    /**
     * Encrypts the given password at once; a null password leaves encryptedPassword null and
     * creates no crypt key.
     */
    public Account(String customerNr, String cardNr, boolean savedPassword, String password) {

        this.customerNr = customerNr;
        this.cardNr = cardNr;
        this.savedPassword = savedPassword;
        this.encryptPassword(password);
    }

    public Account(String customerNr, String cardNr, boolean savedPassword, String password,
                        String accountName) {

        this(customerNr, cardNr, savedPassword, password);
        this.setAccountName(accountName);
    }

    public Long getId() {

        return id;
    }

    public void setId(Long id) {

        this.id = id;
    }

    public Long getApiUID() {

        return apiUID;
    }

    public void setApiUID(Long apiUID) {

        this.apiUID = apiUID;
    }

    public String getCustomerNr() {

        return customerNr;
    }

    public void setCustomerNr(String customerNr) {

        this.customerNr = customerNr;
    }

    public String getCardNr() {

        return cardNr;
    }

    public void setCardNr(String cardNr) {

        this.cardNr = cardNr;
    }

    public boolean getSavedPassword() {

        return savedPassword;
    }

    public void setSavedPassword(boolean savedPassword) {

        this.savedPassword = savedPassword;
    }

    public String getEncryptedPassword() {

        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {

        this.encryptedPassword = encryptedPassword;
    }

    public String getAuthKey() {

        return authKey;
    }

    public long getAuthKeyTs() {

        return authKeyTs;
    }

    public String getCustomerInfoJson() {

        return customerInfoJson;
    }

    public void setCustomerInfoJson(String customerInfoJson) {

        // The cached parsed object is dropped on the next line, so the next getCustomerInfo call
        // parses this new text.
        this.customerInfoJson = customerInfoJson;
        this.customerInfo = null;
    }

    public String getAccountName() {

        return accountName;
    }

    public void setAccountName(String accountName) {

        this.accountName = accountName;
    }

    public String getCryptKey() {

        return cryptKey;
    }

    public void setCryptKey(String cryptKey) {

        this.cryptKey = cryptKey;
    }

    public void encryptPassword(String clearPassword) {

        // A null clear password clears the stored ciphertext but keeps any existing crypt key.
        String encrypted = null;
        if (clearPassword != null) {
            Crypter c = new Crypter();
            // The key is generated only once per account, so encrypting a changed password reuses
            // the same key.
            if (getCryptKey() == null) {
                setCryptKey(c.generateHexKey());
            }
            encrypted = c.encrypt(clearPassword, getCryptKey());
        }
        setEncryptedPassword(encrypted);
    }

    public String getClearPassword() {

        Crypter c = new Crypter();
        // With no stored password this returns null instead of calling decrypt.
        if (getEncryptedPassword() == null) {
            return null;
        }
        return c.decrypt(getEncryptedPassword(), getCryptKey());

    }

    /**
     * Indicates if the user must be asked to enter his/her credentials in order to login
     */
    public boolean isUserInputRequired() {

        // True only when the auth key can no longer be reused and there is no stored password with
        // a number to log in again; a key set less than 15 minutes ago means no input is needed
        // even without saved credentials.
        return isAuthKeyExpired() && !isLoginDataAvailable();
    }


    /**
     * Returns whether the account is provided to try out the functionality
     */
    public boolean isTryOutAccount() {

        // The id values are compared, not Long references; an account not yet stored (null id) is
        // not the try-out account.
        return Long.valueOf(-2l).equals(getId());
    }

    /**
     * Whether the auth token is older than 15 minutes
     */
    public boolean isAuthKeyExpired() {

        // 15 minutes is 900000 ms. An account whose authKeyTs was never set holds 0, so it counts
        // as expired at any current time; with authKeyTs = T the key still counts as valid at T +
        // 900000 and expires from T + 900001 on.
        return getAuthKeyTs() + (1000 * 60 * 15) < System.currentTimeMillis();
    }

    /**
     * Updates the authentication token and also its timestamp
     */
    public void updateAuthKeyWithExpiration(String authKey) {

        this.authKey = authKey;
        // The timestamp is taken here, so the 15 minutes run from this call.
        this.authKeyTs = System.currentTimeMillis();
    }

    /**
     * Whether a stored password and a customer or card number are available
     */
    public boolean isLoginDataAvailable() {

        // Either number is enough; TextUtils.isEmpty treats null and an empty string alike.
        return !TextUtils.isEmpty(getEncryptedPassword())
                && (!TextUtils.isEmpty(getCustomerNr()) || !TextUtils.isEmpty(getCardNr()));
    }

    public CustomerInfo getCustomerInfo() {

        // The parsed object is cached. If parsing fails, the error is only printed: the result is
        // null if the parser could not be created, otherwise the partly filled CustomerInfo, which
        // then stays cached.
        if (customerInfo == null) {
            if (customerInfoJson == null) {
                return null;
            }

            JsonFactory factory = new JsonFactory();
            try {
                JsonParser jp = factory.createParser(new StringReader(
                                customerInfoJson));
                customerInfo = new CustomerInfo();
                customerInfo.parse(jp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return customerInfo;
    }

    public boolean isPinRegistered() {

        // Without customer info no card is known, so no PIN is registered.
        if (getCustomerInfo() == null) {
            return false;
        }
        // Card uids are collected into a set, and the result is true only when one of them equals
        // the fixed uid below.
        ArrayList<MembershipCard> cards = getCustomerInfo().getMembershipCards();
        Set<String> set = new HashSet<String>();
        for (MembershipCard card : cards) {
            set.add(card.getUid());
        }
        return set.contains("2944848");
    }

    /**
     * The first identifying field that is present on both accounts decides, and later fields are
     * not checked: two accounts with equal customer numbers but different non-null ids are not
     * equal. An empty customer or card number on this account is skipped. When no pair is present
     * the result is false, so an unsaved account without numbers is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) return true;
        if (!(o instanceof Account)) {
            return false;
        }

        Account account = (Account)o;
        if (getId() != null && account.getId() != null) {
            return getId().equals(account.getId());
        }
        if (getCustomerNr() != null && !getCustomerNr().isEmpty() && account.getCustomerNr() != null) {
            return getCustomerNr().equals(account.getCustomerNr());
        }
        if (getCardNr() != null && !getCardNr().isEmpty() && account.getCardNr() != null) {
            return getCardNr().equals(account.getCardNr());
        }
        if (getApiUID() != null && account.getApiUID() != null) {
            return getApiUID().equals(account.getApiUID());
        }

        return false;
    }

    @Override
    public int hashCode() {

        // equals may match on any one of id, customerNr, cardNr and apiUID while the others
        // differ, so none of them can go into the hash: all accounts share one.
        return 17;
    }

}

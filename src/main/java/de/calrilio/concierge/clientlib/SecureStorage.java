/*
 * Keeps string values in the shared preferences file "ConciergeCryptPref" as AES ciphertext in
 * uppercase hex. getRawKey makes a 256-bit key on first use and keeps it hex-encoded in the same
 * file under "ConciergeCryptKeyPref"; encrypt, decrypt, store and retrieve all fetch the key
 * through it. retrieve returns the default value only when the label is absent. md5 is a separate
 * helper that returns a lowercase hex digest.
 */
package de.calrilio.concierge.clientlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class SecureStorage {
    /**
     * Null input gives null; otherwise the 16-byte digest of the UTF-8 bytes becomes 32 lowercase
     * hex characters.
     */
    public static String md5(String s) {
        if (s == null ) return null;

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return null;
        }


        byte[] data  = null;
        try {
            data = s.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        messageDigest.update(data, 0, data.length);
        byte[] result = messageDigest.digest();

        return toHex(result).toLowerCase(Locale.ENGLISH);
    }

    /**
     * UTF-8 bytes go through AES under the stored key and are returned as uppercase hex, the form
     * store saves.
     */
    static String encrypt(Context context, String data) {
        byte[] rawData = null;
        byte[] encryptedData =  null;

        try {
            rawData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        encryptedData = encrypt(getRawKey(context), rawData);

        return toHex(encryptedData);
    }

    /**
     * Undoes encrypt: the hex string becomes bytes, which are deciphered with the same stored key.
     */
    static String decrypt(Context context, String enryptedData) {
        byte[] encryptedData = toByte(enryptedData);

        return new String(decrypt(getRawKey(context), encryptedData));
    }

    @SuppressLint("CommitPrefEdits")
    static void store(Context context, String label, String content) {
        String res = encrypt(context, content);

        SharedPreferences pref = context.getSharedPreferences("ConciergeCryptPref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(label, res);
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    static void remove(Context context, String label) {
        SharedPreferences pref = context.getSharedPreferences("ConciergeCryptPref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(label);
        editor.commit();
    }

    static String retrieve(Context context, String label) {
        return retrieve(context, label, null);
    }

    /**
     * A value that is present is always passed through decrypt; the default is returned only when
     * the label was never stored or has been removed.
     */
    static String retrieve(Context context, String label, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("ConciergeCryptPref", 0);
        String encryptedData = pref.getString(label, null);

        if (encryptedData == null) {
            return defaultValue;
        }

        return decrypt(context, encryptedData);
    }

    /**
     * The first call generates a key and saves it, and later calls parse the saved hex back, so
     * every value is encrypted and decrypted under the same key. Returns null if no AES key
     * generator is available.
     */
    private static byte[] getRawKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ConciergeCryptPref", 0);

        String res = pref.getString("ConciergeCryptKeyPref", null);

        if (res == null) {
            SecretKey key = null;
            try {
                key = generateKey();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
            byte[] raw = key.getEncoded();
            SharedPreferences.Editor editor = pref.edit();
            String hexNum = toHex(raw);

            editor.putString("ConciergeCryptKeyPref", hexNum);
            editor.commit();
            return raw;

        } else {
            byte[] key = toByte(res);
            return key;
        }
    }

    /**
     * A fresh SecureRandom seeds the generator, so each new key is 256 random bits.
     */
    private static SecretKey generateKey() throws NoSuchAlgorithmException {
        SecureRandom sr = new SecureRandom();
        KeyGenerator kGen = KeyGenerator.getInstance("AES");
        kGen.init(256, sr);
        SecretKey key = kGen.generateKey();
        return key;
    }

    /**
     * The transformation "AES" uses the provider's default mode and padding, and decrypt below
     * uses the same, so the two stay compatible.
     */
    private static byte[] encrypt(byte[] keyData, byte[] clear) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] result = cipher.doFinal(clear);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return clear;
        }
    }

    private static byte[] decrypt(byte[] keyData, byte[] encrypted)  {
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return encrypted;
        }
    }

    /**
     * Reads two hex characters per byte, and an odd trailing character is ignored; "7F80" gives
     * {0x7F, -128}, because 0x80 is 128 and byteValue wraps it.
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        }
        return result;
    }

    /**
     * A null array gives an empty string; each byte adds two characters.
     */
    private static String toHex(byte[] buf) {
        if (buf == null) return "";

        StringBuffer result = new StringBuffer(2*buf.length);

        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * The high nibble comes before the low one, and masking with 0x0f after the shift keeps
     * negative bytes in range: -1 (0xFF) gives "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {

        final String HEX = "0123456789ABCDEF";
        sb.append(HEX.charAt((b>>4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}

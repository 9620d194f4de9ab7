/*
 * Encrypts and decrypts strings with AES in CBC mode under a key passed as hex, and generateHexKey
 * makes such keys. encrypt draws a fresh IV from the shared SecureRandom, puts it in front of the
 * ciphertext and hex-encodes both together. decrypt reads the first 16 bytes back as the IV.
 * Provider failures and wrong keys reach the caller as IllegalStateException.
 */
package de.fenvonia.flinkster.api;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of a stored password with a key given as hex string. The encrypted text is the
 * hex string of a random IV followed by the AES/CBC ciphertext.
 */
public class Crypter {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes, the AES block size, which is the IV length CBC requires.
     */
    private static final int IV_LENGTH = 16;

    private final SecureRandom random = new SecureRandom();

    /**
     * @return a new random 256 bit AES key as 64 hex characters
     */
    public String generateHexKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256, random);
            return toHex(keyGenerator.generateKey().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES not available", e);
        }
    }

    public String encrypt(String clear, String hexKey) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Because a new IV is drawn on every call, encrypting the same text twice under one
            // key gives different hex strings.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toBytes(hexKey), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8));

            // Length example: a 5-byte text is padded to one 16-byte block, so the result holds 16
            // + 16 = 32 bytes, which is 64 hex characters.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return toHex(result);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    public String decrypt(String encrypted, String hexKey) {
        try {
            byte[] data = toBytes(encrypted);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(toBytes(hexKey), "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            // A wrong key usually breaks the padding check, and that BadPaddingException is turned
            // into the IllegalStateException below.
            byte[] clear = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(clear, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("decryption failed", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // The high nibble comes first, then the low one, in lowercase digits. Masking with
            // 0x0f strips the sign extension, so byte -1 (0xff) becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString();
    }

    private static byte[] toBytes(String hex) {
        // Every two characters make one byte, so 64 hex characters give a 32-byte key (AES-256).
        // With an odd length the last character is ignored, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

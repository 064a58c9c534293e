/*
 * Turns strings into Base64 text and back with AES under a fixed 16-byte key, using the provider's
 * default mode and padding for "AES". Both directions convert through the platform default
 * charset, so text only round-trips when both sides share that charset.
 */
package com.dralevia.robotopia.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final byte[] keyBytes = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '1'};

    public static String decrypt(String value) throws Exception {
        Key key = createKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        final byte[] decode = com.badlogic.gdx.utils.Base64Coder.decodeLines(value);

        // Input that decodes to no bytes returns an empty string without reaching doFinal.
        if (decode.length == 0) {
            return "";
        }

        final byte[] decrypted = cipher.doFinal(decode);
        return new String(decrypted);
    }

    public static String encryptBytes(byte[] data) throws Exception {
        Key key = createKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedBytes = cipher.doFinal(data);
        return com.badlogic.gdx.utils.Base64Coder.encodeLines(encryptedBytes);
    }

    public static String encrypt(String data) throws Exception {
        return encryptBytes(data.getBytes());
    }

    private static Key createKey() throws Exception {
        Key key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }
}

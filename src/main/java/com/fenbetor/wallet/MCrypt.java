/*
 * Turns hex text from the server back into plaintext bytes with AES in CBC mode. The key and IV
 * are fixed when the object is built from string resources.
 */
package com.fenbetor.wallet;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the values the server sends: hex text of AES/CBC/PKCS5Padding under the app's key and IV
 * (res/values, mcrypt_key and mcrypt_iv).
 */
public class MCrypt {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt(Context context) {
        // The key and IV are the resource strings' default-charset bytes. They must come to 16, 24
        // or 32 bytes and 16 bytes respectively, or cipher init throws.
        keySpec = new SecretKeySpec(context.getString(R.string.mcrypt_key).getBytes(), "AES");
        ivSpec = new IvParameterSpec(context.getString(R.string.mcrypt_iv).getBytes());
    }

    public byte[] decrypt(String text) throws Exception {
        // A fresh Cipher is made per call, so no cipher state is carried from one decrypt to the
        // next.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(text));
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex digits make one byte and an odd last digit is dropped, so "0a1f" gives {10, 31}.
        // A non-hex pair throws NumberFormatException out of decrypt.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

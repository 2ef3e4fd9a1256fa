/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64.
 */
package com.jalraria.doctor.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptUtils {

    public static String encryptAes(String strMi, String strKey) throws Exception {
        // The key string's bytes in the platform default charset become the raw AES key, so they
        // must total 16, 24 or 32 bytes or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(strKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); //算法/模式/补码方式
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(strMi.getBytes());
        // Base64.DEFAULT breaks long output into lines; removing the line separator joins it into
        // one line.
        return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll(System.getProperty
                ("line.separator"), "");
    }
}

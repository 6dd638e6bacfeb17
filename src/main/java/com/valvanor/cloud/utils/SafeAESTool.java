// Reversible local id for a local file path (AES), so pages see an id, never the path.
package com.valvanor.cloud.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class SafeAESTool {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "ccplusLocalFile!".getBytes(StandardCharsets.UTF_8);
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * @return the URL-safe id of the path, or null if it can't be made
     */
    public static String encrypt(String path) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(path.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * @return the path of an id made by encrypt, or null if it is no such id
     */
    public static String decrypt(String id) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(id, FLAGS)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }
}

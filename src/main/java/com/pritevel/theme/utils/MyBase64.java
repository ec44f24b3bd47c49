/*
 * Base64 helpers that pass straight to android.util.Base64.
 */
package com.pritevel.theme.utils;

import android.util.Base64;

/**
 * Plain standard Base64, handed on to android.util.Base64.
 */
public class MyBase64 {

    public static byte[] decode(String s) {
        // DEFAULT accepts input that contains line breaks; malformed input throws
        // IllegalArgumentException.
        return Base64.decode(s, Base64.DEFAULT);
    }

    /**
     * Encodes on one line, without line breaks.
     */
    public static String encodeBytes(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }
}

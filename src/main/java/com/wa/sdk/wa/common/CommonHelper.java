package com.wa.sdk.wa.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CommonHelper {

    public static void prepare(String... args) {
        // the native helper needs no set-up on this build
    }

    /** initialPassword from the server: Base64 of the password bytes XOR the user id bytes */
    public static String decrypt(String key, String cipherText) {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length && k.length > 0; i++) data[i] ^= k[i % k.length];
        return new String(data, StandardCharsets.UTF_8);
    }
}

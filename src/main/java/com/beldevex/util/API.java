/*
 * Encodes a string's UTF-8 bytes as Base64 on a single line; NO_WRAP leaves out the line breaks
 * that Base64.DEFAULT would insert every 76 characters.
 */
package com.beldevex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The base of every API request: Gson turns it into the JSON object that each call adds its method_name and
 * parameters to, and the request sends that JSON Base64-encoded in the "data" form field.
 */
public class API {

    public static String toBase64(String input) {
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

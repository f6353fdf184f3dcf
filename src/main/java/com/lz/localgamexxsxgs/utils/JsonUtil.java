/*
 * Reads an int from JSON, falling back to defValue when the key is missing or its value cannot be
 * read as a number.
 */
package com.lz.localgamexxsxgs.utils;

import org.json.JSONObject;

public class JsonUtil {

    public static int getIntInJson(JSONObject jsonObject, String key, int defValue) {
        return jsonObject.optInt(key, defValue);
    }
}

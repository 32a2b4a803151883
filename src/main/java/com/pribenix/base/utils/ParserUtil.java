/*
 * Deserializes a JSON string into the given class with a fresh Gson, logging and returning null if
 * parsing throws.
 */
package com.pribenix.base.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * 解析帮助类
 */
public class ParserUtil {

    private static final String TAG = "ParserUtil";


    /**
     * 解析Json字符串
     */
    public static synchronized <T> T parseJson(String jsonData, Class<?> pojo) {
        try {
            Gson gson = new Gson();
            // The cast is unchecked, so a T that differs from pojo fails at the caller's
            // assignment.
            return (T) gson.fromJson(jsonData, pojo);
        } catch (Exception e) {
            Log.e(TAG, "parseJson failed for " + pojo, e);
        }
        return null;
    }
}

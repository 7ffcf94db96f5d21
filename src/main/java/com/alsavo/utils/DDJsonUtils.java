/*
 * JSON parsing helpers that return null instead of throwing. One Gson instance is shared by all
 * calls.
 */
package com.alsavo.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

public class DDJsonUtils {
    private static final Gson gson = new Gson();

    /** key对应值的文本, 没有或不是json时为null */
    public static String parseJsonBykey(String json, String key) {
        try {
            return parseJsonBykey(new JSONObject(json), key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String parseJsonBykey(JSONObject obj, String key) {
        Object value = obj.opt(key);
        // A JSON null counts as missing. Numbers, booleans and nested objects come back as their
        // toString text.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
        try {
            // The parameterized type keeps the element class, so entries are built as cls, not as
            // generic maps.
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}

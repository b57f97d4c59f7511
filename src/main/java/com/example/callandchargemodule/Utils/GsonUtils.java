/*
 * Converts between JSON text and objects with Gson. Both parseJson overloads, one taking a
 * TypeToken for generic types and one a Class, first replace every "" in the text with null, so
 * {"name":""} becomes {"name":null} and the field ends up null. Null input or a syntax error
 * returns null. The TypeToken form logs the error message.
 */
package com.example.callandchargemodule.Utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {

    public static <T> T parseJson(String json, TypeToken<T> token) {
        if (json == null) {
            return null;
        }

        // 空字符串替换为 null
        json = json.replaceAll("\"\"", "null");
        Gson gson = new GsonBuilder().serializeNulls().create();
        T data = null;

        try {
            data = gson.fromJson(json, token.getType());
        } catch (JsonSyntaxException exception) {

            Log.e(GsonUtils.class.getSimpleName(), exception.getMessage());
        }

        return data;
    }

    public static <T> T parseJson(String json, Class<T> token) {
        if (json == null) {
            return null;
        }

        // 空字符串替换为 null
        json = json.replaceAll("\"\"", "null");
        Gson gson = new GsonBuilder().serializeNulls().create();
        T data = null;

        try {
            data = gson.fromJson(json, token);
        } catch (JsonSyntaxException exception) {
            System.out.println("Test Point");
        }

        return data;
    }

    public static String objectToJson(Object json) {
        // Only fields marked with @Expose are written, and null fields are written as null.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        return gson.toJson(json);
    }
}

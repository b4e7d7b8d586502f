/*
 * Converts between JSON text and Java objects with Gson, covering single objects, typed lists, and
 * a list of strings written back to text. Some methods reuse the static gson field and others
 * build a new Gson per call. All use default settings, so the results match either way. The list
 * readers differ on bad input: parseJsonList swallows errors, parseJsonArray throws them, and
 * fromJsonList passes the whole text to Gson.
 */
package com.solvotro.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class JsonHelper {
    /**
     * Default Gson shared by the static methods that don't build their own. A Gson instance can be
     * used from several threads at once.
     */
    private static Gson gson = new Gson();

    /**
     * Builds a new Gson for each call. A null, empty or type-mismatched json follows Gson's own
     * behaviour, with nothing caught here.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }


    /**
     * 解析对象
     * @param msg
     */
    public static <T> List<T> parseJsonList(String msg, Class<T> tClass) {
        // Any exception, from a malformed or non-array msg or a bad element, is swallowed. The
        // caller gets the elements converted before the failure, possibly none.
        List<T> tList = new ArrayList<>();
        Gson gson;
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(msg).getAsJsonArray();
            // A JSON null element is added as null, not skipped. For [1,"x"] with Integer, the
            // second element throws, so the result is [1].
            for (JsonElement jsonElement : array) {
                gson = new Gson();
                tList.add(gson.fromJson(jsonElement, tClass));
            }
        } catch (Exception e) {
        }

        return tList;
    }


    public static boolean isJsonObject(String msg) {
        if(msg==null){
            return false;
        }
        // This makes "{" alone false, even though it starts and ends with a brace.
        if(msg.length()<2){
            return false;
        }
        // Only the first and last characters are checked. The content is never parsed, and leading
        // or trailing whitespace gives false.
        return msg.startsWith("{") && msg.endsWith("}");
    }


    public static <T> List<T> parseJsonArray(String json,Class<T> type){
        Gson gson=new Gson();
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Unlike parseJsonList, parse and conversion errors reach the caller.
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (JsonElement item : array) {
            T ret = gson.fromJson(item, type);
            list.add(ret);
        }
        return list;
    }
    public static String listToJson(List<String> list) {
        // A null or empty list gives an empty string, not "[]".
        if (list == null || list.size() == 0) {
            return "";
        }
        // The anonymous subclass records List<String> as a full generic type. A list of "a" and
        // "b" is written as the text ["a","b"].
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        String json = new Gson().toJson(list, listType);
        return json;
    }


    public static String mapToJson(Map map) {
        return gson.toJson(map);
    }

    /**
     * Serializes by the runtime class of object. A null object gives the text "null", and
     * mapToJson does the same for a null map.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }


    /**
     * For clazz Foo the type is ArrayList<Foo>, so elements become Foo objects rather than maps. A
     * null or empty json gives null, not an empty list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // T is erased at runtime, so the element class is passed in for Gson to build each element.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }


    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonListType(String json, Type type)
            throws JSONException {
        return gson.fromJson(json, type);
    }


    @SuppressWarnings("unchecked")
    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }


}

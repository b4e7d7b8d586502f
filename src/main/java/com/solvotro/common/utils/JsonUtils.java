/*
 * Thin Gson wrappers that turn JSON text into objects, arrays or lists, and objects back into
 * JSON. Most methods build a new Gson per call; only fromJsonList uses the shared static instance.
 */
package com.solvotro.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

    public static Gson gson =new Gson();

    /**
     * 封装后的泛型方法,依赖类完成
     */
    public static <T> T fromJson(String json, Class<T> classOfT)
    {
        T gsonObject = new Gson().fromJson(json, classOfT);
        return  gsonObject;
    }

    /**
     * 封装后的泛型方法,依赖Type
     */
    public static <T> T fromJsonWithType(String json, Type typeOfT)
    {
        T gsonObject = new Gson().fromJson(json, typeOfT);
        return  gsonObject;
    }

    /**
     * 解决泛型类型擦除问题
     * @param json json字符串
     * @param classOfT 泛型数组型
     * @param <T> 元素类型
     * @return 解析后的列表
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> classOfT)
    {
        T[] gsonObject = new Gson().fromJson(json, classOfT);
        // Arrays.asList wraps the parsed array, so the list has a fixed size and add or remove
        // throw UnsupportedOperationException.
        return Arrays.asList(gsonObject);
    }

    /**
     * 处理JSONArray，解析失败时返回已解析的部分
     * @param json json数组字符串
     * @param cls 元素类型
     * @param <T> 元素类型
     * @return 解析后的列表
     */
    public static <T>  List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            // Each element is converted separately. When one fails, the elements before it stay in
            // the returned list and the rest are dropped. Text that is not a JSON array gives an
            // empty list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for(final JsonElement elem : array){
                list.add(gson.fromJson(elem, cls));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static String toJson(Object obj)
    {
        String gsonString = new Gson().toJson(obj);
        return gsonString;
    }
}

/*
 * Parses a JSON array string into a typed list, using Gson to convert each array element on its
 * own into the requested class.
 */
package com.jalraria.doctor.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static <T> List<T> parseList(String data,Class<T> clazz){
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(data).getAsJsonArray();
            for (JsonElement element: array) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

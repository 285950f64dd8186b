// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson helpers: a JSON array to a list of beans, and a JSON object to one bean.
 */
public class ArrayGson {
    private final Gson mGson = new Gson();

    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(mGson.fromJson(element, cls));
        }
        return list;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }
}

package com.brarevik.dialerfilter.json.jsonparse;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class JsonParseUtil {

    /**
     * The top-level pairs of a JSON object in their JSON order, each value as text (an object or
     * array as its JSON text, a JSON null as null). Text that is not a JSON object gives an empty
     * map.
     */
    public LinkedHashMap<String, String> getJsonKeyValueList(String json) {
        LinkedHashMap<String, String> keyValueList = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                keyValueList.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (Exception e) {
            Timber.e("getJsonKeyValueList: %s", e.getMessage());
        }
        return keyValueList;
    }
}

package com.brarevik.dialerfilter.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Gson mapping of the app's JSON. Field names are used as they are, dates are "dd-MM-yyyy
 * HH:mm:ss" (as UserService stores them) and nulls are written. The parsers return null instead of
 * throwing: for a missing key, a JSON null, null text or text that does not fit the type.
 */
public class JSONUtil {

    /**
     * prettyPrint only adds line breaks and indentation.
     */
    public static Gson getGson(boolean prettyPrint) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls().
                disableHtmlEscaping().
                setDateFormat("dd-MM-yyyy HH:mm:ss");
        if (prettyPrint) {
            gsonBuilder.setPrettyPrinting();
        }
        return gsonBuilder.create();
    }

    public static String jsonify(Object obj, boolean prettyPrint) {
        return getGson(prettyPrint).toJson(obj);
    }

    /**
     * Maps the value under key of the top-level object.
     */
    public static <T> T parseJsonObject(String key, Class<T> type, String json) {
        try {
            return getGson(false).fromJson(member(key, json), type);
        } catch (Exception e) {
            Timber.e("parseJsonObject %s: %s", key, e.getMessage());
            return null;
        }
    }

    /**
     * Maps the whole text.
     */
    public static <T> T parseJsonObject(Class<T> type, String json) {
        try {
            return getGson(false).fromJson(json, type);
        } catch (Exception e) {
            Timber.e("parseJsonObject %s: %s", type, e.getMessage());
            return null;
        }
    }

    /**
     * Maps the array under key of the top-level object to a new list.
     */
    public static <T> ArrayList<T> parseJsonArrayList(String key, Class<T> type, String json) {
        try {
            return getGson(false).fromJson(member(key, json), TypeToken.getParameterized(ArrayList.class, type).getType());
        } catch (Exception e) {
            Timber.e("parseJsonArrayList %s: %s", key, e.getMessage());
            return null;
        }
    }

    /**
     * Maps a JSON array of strings, e.g. ["A","B"], the text jsonify writes for a list.
     */
    public static ArrayList<String> parseJsonArrayList(String jsonArrayText) {
        try {
            return getGson(false).fromJson(jsonArrayText, new TypeToken<ArrayList<String>>() {}.getType());
        } catch (Exception e) {
            Timber.e("parseJsonArrayList: %s", e.getMessage());
            return null;
        }
    }

    /**
     * Maps the value under key of the top-level object, e.g. "ResponseCode" as Integer.
     */
    public static <T> T quickParse(String key, String json, Class<T> type) {
        return parseJsonObject(key, type, json);
    }

    /**
     * The value under key of the top-level object as text: a string or number as it is, an object
     * or array as its JSON text, null when the key is missing or its value is null.
     */
    public static String quickParsing(String key, String json) {
        try {
            JsonElement value = member(key, json);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            Timber.e("quickParsing %s: %s", key, e.getMessage());
            return null;
        }
    }

    private static JsonElement member(String key, String json) {
        return JsonParser.parseString(json).getAsJsonObject().get(key);
    }
}

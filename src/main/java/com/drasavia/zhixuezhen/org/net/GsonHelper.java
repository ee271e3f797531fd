/*
 * Puts one shared Gson instance behind static methods for converting between JSON and objects, and
 * adds two helpers that re-print JSON through Chuck's JsonConvertor. Each fromJson and toJson
 * overload just forwards to that instance, so every caller gets Gson's default settings. The
 * formatting helpers parse the text with JsonParser first and catch failures instead of throwing.
 */
package com.drasavia.zhixuezhen.org.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonHelper {
    /**
     * The holder idiom builds the Gson instance on the first call to getGson, and class
     * initialization ensures it is built once even across threads.
     */
    private static class GsonHolder{
        private static Gson gson = new Gson();
    }

    private static Gson getGson(){
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
       return getGson().fromJson(json,classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT){
        return getGson().fromJson(json,typeOfT);
    }

    public static <T> T fromJson(JsonReader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(json,typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return getGson().fromJson(json,classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(json,typeOfT);
    }

    public static String toJson(Object src){
        return getGson().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc){
        return getGson().toJson(src,typeOfSrc);
    }

    public static String formatJson(String json) {
        try {
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(json);
            return JsonConvertor.getInstance().toJson(je);
        } catch (Exception e) {
            // Input that cannot be parsed or converted is handed back unchanged.
            return json;
        }
    }

    public static String toPrettyJson(Object obj) {
        try {
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(toJson(obj));
            return JsonConvertor.getInstance().toJson(je);
        } catch (Exception e) {
            // Unlike formatJson, a failure here yields the exception message rather than the
            // input, so the result is not necessarily JSON.
            return e.getMessage();
        }
    }
}

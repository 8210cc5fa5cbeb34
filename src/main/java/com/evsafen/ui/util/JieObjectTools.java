package com.evsafen.ui.util;

import com.google.gson.Gson;

public class JieObjectTools {

    private static final Gson gson = new Gson();

    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    public static String objectToJSON(Object o) {
        return gson.toJson(o);
    }

    public static <T> T JSONToObject(String json, Class<T> c) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, c);
    }
}

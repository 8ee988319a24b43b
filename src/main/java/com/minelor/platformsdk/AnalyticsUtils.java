package com.minelor.platformsdk;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

    /**
     * Copies the map with every value as its string; a null map gives an empty one.
     */
    public static HashMap<String, String> convertToStringMap(Map<String, Object> params) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}

/*
 * Parses a response body once, in the constructor. It records whether "code" could be read and
 * keeps "data" as nested maps and lists built by plain. Callers check isSuccess, read fields with
 * getValue, and turn a list field into beans with convertList.
 */
package com.zennomex.zennomex.common.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One server answer {"code": 0, "msg": "...", "data": {...}}. Values come out as plain Java
 * values: Map, List, String, Boolean, and whole numbers stay whole (Integer or Long).
 */
public class ResultInfo {

    private boolean parsed;
    private int code;
    private Map<String, Object> data;

    /**
     * A null or unparsable body gives an answer that is not a success.
     */
    ResultInfo(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // getInt throws when "code" is missing or not a number, so such a body lands in the
            // catch and is never a success.
            code = json.getInt("code");
            // A missing "data" leaves data null. A "data" that is an array or a string fails the
            // cast to Map, so the whole answer is not a success.
            data = (Map<String, Object>) plain(json.opt("data"));
            parsed = true;
        } catch (Exception e) {
            parsed = false;
        }
    }

    public boolean isSuccess() {
        return parsed && code == 0;
    }

    public Object getValue(String key) {
        // With no data, every key gives null.
        return data == null ? null : data.get(key);
    }

    /**
     * Keeps the list order, with one converted item per element. A null list throws.
     */
    public static <T> List<T> convertList(List<?> list, MapConverter<T> converter) {
        List<T> result = new ArrayList<T>();
        for (Object item : list) {
            result.add(converter.convert(item));
        }
        return result;
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so callers test for null instead of JSONObject.NULL. Other
        // values pass through as org.json read them.
        return value == JSONObject.NULL ? null : value;
    }
}

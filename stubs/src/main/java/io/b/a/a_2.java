// Stands in for Jolyglot's GsonSpeaker (the JSON speaker that RxCache persists with); hands on to Gson.
package io.b.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class a_2 {

    private final Gson gson = new Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}

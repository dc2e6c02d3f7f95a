package com.e.asynchttp;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters, sent form-encoded. A null key or value is left out; a key set twice keeps
 * the last value.
 */
public class o {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void h(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    UrlEncodedFormEntity entity() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return new UrlEncodedFormEntity(pairs, Charset.forName("UTF-8"));
    }
}

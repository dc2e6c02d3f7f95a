/*
 * Wrapper around org.json's JSONObject that absorbs errors instead of throwing. If the constructor
 * is given text that fails to parse, it prints the error and keeps an empty object. getString
 * returns the trimmed value for a key, or null when the key is missing or any exception occurs.
 */
package com.zennomex.zennomex.common.bean;

import org.json.JSONObject;

public class JSONObjectBean {
    private JSONObject object = new JSONObject(); //Json的解析类对象

    public JSONObjectBean() {
    }

    public JSONObjectBean(String JsonString) {//传入的JSON格式文本
        try {
            object = new JSONObject(JsonString); //初始化解析对象

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取String
     *
     * @param tag 键名
     * @return String
     */
    public String getString(String tag) {
        String val = null;
        try {
            Object innerObject = object.getString(tag);
            if (innerObject != null) {
                val = innerObject.toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;

    }
}

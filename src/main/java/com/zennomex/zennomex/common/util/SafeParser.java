package com.zennomex.zennomex.common.util;

/**
 * Reads loosely typed values (as they come out of a parsed server answer) without throwing.
 */
public class SafeParser {

    public static String toStringOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : parseInt(value.toString(), defaultValue);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}

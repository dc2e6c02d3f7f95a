package com.e.asynchttp;

public class s {

    /**
     * Returns value; a null value throws IllegalArgumentException naming it.
     */
    public static <T> T f(T value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " should not be null!");
        }
        return value;
    }
}

package com.zennomex.zennomex.common.net;

/**
 * Turns one plain value of a server answer (usually a Map) into a bean.
 */
public interface MapConverter<T> {
    T convert(Object source);
}

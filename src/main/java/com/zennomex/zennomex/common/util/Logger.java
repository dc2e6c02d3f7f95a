package com.zennomex.zennomex.common.util;

/**
 * App log lines, handed on to the logging library that BaseApplication sets up (silent in release
 * builds).
 */
public class Logger {

    public static void log(String message) {
        com.orhanobut.logger.Logger.d(message);
    }

    public static void info(String message) {
        com.orhanobut.logger.Logger.i(message);
    }

    public static void error(String message) {
        com.orhanobut.logger.Logger.e(message);
    }
}

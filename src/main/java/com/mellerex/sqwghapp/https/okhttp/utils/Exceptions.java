/*
 * Always throws IllegalArgumentException with a String.format-built message; never returns
 * normally.
 */
package com.mellerex.sqwghapp.https.okhttp.utils;

public class Exceptions {

    public static void illegalArgument(String message, Object... args) {
        throw new IllegalArgumentException(String.format(message, args));
    }
}

/*
 * Process-wide log of calls that reached the shadowed engine and native methods. The shadow
 * classes in this package append to it through record, and tests query it with received or by
 * streaming calls.
 */
package com.jalriria.shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What reached the game engine's native methods, as "method(arg, arg)" in call order.
 */
public final class Engine {
    /**
     * Static, so it is shared by every shadow and every test in the same process.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private Engine() {}

    static void record(String method, Object... args) {
        // deepToString prints nested arrays by their contents, and the outer brackets are then cut
        // off. For example, ("f", 1, "a") becomes "[1, a]" and then "f(1, a)", while a call with
        // no arguments becomes "f()".
        String text = Arrays.deepToString(args);
        calls.add(method + "(" + text.substring(1, text.length() - 1) + ")");
    }

    public static boolean received(String call) {
        // Holds the list's own lock for the lookup, the same lock that the list's add uses.
        synchronized (calls) {
            return calls.contains(call);
        }
    }
}

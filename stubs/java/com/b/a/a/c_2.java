// Stand-in for the JavaScript evaluator library's result callback (com.b.a.a.c_2, not served).
package com.b.a.a;

public interface c_2 {
    /** The script's result as a string, delivered on the main thread. */
    void a(String result);
}

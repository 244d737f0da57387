// Stand-in for the JsEvaluator library's result callback (com.evgenii.jsevaluator.interfaces, not served).
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    /** The script's result as a string, delivered on the main thread. */
    void onResult(String result);
}

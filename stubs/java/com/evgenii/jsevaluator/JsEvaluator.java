// Stand-in for the JsEvaluator library (com.evgenii.jsevaluator, not served): the script is run by
// Mozilla Rhino on a background thread and the value of its last statement goes back to the callback
// on the main thread.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JsEvaluator {
    private final Handler handler;

    public JsEvaluator(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public void evaluate(final String script, final JsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = resultOf(script);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    static String resultOf(String script) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            // interpreted mode: no class generation, as on a device; the safe scope gives the script no Java access
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initSafeStandardObjects();
            Object value = cx.evaluateString(scope, script, "script", 1, null);
            if (value == null || value instanceof Undefined) {
                return "";
            }
            return org.mozilla.javascript.Context.toString(value);
        } catch (RhinoException e) {
            return e.getMessage();
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}

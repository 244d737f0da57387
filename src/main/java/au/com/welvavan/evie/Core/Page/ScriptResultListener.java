/*
 * Carries a JavaScript evaluator's result back to the ScriptPage that created this listener for
 * its evaluate call.
 */
package au.com.welvavan.evie.Core.Page;

import com.evgenii.jsevaluator.interfaces.JsCallback;

/**
 * Forwards the script output string to ScriptPage.showScriptOutput.
 */
class ScriptResultListener implements JsCallback {

    final ScriptPage page;

    ScriptResultListener(ScriptPage page) {
        this.page = page;
    }


    @Override
    public void onResult(String output) {
        page.showScriptOutput(output);
    }
}

package au.com.welvavan.evie.Core.Page;

import com.b.a.a.c_2;

/**
 * Forwards the script output string to ScriptPage.loadScript.
 */
class ScriptResultListener implements c_2 {

    final ScriptPage page;

    ScriptResultListener(ScriptPage page) {
        this.page = page;
    }


    @Override
    public void a(String output) {
        page.loadScript(output);
    }
}

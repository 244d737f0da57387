/*
 * Holds one session parsed by InteractiveSessionsPage.loadSessions. As an ItemHost it reports its
 * parent module id and the fixed template id 22, which the page uses to look up texts.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.content.ItemHost;

class InteractiveSessionItem implements ItemHost {

    public int parentModuleId;
    public int sessionId;
    /**
     * Values 0 to 4 pick the bucket in loadSessions and the click action in onClick. Any other
     * value is parsed but never shown.
     */
    public int status;

    final InteractiveSessionsPage page;

    InteractiveSessionItem(InteractiveSessionsPage page) {
        this.page = page;
    }

    @Override
    public int getModuleId() {
        return parentModuleId;
    }

    @Override
    public int getTemplateId() {
        return 22;
    }
}

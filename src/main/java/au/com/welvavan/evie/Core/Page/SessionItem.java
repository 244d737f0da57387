/*
 * Holds one session from the sessions response and acts as an item host of template 22 under its
 * parent module id, so item and text lookups work on it.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.content.ItemHost;

class SessionItem implements ItemHost {

    public int parentModuleId;
    public int sessionId;
    public int status;

    final SessionListPage outer;

    SessionItem(SessionListPage outer) {
        this.outer = outer;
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

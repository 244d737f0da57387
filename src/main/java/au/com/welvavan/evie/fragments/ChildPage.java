package au.com.welvavan.evie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.Page.SessionDetailPage;
import au.com.welvavan.evie.Models.AppConfig;

/**
 * A module's page opened from a scanned code ("sm~code~layout"): the module, shown with the named
 * layout (a template id). Without a usable layout the module's own template's layout is used.
 */
public class ChildPage extends SessionDetailPage {

    private String layoutName = "";

    public void setPageId(int pageId) {
        setModuleId(pageId);
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName == null ? "" : layoutName.trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (template == null) {
            ModuleInfo layout = null;
            try {
                layout = DocumentRouter.loadLayout(getActivity(), Integer.parseInt(layoutName));
            } catch (NumberFormatException e) {
                // not a template id
            }
            if (layout == null) {
                layout = DocumentRouter.loadLayout(getActivity(), ownTemplateId());
            }
            setLayout(layout != null ? layout : DocumentRouter.newDefaultLayout(), moduleId);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private int ownTemplateId() {
        for (AppConfig.Module module : AppConfig.getInstance(getActivity()).getModules()) {
            if (module.moduleId == moduleId) {
                return module.templateId;
            }
        }
        return 0;
    }
}

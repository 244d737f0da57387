package au.com.welvavan.evie.screens;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.PhoneUI.VideoActivity;
import au.com.welvavan.evie.SharedUI.PdfViewerActivity;

/**
 * A template-10 document shown inside the app (document types 2 and 3): its title and a row that
 * opens it, type 2 in the video player and type 3 in the PDF viewer. The document opens by itself
 * the first time the page is shown.
 */
public class DocumentScreen extends ScrollingDetailFragment implements View.OnClickListener {

    private boolean opened = false;

    /** The document module; call before the page is shown. */
    public void setItem(ListItem item) {
        ModuleInfo layout = DocumentRouter.newDefaultLayout();
        // The default layout's subheader shows field 1, the document's title.
        layout.templateId = item.getTemplateId();
        setLayout(layout, item.getModuleId());
    }

    @Override
    public void populateLayout(RelativeLayout host) {
        super.populateLayout(host);
        AppConfig config = AppConfig.getInstance(getActivity());
        boolean video = config.getInt(getTemplateId(), moduleId, 42) == 2;
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();
        builder.addButton(getActivity().getLayoutInflater(), video ? "Play video" : "View document", 0,
                video ? "bi_13.png" : "bi_0.png", this);
        builder.finish();
        if (!opened) {
            opened = true;
            onClick(null);
        }
    }

    @Override
    public void onClick(View v) {
        AppConfig config = AppConfig.getInstance(getActivity());
        Intent intent;
        if (config.getInt(getTemplateId(), moduleId, 42) == 2) {
            // The player reads the file name (field 43) of the module it is given.
            intent = new Intent(getActivity(), VideoActivity.class);
            intent.putExtra("K10", moduleId);
        } else {
            // Field 43 is a full address or a name on the project's file server.
            String path = config.getText(getTemplateId(), moduleId, 43).trim();
            intent = new Intent(getActivity(), PdfViewerActivity.class);
            intent.putExtra("pdfAddress", path.contains("://") ? path : config.getFileBaseUrl() + path);
        }
        startActivity(intent);
    }
}

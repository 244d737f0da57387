/*
 * Builds a scrolling detail page for one content item. populateLayout creates a ContentBuilder and
 * adds the action-bar header view when createActionBar returns one. populateSections then walks
 * the template's sections and turns each row into headings, text, lists, actions, spacers or
 * schedules by its kind and format. For template 22, a lone child of kind 550 first gets an
 * interactive session button, cached under key 550 and flagged on the builder. On reuse, the page
 * re-reads its stored record and tints the notes icon when notes exist.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.TemplateRow;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;

public class SessionDetailPage extends ScrollingDetailFragment {

    /**
     * The template-5 link module this item was opened through; 0 when it was opened directly.
     */
    int parentModuleId = 0;

    /**
     * Set when the page shows the item that a template-5 link module stands for.
     */
    public void setParentModuleId(int parentModuleId) {
        this.parentModuleId = parentModuleId;
    }

    /**
     * An item opened through a link is titled with the link's own text (field 1) when the link
     * has one; otherwise, and for items opened directly, the layout's subheader rows are used.
     */
    @Override
    protected void setupSubheader() {
        String linkTitle = parentModuleId == 0 ? "" : AppConfig.getInstance(getActivity()).getText(5, parentModuleId, 1);
        if (TextUtils.isEmpty(linkTitle)) {
            super.setupSubheader();
        } else {
            addSimpleSubheader(linkTitle);
        }
    }

    @Override
    protected boolean shouldAnimateLoad() {
        return true;
    }

    @Override
    protected void onViewReused() {
        super.onViewReused();
        // The stored record is fetched again on every reuse. The first child of notesContainer
        // gets the tick icon, tinted with colour 8, only when its notes are non-empty; empty notes
        // leave the icon as it was.
        cachedPage = CachedPageStore.get(getActivity(), new ListItem(moduleId, template.templateId));
        if(notesContainer != null && !TextUtils.isEmpty(cachedPage.notes)) {
            ((ImageView)notesContainer.getChildAt(0)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(8)));
        }
    }

    /**
     * Appends content for item li to cb, one builder section per template section, reading each
     * row's text from li's template and module at the row's fieldId. Rows of unknown kind or
     * format add nothing, but their section is still begun and ended, so an all-unknown section
     * becomes an empty one.
     */
    public void populateSections(LayoutInflater inflater, ContentBuilder cb, ModuleInfo mi, ListItem li) {
        AppConfig cfg = AppConfig.getInstance(getActivity());
        if(getTemplateId() == 22) {
            // Check for interactive session button section
            ArrayList<ListItem> buttonItems = AccessChecker.getChildItems(getActivity(), getTemplateId(), getModuleId(), 550);
            // Exactly one child is required; zero or several children produce no button. The
            // child's module id becomes the container's tag, and caching the container under 550
            // is what populateLayout checks afterwards.
            if(buttonItems != null && buttonItems.size() == 1) {
                ViewGroup buttonContainer = (ViewGroup) inflater.inflate(R.layout.interactive_session_button, null);
                buttonContainer.setTag(buttonItems.get(0).getModuleId());
                putCachedView(550, buttonContainer);
                TextView button = (TextView) buttonContainer.findViewById(R.id.is_button_header);
                button.setTextColor(cfg.getColor(11));
                cb.beginSection();
                cb.addView(buttonContainer);
                cb.endSection();
                cb.hasSessionButton = true;
            }
        }

        for(ArrayList<TemplateRow> section : mi.sections) {
            cb.beginSection();
            for(TemplateRow row : section) {
                switch(row.kind) {
                    case 100:
                        // Format 100 adds a heading and then the addSemicolonItems output; 102 and
                        // 103 add plain text, 101 a subtitle, and 104 page content rendered with
                        // this fragment.
                        switch(row.format) {
                            case 100:
                                cb.addHeading(cfg.getText(li.getTemplateId(), li.getModuleId(), row.fieldId), false, true);
                                addSemicolonItems(cb, inflater, cfg, li);
                                break;
                            case 102:
                            case 103:
                                cb.addText(cfg.getText(li.getTemplateId(), li.getModuleId(), row.fieldId));
                                break;
                            case 101:
                                cb.addSubtitle(cfg.getText(li.getTemplateId(), li.getModuleId(), row.fieldId), true);
                                break;
                            case 104:
                                cb.addPageContent(this, cfg.getText(li.getTemplateId(), li.getModuleId(), row.fieldId));
                                break;
                        }
                        break;
                    case 101:
                    // Types 101 and 110 share the list rendering.
                    case 110:
                        addListItems(cb, row, cfg, inflater, li);
                        break;
                    case 104:
                        addActionItems(cb, inflater, row, cfg, li);
                        break;
                    case 105:
                        cb.addSpacer();
                        break;
                    case 106:
                        addScheduleItems(cb, cfg, inflater, li);
                        break;
                    case 103:
                        // This heading text is a global label looked up by fieldId, not a field of
                        // the item.
                        cb.addHeading(cfg.getLabel(row.fieldId), false, false);
                        break;
                    case 111:
                        addClickableItems(cb, row, cfg, inflater, li);
                        break;
                    case 102:
                        // Kind 102 adds anything only for format 100.
                        if(row.format == 100) {
                            addSemicolonItems(cb, inflater, cfg, li);
                        }
                        break;
                    default:
                        break;
                }
            }
            cb.endSection();
        }
    }

    @Override
    public void populateLayout(final RelativeLayout base) {
        super.populateLayout(base);
        ContentBuilder cb = new ContentBuilder(getActivity(), contentLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View headerImage = createActionBar();
        if(headerImage != null) {
            cb.addHeaderView(headerImage);
        }

        // The item is built from this page's own module and template ids, so every field is read
        // from the page's own module.
        populateSections(inflater, cb, template, new ListItem(this.moduleId, this.template.templateId));
        if(cb.hasSessionButton) {
            // Check we added an interactive session button
            if(getCachedView(550) == null) {
                // With the button flag set but no view cached under 550, the empty message is
                // shown on base.
                showEmptyMessage(base);
            }
        }

        // The animation is applied once; clearing the flag keeps later rebuilds from animating
        // again.
        if(animateOnLoad) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
    }

}

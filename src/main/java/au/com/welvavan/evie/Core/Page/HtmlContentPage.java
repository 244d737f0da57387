/*
 * Shows a module's content in the inherited WebView, choosing how by the format of the template's
 * row 107. Format 100 wraps this module's HTML in a fixed page. Format 101 loads a resolved URL.
 * Format 102 builds the same fixed page but takes its extra CSS from the item that findItem
 * returns. prepareState does all the loading, and setupSubheader titles the page from text field
 * 1.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Core.activity.WebPageFragment;
import au.com.welvavan.evie.Core.TemplateRow;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;

public class HtmlContentPage extends WebPageFragment {

    @Override
    public void prepareState() {
        // Without a row 107 in the template, nothing is loaded into the WebView.
        TemplateRow section = template.findRow(107);
        if(section != null) {
            AppConfig cfg = AppConfig.getInstance(getActivity());
            // Any format other than 100, 101 or 102 also loads nothing.
            switch(section.format) {
                case 100:
                    // Fields 140 and 141 of this module supply extra CSS and the body HTML; a null
                    // CSS value adds nothing after the base styles.
                    String customStyles = cfg.getText(this.template.templateId, this.moduleId, 140);
                    String html = cfg.getText(this.template.templateId, this.moduleId, 141);
                    String baseStyles = "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}";
                    // With a null base URL, the markup is shown as given, with a device-width
                    // viewport and a 3% padded wrapper. It also defines applyPadding(ratio), which
                    // sets the body's top padding to the window width times ratio: a ratio of 0.5
                    // on a 400px wide window gives 200px.
                    webView.loadDataWithBaseURL(null, "<html><head>" +
                            "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
                            "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                            "<title></title><style>" + baseStyles + (customStyles == null ? "" : customStyles) + "</style>" +
                            "</head><body><div class='main-wrapper'>" + html + "</div></body>" +
                            "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>" +
                            "</html>", "text/html", "UTF-8", null);
                    break;
                case 101:
                    String url = cfg.getText(this.template.templateId, this.moduleId, 142);
                    // The raw value of field 142 goes through resolveUrl before loading, so it
                    // need not already be a complete URL.
                    url = AppConfig.resolveUrl(getActivity(), url);
                    webView.loadUrl(url);
                    break;
                case 102:
                    ListItem embeddedItem = AccessChecker.findItem(getActivity(), this.template.templateId, this.moduleId);
                    // Only the CSS comes from the found item's field 140; the HTML is still this
                    // module's own field 141.
                    customStyles = cfg.getText(embeddedItem.getTemplateId(), embeddedItem.getModuleId(), 140);
                    html = cfg.getText(this.template.templateId, this.moduleId, 141);
                    baseStyles = "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}";
                    webView.loadDataWithBaseURL(null, "<html><head>" +
                            "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
                            "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                            "<title></title><style>" + baseStyles + (customStyles == null ? "" : customStyles) + "</style>" +
                            "</head><body><div class='main-wrapper'>" + html + "</div></body>" +
                            "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>" +
                            "</html>", "text/html", "UTF-8", null);
                    break;
            }
        }
    }

    @Override
    protected void setupSubheader() {
        AppConfig cfg = AppConfig.getInstance(getActivity());
        addSimpleSubheader(cfg.getText(template.templateId, moduleId, 1));
    }

}

package au.com.welvavan.evie.Models.web;

import org.json.JSONObject;

/**
 * What a page shown in a web view can ask of the app. LinkHandler reads the page's messages and
 * calls these.
 */
public interface WebCallback {

    /** The page asks to be loaded again. */
    void onReload();

    /** The page asks for its view to be shown. */
    void onShow();

    /** The page asks for its view to be hidden. */
    void onHide();

    /** The page hands over data for the app. */
    void onPageData(JSONObject pageObject);

    /** The page reports that something it shows has changed. */
    void onPageUpdate(JSONObject pageUpdateObject);

    /** The page carries an access code ("code"; "silent" to sign in without a progress dialog). */
    void onAccessCodeRequired(JSONObject message);

    /** Any other message from the page. */
    void onPageEvent(JSONObject eventMessage);
}

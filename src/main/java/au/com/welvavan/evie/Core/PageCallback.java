package au.com.welvavan.evie.Core;

/**
 * What a PageLoader reports while it gets a page ready: it has started, the page can be shown, the
 * page is to be opened as another one, loading failed (worth a retry), or it was called off.
 */
public abstract class PageCallback {
    public abstract void onStart();

    public abstract void onLoaded(int templateId, int moduleId);

    public abstract void onRedirect(int templateId, int moduleId);

    public abstract void onFailure();

    public abstract void onCancel();
}

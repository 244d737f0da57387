package au.com.welvavan.evie.Models.content;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device remembers about one item: whether its page was seen, visited (scanned at the
 * venue) or bookmarked, the user's notes, the time of the newest comment read, and the user's
 * tick on a checklist item. Read and written through CachedPageStore.
 */
public class CachedPage implements ItemHost {

    private final int templateId;
    private final int moduleId;

    public boolean seen;
    public boolean visited;
    public boolean bookmarked;
    public boolean checked;
    public String notes = "";
    /** Server time of the newest comment read, "yyyy-MM-dd HH:mm:ss" GMT, so text order is time order. */
    public String lastCommentTime = "";

    CachedPage(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /** Stores this state on the device, replacing what was stored for the item. */
    public void save(Context context) {
        CachedPageStore.save(context, this);
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("seen", seen);
        json.put("visited", visited);
        json.put("bookmarked", bookmarked);
        json.put("checked", checked);
        json.put("notes", notes);
        json.put("lastCommentTime", lastCommentTime);
        return json;
    }

    void read(JSONObject json) {
        seen = json.optBoolean("seen");
        visited = json.optBoolean("visited");
        bookmarked = json.optBoolean("bookmarked");
        checked = json.optBoolean("checked");
        notes = json.optString("notes", "");
        lastCommentTime = json.optString("lastCommentTime", "");
    }
}

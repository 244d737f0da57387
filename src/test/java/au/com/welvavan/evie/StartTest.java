package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.welvavan.evie.PhoneUI.PhoneMain;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    /** From the launcher, the main menu shows the title and the items of the project's menu (9, 1). */
    @Test
    public void launcherShowsTheProjectsMainMenu() throws Exception {
        // Only the first entry of the projects list is used; its projectId goes into a JSON POST
        // that returns the full project data.
        JSONObject project = new JSONObject(StartSupport.get(server + "api/projects")).getJSONArray("projects").getJSONObject(0);
        JSONObject data = new JSONObject(StartSupport.fetch(server + "api/project",
                new JSONObject().put("projectId", project.getInt("projectId")).toString()));
        JSONArray modules = data.getJSONArray("modules");
        String title = null;
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            // The module with templateId 9 and moduleId 1 supplies the title from its field "1";
            // modules naming it as their parent are the menu items.
            if (module.getInt("templateId") == 9 && module.getInt("moduleId") == 1) {
                title = module.getJSONObject("fields").getString("1");
            } else if (module.optInt("parentTemplateId") == 9 && module.optInt("parentModuleId") == 1) {
                items.add(module);
            }
        }
        // Items appear on screen in their order; optInt makes a missing order count as 0, so such
        // items sort first.
        items.sort((a, b) -> a.optInt("order") - b.optInt("order"));

        Activity activity = StartSupport.launch();
        List<String> shown = StartSupport.visibleText(activity);

        assertEquals(PhoneMain.class, activity.getClass());
        assertTrue(shown + " lacks the menu title " + title, shown.contains(title));
        // The first page of the menu holds up to nine items.
        assertTrue(items.size() > 1);
        for (JSONObject item : items.subList(0, Math.min(9, items.size()))) {
            String label = item.getJSONObject("fields").getString("1");
            assertTrue(shown + " lacks the menu item " + label, shown.contains(label));
        }
    }
}

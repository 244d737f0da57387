/*
 * Holds one page layout in public fields, which parse fills from a JSON object and page code reads
 * afterwards. The header and footer are optional blocks, each with a style and rows. The subheader
 * rows and each body section become TemplateRow lists built by parseRows, and findRow searches
 * those lists. Each call to parse overwrites the scalar fields and the row lists. The exception is
 * headerItems, headerStyle, footerItems and footerStyle, which keep their earlier values when
 * their block is absent.
 */
package au.com.welvavan.evie.Core;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page layout, read from the "<templateId>.elf" JSON file. Absent keys give 0, false or an
 * empty list.
 */
public class ModuleInfo {
    public int templateId;
    public int childTemplateId;
    public int detailTypeId;
    public int pageType;
    public int layoutMode;
    public int themeId;
    public int columns;
    public int backgroundColor;
    public int parentId;
    public int iconId;
    public int headerType;
    public int notesType;
    public int favouritesType;
    public boolean showsSponsor;
    public boolean hasHeader;
    public boolean hasFooter;
    public int headerStyle;
    public int footerStyle;
    public ArrayList<TemplateRow> headerItems = new ArrayList<>();
    public ArrayList<TemplateRow> footerItems = new ArrayList<>();
    /** Subheader rows. */
    public ArrayList<TemplateRow> rows = new ArrayList<>();
    /** Body sections, each a list of rows. */
    public ArrayList<ArrayList<TemplateRow>> sections = new ArrayList<>();

    public void parse(JSONObject json) throws JSONException {
        templateId = json.optInt("templateId");
        childTemplateId = json.optInt("childTemplateId");
        detailTypeId = json.optInt("detailTypeId");
        pageType = json.optInt("pageType");
        layoutMode = json.optInt("layoutMode");
        themeId = json.optInt("themeId");
        // Unlike the other numbers, a missing columns key gives 1, not 0.
        columns = json.optInt("columns", 1);
        parentId = json.optInt("parentId");
        iconId = json.optInt("iconId");
        headerType = json.optInt("headerType");
        notesType = json.optInt("notesType");
        favouritesType = json.optInt("favouritesType");
        showsSponsor = json.optBoolean("showsSponsor");
        // A missing key gives a length of 0 and so a colour of 0. A value such as #FF0000 parses
        // to the packed ARGB int 0xFFFF0000.
        String colour = json.optString("backgroundColor", "");
        try {
            backgroundColor = colour.length() == 0 ? 0 : Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            // Not a colour: no colour, as when absent, rather than no page.
            backgroundColor = 0;
        }

        JSONObject header = json.optJSONObject("header");
        // A header object that is present sets hasHeader even when it has no items; headerItems is
        // then an empty list.
        hasHeader = header != null;
        if (hasHeader) {
            headerStyle = header.optInt("style");
            headerItems = parseRows(header.optJSONArray("items"));
        }
        JSONObject footer = json.optJSONObject("footer");
        hasFooter = footer != null;
        if (hasFooter) {
            footerStyle = footer.optInt("style");
            footerItems = parseRows(footer.optJSONArray("items"));
        }

        rows = parseRows(json.optJSONArray("rows"));
        // Rebuilt on each parse, so a second call does not add to the previous sections.
        sections = new ArrayList<>();
        JSONArray sectionArray = json.optJSONArray("sections");
        if (sectionArray != null) {
            for (int i = 0; i < sectionArray.length(); i++) {
                // getJSONArray throws if an entry is not an array, which ends parse with the
                // earlier fields already set. getJSONObject in parseRows behaves the same way.
                sections.add(parseRows(sectionArray.getJSONArray(i)));
            }
        }
    }

    /**
     * The first row of the given kind, searching the subheader rows and then the sections; null
     * when there is none.
     */
    public TemplateRow findRow(int kind) {
        // Subheader rows take priority, then sections in order. For example, kind 3 found both in
        // rows and in section 0 returns the one from rows.
        for (TemplateRow row : rows) {
            if (row.kind == kind) {
                return row;
            }
        }
        for (ArrayList<TemplateRow> section : sections) {
            for (TemplateRow row : section) {
                if (row.kind == kind) {
                    return row;
                }
            }
        }
        return null;
    }

    private static ArrayList<TemplateRow> parseRows(JSONArray array) throws JSONException {
        ArrayList<TemplateRow> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                // A missing kind, format or fieldId gives 0 in the row.
                list.add(new TemplateRow(row.optInt("kind"), row.optInt("format"), row.optInt("fieldId")));
            }
        }
        return list;
    }
}

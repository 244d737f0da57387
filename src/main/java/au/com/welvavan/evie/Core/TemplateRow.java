package au.com.welvavan.evie.Core;

/**
 * One row of a page layout: what it shows (kind), how (format), and the field, label or child
 * template it reads (fieldId).
 */
public class TemplateRow {
    public int kind;
    public int format;
    public int fieldId;

    public TemplateRow(int kind, int format, int fieldId) {
        this.kind = kind;
        this.format = format;
        this.fieldId = fieldId;
    }
}

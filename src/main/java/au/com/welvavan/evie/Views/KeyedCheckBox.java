package au.com.welvavan.evie.Views;

import android.content.Context;
import android.widget.CheckBox;

/**
 * A check box sent with a form under its key: "1" when checked, "0" when not.
 */
public class KeyedCheckBox extends CheckBox {

    private String key = "";

    public KeyedCheckBox(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return isChecked() ? "1" : "0";
    }
}

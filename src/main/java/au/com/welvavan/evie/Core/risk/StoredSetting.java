/*
 * Wraps one saved preference with a display label. The value is read from preferences under the
 * key at construction, and setValue updates the cached value and writes it back under the same
 * key.
 */
package au.com.welvavan.evie.Core.risk;

import android.content.Context;

import au.com.welvavan.evie.Models.DisplayUtils;

public class StoredSetting {

    private Context context;
    private String label;
    private String value;
    private String storageKey;


    public StoredSetting() {}


    public StoredSetting(Context context, String label, String key) {
        this.context = context;
        this.label = label;
        this.storageKey = key;
        this.value = DisplayUtils.getPreference(context, storageKey);
    }


    public String getLabel(){ return this.label; }


    public void setValue(String value){
        this.value = value;
        DisplayUtils.savePreference(this.context, storageKey, this.value);
    }


    public String getValue(){ return this.value; }
}

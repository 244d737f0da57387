/*
 * JSON request whose reply is handed unchanged to the owning fragment's applyServerStatus, where
 * all interpretation of the reply happens.
 */
package au.com.welvavan.evie.Core.activity;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class DetailRequest extends JsonCallback {
    final ModuleFragment owner;

    DetailRequest(ModuleFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) { owner.applyServerStatus(response); }
}

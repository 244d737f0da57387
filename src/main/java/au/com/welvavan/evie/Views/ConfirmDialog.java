/*
 * A sign-in dialog that takes an access code, posts it with the app's request fields to the access
 * code URL, and on a 200 reply stores the returned profile and marks the app config as signed in.
 * The constructor builds and shows the dialog. The Sign In button runs submit, and the reply comes
 * back through SignInRequest to onSignInResponse. Failures rewrite the message and leave the
 * dialog open for another try, and only a successful sign-in or Cancel reaches onConfirmed.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.profile.ProfileCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user to sign in with an access code before going on, and shows itself as soon as it is
 * made. The code is checked with the server; onConfirmed(true) runs once the user is signed in,
 * onConfirmed(false) when the user cancels.
 */
public abstract class ConfirmDialog extends MessageDialog {

    final EditText codeField;

    public ConfirmDialog(Context context) {
        super(context);
        setTitle("Sign In");
        setMessage("Please enter your access code to continue.");
        codeField = new EditText(context);
        codeField.setSingleLine(true);
        // No suggestions, so the keyboard does not offer word suggestions for the code.
        codeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeField.setHint("Access code");
        contentView.addView(codeField);
        setNegativeButton("Cancel", new CancelClickListener(this));
        setPositiveButton("Sign In", new SignInClickListener(this));
        // Back cannot close it, so the user leaves through Cancel or a successful sign-in, each of
        // which calls onConfirmed.
        setCancelable(false);
        show();
    }

    /**
     * @param confirmed true when the user is now signed in, false when the user cancelled.
     */
    protected abstract void onConfirmed(boolean confirmed);

    void submit() {
        String code = codeField.getText().toString().trim();
        // An empty or all-space code sends nothing and leaves the dialog as it is.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Disabled so a second tap cannot send another request while this one is out; each reply
        // turns it back on.
        positiveButton.setEnabled(false);
        JSONObject body = AppConfig.createRequest(getContext());
        try {
            body.put("accessCode", code);
        } catch (JSONException e) {
            positiveButton.setEnabled(true);
            return;
        }
        new SignInRequest(this).execute(body);
    }

    /**
     * Saves the returned profile (and its token, when the reply has one) and marks the user signed
     * in, as AccessCodeRequest does.
     */
    void onSignInResponse(JSONObject response) {
        positiveButton.setEnabled(true);
        if (response == null) {
            setMessage("Unable to contact the server");
            return;
        }
        try {
            // Any code other than 200, or a missing response field that makes getInt throw, is
            // reported as an invalid code.
            if (response.getInt("response") != 200) {
                setMessage("The code entered is invalid");
                return;
            }
            Context context = getContext();
            AppConfig config = AppConfig.getInstance(context);
            ProfileStore profile = new ProfileStore();
            // Loads the stored profile first, so values the reply does not set keep their saved
            // values; the token is kept when the reply has none.
            profile.load(context, config.token);
            profile.profileId = response.getString("profileId");
            profile.firstName = response.getString("firstName");
            profile.lastName = response.getString("lastName");
            profile.email = response.getString("email");
            profile.token = response.optString("token", profile.token);
            profile.save(context);
            config.profileId = profile.profileId;
            config.loggedIn = true;
            // The server's profile object and points, kept for scripts and later starts.
            JSONObject object = response.optJSONObject("profileObject");
            if (object != null) {
                ProfileCache.saveProfileObject(context, profile.profileId, object.toString());
                config.setProfile(object);
            }
            if (response.has("profilePoints")) {
                ProfileCache.savePoints(context, profile.profileId, response.getString("profilePoints"));
                config.updatePoints(response.getString("profilePoints"));
            }
        } catch (JSONException e) {
            setMessage("The code entered is invalid");
            return;
        }
        dismiss();
        onConfirmed(true);
    }

    static class SignInClickListener implements View.OnClickListener {
        final ConfirmDialog dialog;

        SignInClickListener(ConfirmDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.submit();
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final ConfirmDialog dialog;

        CancelClickListener(ConfirmDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            dialog.onConfirmed(false);
        }
    }

    static class SignInRequest extends JsonCallback {
        final ConfirmDialog dialog;

        SignInRequest(ConfirmDialog dialog) {
            super(AppConstants.accessCodeUrl);
            this.dialog = dialog;
        }

        @Override
        public void onResponse(JSONObject response) {
            dialog.onSignInResponse(response);
        }
    }
}

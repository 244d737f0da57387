/*
 * Base screen for the app's activities. It turns notification intents from onCreate and
 * onNewIntent, and ALERT broadcasts that arrive while the screen is resumed, into dialogs, chat
 * pages, reminders or achievement screens. It parses scanned QR codes into menu selections, module
 * pages, or access, kiosk and badge submissions, each posted as JSON by an async task behind a
 * progress dialog. Shared fields tie these paths together: messageDialog blocks a second
 * notification dialog, and dialog holds the current overlay, which pausing or handling a QR code
 * dismisses. The lazily built presenter receives permission and activity results, and logout and
 * goToProject run the same teardown before restarting Loader.
 */
package au.com.welvavan.evie.Core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.Page.CorePageAchievementOverlay;
import au.com.welvavan.evie.Core.Page.ProfilePage;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DeviceInfo;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ModuleActivity;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.SessionCleaner;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.controller.PageCallback;
import au.com.welvavan.evie.Models.controller.PageController;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.DialogListener;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.evie.Views.ProgressOverlay;
import au.com.welvavan.evie.fragments.ChatFragment;
import au.com.welvavan.evie.fragments.ChildPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements ModuleActivity {
    /**
     * While true, onBackPressed swallows the back key completely.
     */
    protected boolean backBlocked = false;
    protected MessageDialog messageDialog;
    protected ProgressDialog progressDialog;
    protected TextView statusText;
    protected ProgressBar progressBar;
    protected BroadcastReceiver receiver;
    /**
     * Chat id taken from the latest new-message dialog; openMessageFragment reads it to open that
     * chat.
     */
    protected String pendingMessageId;
    /**
     * The one overlay in use, either the scanner or a generic overlay; showOverlay and
     * requestCameraScan replace it, while onPause and handleQrCode dismiss it and set it to null.
     */
    protected ProgressOverlay dialog;

    public PageController presenter = null;

    /**
     * Builds the controller on the first call only; later calls return the same instance and
     * ignore their callback argument.
     */
    public PageController getPresenter(PageCallback callback) {
        if (presenter == null) {
            presenter = new PageController(this, callback);
        }

        return presenter;
    }

    public void openFullImage(String imageUrl) {
        Intent intent = new Intent(this, FullImageActivity.class);        //Create an intent that will be used to start a new activity
        intent.putExtra("imageUrl", imageUrl);     //Pass image url to new Intent
        startActivity(intent);
    }

    /**
     * Goes straight to comments when the getBoolean(220, 1, 15) check is off or the user is logged
     * in; otherwise CommentSignInDialog asks first and calls back here on confirm.
     */
    @Override
    public void openComment(int templateId, int moduleId) {
        if (!AppConfig.getInstance(this).getBoolean(220, 1, 15) || AppConfig.getInstance(this).loggedIn) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("templateId", templateId);
            intent.putExtra("moduleId", moduleId);
            startActivity(intent);
        } else {
            new CommentSignInDialog(this, this, templateId, moduleId);
        }
    }

    @Override
    public void openCommentById(String publicCommentId) {
        // Uses the same gate as openComment, but when sign-in is needed CommentTask takes over
        // with the comment id.
        if (!AppConfig.getInstance(this).getBoolean(220, 1, 15) || AppConfig.getInstance(this).loggedIn) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("commentId", publicCommentId);
            startActivity(intent);
        } else {
            new CommentTask(this, this, publicCommentId);
        }
    }

    public void refreshMenuFragment() {
        // When no fragment carries the "MenuFragment" tag, nothing happens.
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null) {
            ((BaseMenuFragment) menu).refresh();
        }
    }

    @Override
    public void refreshMenu() {
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null && menu instanceof BaseMenuFragment) {
            ((BaseMenuFragment) menu).refresh();
        }
    }

    public void openPageOrLogin(final Activity callingActivity, String publicPageId, int position) {
        // With access the profile page opens at once; without it, PageLoginTask receives the same
        // arguments.
        if (AppConfig.getInstance(callingActivity).hasAccess()) {
            openPage(callingActivity, publicPageId, position);
        } else {
            new PageLoginTask(this, this, callingActivity, publicPageId, position);
        }
    }


    public void setStatus(String message) {
        if (statusText != null) {
            statusText.setText(message);
        }
    }

    /**
     * Each call adds a new spinner centred in parent and pushed down by 200dp of top padding. The
     * field keeps only the newest one, so hideLoading can remove only that one.
     */
    public void showLoading(ViewGroup parent) {
        if (parent != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is the value of RelativeLayout.TRUE, so this turns the centring rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            progressBar = new ProgressBar(this);
            progressBar.setPadding(0, DisplayUtils.dpToPx(200, this), 0, 0);

            parent.addView(progressBar, params);
        }
    }

    /**
     * Each call replaces progressDialog, so hideProgress only dismisses the latest. A null or
     * empty message falls back to getLabel(8).
     */
    @Override
    public void showProgress(String message, boolean cancelable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(AppConfig.getInstance(this).getLabel(8));
        }

        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void hideLoading(ViewGroup parent) {
        if (progressBar != null) {
            parent.removeView(progressBar);
        }
    }

    /**
     * The overlay covers the content view, and a touch outside it or the back key cancels it.
     */
    public void showOverlay(DialogListener listener) {
        dialog = new DialogOverlay(this, this, getOverlayHost(), listener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void showMessage(String title, String message) {
        // The local variable shadows the messageDialog field, so these plain messages never block
        // notification dialogs and several can stack.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setPositiveButton("Ok", null);
        dialog.useSingleButton();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Shows a new-chat-message dialog unless the chat it belongs to is already on screen.
     */
    private void showMessageDialog(String messageId, String message) {
        Logger.debug("id " + messageId + " message " + message);

        try {
            // The scan stops at the first visible ChatFragment that has a non-empty id: the same
            // id ends the method, and a different id breaks out so the dialog shows. Chat
            // fragments with an empty id are skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible() && fragment instanceof ChatFragment) {
                    String curMessageId = ((ChatFragment) fragment).getMessageId();
                    if (!TextUtils.isEmpty(curMessageId)) {
                        if (curMessageId.equals(messageId)) {   //If message is from the current chat fragment on screen, ignore it
                            return;
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //Ignore any exception here
        }

        // Only one notification dialog can exist at a time; while messageDialog is set, a later
        // message is dropped together with its id.
        if (messageDialog == null) {
            pendingMessageId = messageId;
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle("New Message");
            messageDialog.setMessage(message);
            messageDialog.setPositiveButton("View", new MessageViewListener(this));
            messageDialog.setNegativeButton("Close", new MessageCloseListener(this));
            messageDialog.show();
            messageDialog.setOnDismissListener(new MessageDismissHandler(this));
        }
    }

    /**
     * Lays a full-window translucent panel over the content. With autoclose, DelayedHide removes
     * it after 3000 ms; otherwise ContentClickListener handles taps on it.
     */
    public void showLargeMessage(String title, String message, int imageResId, boolean autoclose) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        // The alpha byte 0xcc is 204 of 255, so the black backdrop is about 80% opaque.
        view.setBackgroundColor(0xcc000000); // background opacity
        // This fixed id is how dismissOverlay finds the panel again; if several panels are shown,
        // findViewById returns only one of them per lookup.
        view.setId(136684);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout);
        view.setLayoutAnimation(controller);

        TextView titleView = (TextView) view.findViewById(R.id.portal_large_msg_title);
        TextView messageView = (TextView) view.findViewById(R.id.portal_large_msg_message);
        ImageView messageImage = (ImageView) view.findViewById(R.id.portal_large_msg_image);
        titleView.setText(title);
        messageView.setText(message);
        messageImage.setImageResource(imageResId);

        if (autoclose) {
            Handler h = new Handler();
            // The Handler binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            h.postDelayed(new DelayedHide(this, view), 3000);
        } else {
            view.setOnClickListener(new ContentClickListener(this));
        }

        Window window = getWindow();
        window.addContentView(view, lp);
    }

    /**
     * Returns true once a large-message panel is found and its fade-out has started, and false
     * when none is shown. It removes at most one panel per call.
     */
    protected boolean dismissOverlay() {
        View largeMessageView = getWindow().findViewById(136684);
        if (largeMessageView != null) {
            fadeOutAndRemove(largeMessageView);
            return true;
        }

        return false;
    }

    /**
     * Adds notificationId to the base request from createRequest. A failure while building the
     * request skips the post without any notice.
     */
    protected void sendNotificationRead(String notificationId) {
        JSONObject params = AppConfig.createRequest(this);
        try {
            params.put("notificationId", notificationId);
            new NotificationReadTask(this, AppConstants.NOTIFICATION_READ_ENDPOINT).execute(params);
        } catch (Exception e) { }
    }


    final void openDelegate(String publicId) {
        // A null id only shows a toast and opens no page.
        if (publicId == null) {
            Toast.makeText(this, "Unable to load delegate", Toast.LENGTH_SHORT).show();
        } else {
            ProfilePage page = new ProfilePage();
            page.setLayout(DocumentRouter.loadLayout(this, 125), 0);
            page.setPublicId(publicId);
            page.setPosition(1001);

            //Open the profile
            addPage(page, 1000, true);
        }
    }

    /**
     * Reached from "sm" QR codes; the module id and the layout name from the code set up a
     * ChildPage.
     */
    private void loadPage(int pageId, String layoutName) {
        ChildPage page = new ChildPage();
        page.setPageId(pageId);
        page.setLayoutName(layoutName);

        //Open the page
        addPage(page, 1000, true);
    }

    /**
     * callingActivity must be a BaseActivity. The page's position is one above the position passed
     * to addPage, so 1000 gives 1001, as openDelegate uses.
     */
    final void openPage(Activity callingActivity, String publicPageId, int position) {
        ProfilePage page = new ProfilePage();
        page.setLayout(DocumentRouter.loadLayout(callingActivity, 125), 0);
        page.setPublicId(publicPageId);
        page.setPosition(position + 1);

        //Open the page
        ((BaseActivity)callingActivity).addPage(page, position, true);
    }


    /**
     * Type 6 gives a single Ok button handled by OkListener; any other type (the caller passes 7)
     * gives Yes, handled by AlertViewListener, and No, handled by OkListener. The title comes from
     * AppConfig text (2, 1, 1).
     */
    private void showAlert(String message, int alertType) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(AppConfig.getInstance(this).getText(2, 1, 1));
            messageDialog.setMessage(message);

            if (alertType == 6) {
                messageDialog.setPositiveButton("Ok", new OkListener(this));
                messageDialog.useSingleButton();
            } else {
                messageDialog.setPositiveButton("Yes", new AlertViewListener(this));
                messageDialog.setNegativeButton("No", new OkListener(this));
            }

            messageDialog.show();
            messageDialog.setOnDismissListener(new MessageDismissHandler(this));
        }
    }

    /**
     * Reminders use a local dialog rather than messageDialog, so they can stack on top of other
     * dialogs; the View listener receives md along with the template and module ids.
     */
    protected void showReminder(String message, int templateId, int moduleId) {
        MessageDialog md = new MessageDialog(this);
        md.setTitle("Reminder");
        md.setMessage(message);
        md.setNegativeButton("Close", null);
        md.setPositiveButton("View", new ReminderViewListener(this, md, templateId, moduleId));
        md.show();
    }

    /**
     * Handles type 0 alerts and, like showMessageDialog, does nothing while another notification
     * dialog is held.
     */
    private void showAlertDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle("New Alert");
            messageDialog.setMessage(message);
            messageDialog.setPositiveButton("View", new AlertViewListener(this));
            messageDialog.setNegativeButton("Close", new AlertCloseListener(this));
            messageDialog.show();
            messageDialog.setOnDismissListener(new MessageDismissHandler(this));
        }
    }

    public void selectMenuItem(int menuItemId, int menuId) {
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null) {
            ((BaseMenuFragment) menu).selectItem(menuItemId, menuId);
        }
    }

    /**
     * Codes are fields split on "~", and the first field picks the action. For example,
     * "sa~<projectId>~3~12,40" selects menu item 12 with menu id 40. Any exception, such as too
     * few fields, a non-numeric field or an unmatched code, ends in the "Invalid QR Code" toast.
     */
    public void handleQrCode(String code) {
        // Closes the scanner overlay first, so whatever the code opens appears over the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        String[] parts = code.split("~");

        try {
            boolean valid = false;

            // The "sa" prefix is compared case-sensitively, whereas "sm" is lower-cased before the
            // comparison. The project id in the second field must match the current project,
            // ignoring case.
            if (parts[0].equals("sa")) {
                if (!parts[1].toLowerCase().equals(AppConfig.getInstance(this).projectId.toLowerCase())) {
                    throw new Exception();
                }

                // Only action 3 does anything; any other number is still counted as a valid code.
                switch (Integer.parseInt(parts[2])) {
                    case 3:
                        // The fourth field "12,40" splits into menuItemId 12 and 40, which becomes
                        // the menuId argument of selectMenuItem.
                        String[] subparts = parts[3].split(",");
                        int menuItemId = Integer.parseInt(subparts[0]);
                        int pageId = Integer.parseInt(subparts[1]);
                        selectMenuItem(menuItemId, pageId);
                        break;
                    default:
                        break;
                }
                valid = true;
            } else if (parts[0].toLowerCase().equals("sm")) {
                // The module is looked up from the second field; a result of 0 or less leaves the
                // code invalid.
                int moduleId = AccessChecker.findModuleId(this, parts[1]);
                if (moduleId > 0) {
                    loadPage(moduleId, parts[2]);
                    valid = true;
                }
            } else if (parts[0].equals("sc")) {    // Access code redemption
                // A logged-out user gets an error message, but the code still counts as valid, so
                // no toast follows.
                String profileId = ProfileStore.getProfileId(this);
                if (DisplayUtils.hasValue(profileId)) {
                    submitAccessCode(profileId, parts[1]);
                } else {
                    showMessage("Error", "You must be logged in to use this feature");
                }
                valid = true;
            } else if (parts[0].equals("sk")) {
                // Only exactly two fields are accepted; with an empty kiosk id the code counts as
                // valid, yet nothing is sent.
                if (parts.length == 2) {
                    String publicKioskId = parts[1];
                    if (DisplayUtils.hasValue(publicKioskId)) {
                        String profileId = ProfileStore.getProfileId(this);
                        if (DisplayUtils.hasValue(profileId)) {
                            submitKioskCode(publicKioskId);
                        } else {
                            showMessage("Error", "You must be logged in to use this feature");
                        }
                    }
                    valid = true;
                }
            } else {
                // Any other code is tested against a JSON array of regular expressions stored in
                // preferences, with carriage returns removed first. String.matches needs the whole
                // code to match. The first match submits the code; bad JSON or a bad pattern is
                // only logged, and the code stays invalid.
                String rules = DisplayUtils.getPreference(this, "KEY_BADGE_REGEX_RULES").replace("\r", "");

                try {
                    JSONArray arr = new JSONArray(rules);
                    for (int i = 0; i < arr.length(); i++) {
                        if (code.matches(arr.get(i).toString())) {
                            submitBadgeCode(code);
                            valid = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }

            }   //end else

            // Throwing sends every rejected code to the same toast in the catch below.
            if (!valid) {
                throw new Exception();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Invalid QR Code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The presenter sees the result first, then the camera request made with code 5 in
     * requestCameraScan, then every visible fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            case 5:
                // An empty grantResults, as after an interrupted request, counts as denied. On a
                // grant, requestCameraScan runs again and now opens the scanner.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("PERMISSIONS", "Camera permission granted");
                    requestCameraScan();
                } else {
                    Log.i("PERMISSIONS", "Camera permission denied");
                    Toast.makeText(this, R.string.permission_unable_camera_scanner, Toast.LENGTH_LONG).show();
                }
                break;
        }

        // Each visible fragment also receives the result, so fragments that asked for permissions
        // through the activity still see the answer.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * If permission is missing and a rationale is due, an explanation dialog appears whose Yes
     * goes to CameraPermissionListener. If it is missing otherwise, the system is asked with
     * request code 5. With permission granted, a ScannerOverlay opens over the content and is
     * stored in dialog.
     */
    public void requestCameraScan() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_scanner)
                        .setPositiveButton(R.string.permission_yes, new CameraPermissionListener(this))
                        .setNegativeButton(R.string.permission_no, null)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 5);
            }
        } else {
            dialog = new ScannerOverlay(this, this, getOverlayHost());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Posts a device registration, clears the per-project registration flag, the session and the
     * saved language, then restarts through Loader and finishes this activity.
     */
    public void logout(String goToProjectCode) {
        registerDevice();

        // The preference key is built from the project id read before SessionCleaner.clear runs.
        DisplayUtils.savePreference(this, "KEY_GCM_REG_" + AppConfig.getInstance(this).projectId, false);

        SessionCleaner.clear(this);

        // reset the app language
        DisplayUtils.savePreference(this, "KEY_LANGUAGE", "");


        Intent intent = new Intent(this, Loader.class);
        if (!TextUtils.isEmpty(goToProjectCode)) {
            // goToProjectCode serves as the extra's name, with true as its value, unlike
            // goToProject, which passes the id as the value.
            intent.putExtra(goToProjectCode, true);
        }
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    void fadeOutAndRemove(View v) {
        // View.animate() exists from Honeycomb (API 11) on, which is why the NewApi lint warning
        // is suppressed; older devices drop the view at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            removeFromParent(v);
        } else {
            v.setOnClickListener(null);
            // Clearing the click listener stops taps during the 300 ms shrink and fade;
            // FadeOutListener receives the view for when the animation ends.
            v.animate().alpha(0).scaleX(0.75f).scaleY(0.75f).setDuration(300).setListener(new FadeOutListener(this, v)).start();
        }
    }

    /**
     * A view that has no parent is left as it is.
     */
    void removeFromParent(View v) {
        ViewGroup parent = (ViewGroup)v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
    }

    @Override
    public void goToProject(String projectPublicId) {
        Logger.info("GO TO!");
        // An empty or missing id returns before any teardown. Otherwise the steps match logout,
        // and the target id reaches Loader under KEY_GO_TO_PROJECT.
        if (!DisplayUtils.hasValue(projectPublicId)) {
            return;
        }

        registerDevice();

        DisplayUtils.savePreference(this, "KEY_GCM_REG_" + AppConfig.getInstance(this).projectId, false);

        SessionCleaner.clear(this);

        // reset the app language
        DisplayUtils.savePreference(this, "KEY_LANGUAGE", "");


        Intent intent = new Intent(this, Loader.class);
        intent.putExtra("KEY_GO_TO_PROJECT", projectPublicId);
        startActivity(intent);
        finish();
    }

    /**
     * The whole scanned string is sent as badgeRefCode behind a progress dialog that can't be
     * cancelled. A JSONException here propagates up to handleQrCode's toast.
     */
    private void submitBadgeCode(String code) throws JSONException {
        AppConfig config = AppConfig.getInstance(this);
        JSONObject params = AppConfig.createRequest(this);

        params.put("badgeRefCode", code);
        showProgress(config.getLabel(8), false);
        new BadgeTask(this, AppConstants.BADGE_ENDPOINT).execute(params);
    }

    /**
     * Builds a fresh JSON object rather than the base request, and sends the profile id from
     * AppConfig rather than the ProfileStore value that the caller checked. Its progress dialog
     * can be cancelled.
     */
    private void submitKioskCode(String publicKioskId) {
        AppConfig config = AppConfig.getInstance(this);
        showProgress(AppConfig.getInstance(this).getLabel(8), true);

        try {
            JSONObject params = new JSONObject();
            params.put("publicKioskId", publicKioskId);
            params.put("projectId", config.projectId);
            params.put("deviceId", DisplayUtils.getDeviceId(this));
            params.put("profileId", config.profileId);
            new KioskTask(this, AppConstants.KIOSK_ENDPOINT).execute(params);
        } catch (JSONException e) {
            Toast.makeText(this, "An Error has occurred.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The JSONException propagates to handleQrCode, which then shows the invalid-code toast. The
     * device id is sent as scannerId.
     */
    private void submitAccessCode(String profileId, String accessCode) throws JSONException {
        AppConfig config = AppConfig.getInstance(this);
        showProgress(AppConfig.getInstance(this).getLabel(8), true);

        JSONObject params = new JSONObject();
        params.put("projectId", config.projectId);
        params.put("profileId", profileId);
        params.put("accessCode", accessCode);
        params.put("scannerId", DisplayUtils.getDeviceId(this));

        new ScanTask(this, AppConstants.ACCESS_CODE_ENDPOINT).execute(params);
    }

    /**
     * Sends the device type on top of the base request; a JSON failure skips the registration
     * without any notice.
     */
    protected void registerDevice() {
        JSONObject params = AppConfig.createRequest(this);
        try {
            params.put("deviceType", DeviceInfo.deviceType);
            new DeviceRegistrationTask(this, AppConstants.DEVICE_REGISTER_ENDPOINT).execute(params);
        } catch (JSONException e) {}
    }

    /**
     * Opens the chat at position 0 for the id kept by showMessageDialog; the id is null if no
     * message dialog has set it yet.
     */
    void openMessageFragment() {
        ChatFragment fragment = new ChatFragment();
        fragment.setMessageId(pendingMessageId);
        addPage(fragment, 0, true);
    }

    /**
     * If the module id is not numeric, the parse error is only logged and the overlay starts
     * without a moduleId extra.
     */
    private void openAchievementOverlay(String moduleId) {
        Intent intent = new Intent(this, CorePageAchievementOverlay.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            int id = Integer.parseInt(moduleId);
            intent.putExtra("moduleId", id);
        } catch (NumberFormatException e) {
            Logger.debug(e.getMessage());
        }

        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both entry points pass containsMenu true, so the menu-collapsing branch in handleIntent
        // is not reached from here.
        handleIntent(intent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), true);
    }

    /**
     * When containsMenu is false, a visible menu is collapsed first. Everything runs inside one
     * try: a missing menu fragment in that case, an intent without extras, or a non-numeric Type
     * is only logged, and nothing is shown.
     */
    void handleIntent(Intent intent, boolean containsMenu) {
        try {
            BaseMenuFragment f = (BaseMenuFragment)getSupportFragmentManager().findFragmentByTag("MenuFragment");
            if (!containsMenu) {
                if (f.isVisible()) {
                    f.setMenuState(false, true);
                }
            }

            Bundle extras = intent.getExtras();
            String messageType = extras.getString("Type");

            if(TextUtils.isEmpty(messageType)) {
                Logger.debug("No Intent");
                return;
            }

            Logger.debug("Intent Type " + messageType);

            // the "default" type is handled like type 0
            if (messageType.equals("default")) {
                messageType = "0";
            }

            // 0 is an alert, 5 a chat message (Data is the message id), 6 and 7 an alert with the
            // type deciding its buttons, 8 an achievement (Data is the module id), 50 a reminder,
            // and 100 marks a notification read.
            int type = Integer.parseInt(messageType);

            switch (type) {
                case 0:
                    showAlertDialog(extras.getString("Message"));
                    break;
                case 5:
                    showMessageDialog(extras.getString("Data"), extras.getString("Message"));
                    break;
                case 6:
                case 7:
                    showAlert(extras.getString("Message"), type);
                    break;
                case 8:
                    openAchievementOverlay(extras.getString("Data"));
                    break;
                case 50:
                    showReminder(extras.getString("Message"), extras.getInt("TemplateId"), extras.getInt("ModuleId"));
                    break;
                case 100:
                    sendNotificationRead(extras.getString("Data"));
                    break;
                default:    // do nothing
                    break;
            }
        } catch (Exception e) {
            Logger.debug("Notification Error " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action is scoped by the package name; SYSTEM_HIGH_PRIORITY places this receiver
        // first among receivers of an ordered broadcast.
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(getPackageName() + ".ALERT");
        inFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // A new receiver is created on every resume, replacing the one that onPause unregistered.
        receiver = new AlertReceiver(this);
        // Registered on every resume and unregistered on every pause, so these broadcasts only
        // reach a resumed activity.
        // From Android 13 a receiver registered at run time must say whether other apps may send
        // to it; the ALERT broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, inFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, inFilter);   //register broadcast receiver to handle incoming messages while app is running
        }
    }

    @Override
    protected void onPause() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Dismisses any scanner or overlay so that none is left attached to a paused window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the presenter and super. Cancelled results are dropped, so
        // fragments that rely on FragmentActivity's dispatch see only successful results.
        if (resultCode == RESULT_OK) {
            if (presenter != null) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The activity's content view, over which the overlays are laid.
     */
    protected ViewGroup getOverlayHost() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * Pages fill this activity's own screen; no host embeds them in a pane.
     */
    @Override
    public boolean isEmbedded() {
        return false;
    }

    /**
     * The system navigation bar stays shown, so pages keep room for it where it overlaps them.
     */
    @Override
    public boolean isNavigationHidden() {
        return false;
    }
}

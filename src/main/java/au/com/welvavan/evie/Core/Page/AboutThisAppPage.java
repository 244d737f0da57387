/*
 * Builds the about screen and its hidden diagnostics view. populateLayout shows the configured
 * about text as page content. When that text is empty, it shows a fixed blurb with call, email and
 * website buttons instead. Privacy, licence and build buttons follow in either case. The build
 * button's DebugTapListener counts taps in tapCount and calls showDeviceInfo on the tenth, which
 * writes build, device, project, server, data and profile details into the same content layout.
 * The licence and privacy buttons open new pages one index after this one.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ActionClickListener;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DataVersions;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.screens.LicencePage;

import java.util.Locale;

public class AboutThisAppPage extends ScrollingDetailFragment {

    /** Taps on the build row so far; the tenth shows the diagnostics. */
    int tapCount = 0;

    // Diagnostic details, with the device and profile ids partly masked
    final void showDeviceInfo() {

        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        AppConfig cfg = AppConfig.getInstance(getActivity());
        // Content is added between begin and finish, the pattern every builder use in these pages
        // follows.
        builder.begin();

        StringBuilder info = new StringBuilder();

        info.append("BuildId:  ").append(getActivity().getResources().getString(R.string.buildId)).append("\n");

        String deviceId = au.com.welvavan.evie.Models.DisplayUtils.getDeviceId(getActivity());
        // Keeps the first 24 characters and appends twelve asterisks; the id must have at least 24
        // characters or subSequence throws.
        info.append("DeviceId:  ").append(deviceId.subSequence(0,24)).append("************").append("\n");

        info.append("ProjectId:  ").append(cfg.projectId).append("\n");
        info.append("ApiAddress:  ").append(cfg.apiUrl).append("\n");
        // Only the first element of the loaded versions array is shown.
        info.append("DataVersion:  ").append(Integer.toString(DataVersions.load(getActivity())[0])).append("\n");

        ProfileStore profile = new ProfileStore();
        profile.load(getActivity(), cfg.token);
        info.append("ProfileId:  ");

        // Ids of 25 characters or fewer show None; a 30-character id shows its first 24 characters
        // followed by twelve asterisks.
        if (profile.profileId.length() > 25) {
            info.append(profile.profileId.subSequence(0, 24)).append("************");
        } else {
            info.append("None");
        }
        info.append("\n");

        au.com.welvavan.evie.Models.DeviceInfo deviceInfo = new au.com.welvavan.evie.Models.DeviceInfo(getActivity());
        info.append("PushId:  ").append(deviceInfo.getPushId()).append("\n");

        builder.addText(info.toString());

        builder.finish();
    }

    protected void showLicence() {
        LicencePage fragment = new LicencePage();
        // The licence page is added at the index directly after this page.
        this.getModuleActivity().addPage(fragment, this.pageIndex + 1, true);
    }

    @Override
    public void populateLayout(RelativeLayout mainLayout) {

        super.populateLayout(mainLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();

        AppConfig cfg = AppConfig.getInstance(getActivity());
        // An empty or null config text falls back to the built-in blurb and contact buttons below.
        String about = cfg.getText(1, 1, 10);

        if (TextUtils.isEmpty(about)) {
            about = "Samplesoft designs and develops powerful communication technology that connects people, places and information.\n";
            about += "\n";
            about += "This app is part of our powerful suite of communication technology products.\n";
            about += "\n";
            about += "To find out more please visit our website or give us a call!";
            builder.addText(about);

            builder.addSpacer();

            builder.addHeading("Contact Us", false, false);

            builder.addButton(inflater, "1300 555 000", 0, "bi_7.png", new ActionClickListener(this, 4, "1300555000"), "Call Samplesoft on 1300555000");
            builder.addButton(inflater, "hello@samplesoft.example", 0, "bi_6.png", new ActionClickListener(this, 5, "info@samplesoft.example"), "Email Samplesoft at info@samplesoft.example");
            builder.addButton(inflater, "www.samplesoft.example", 0, "bi_5.png", new ActionClickListener(this, 4, "http://www.samplesoft.example"), "Visit Samplesoft's Website");
        } else {

            builder.addPageContent(this, about);
        }

        // Separates whichever content branch ran from the fixed buttons that follow.
        builder.addSpacer();

        builder.addButton(inflater, "Privacy Policy", 0, "bi_0.png", new PrivacyPolicyListener(this), "Privacy Policy Button");
        builder.addButton(inflater, "Licence Information", 0, "bi_24.png", new LicenceListener(this), "Licence Information Button");
        // The label joins the apiVersion string and the sourceVersion integer, so apiVersion 3.2
        // and sourceVersion 41 give Build v3.2.41; Locale.ENGLISH keeps the digits ASCII under any
        // device locale.
        builder.addButton(inflater, String.format(Locale.ENGLISH, "Build v%s.%d", getResources().getString(R.string.apiVersion), getResources().getInteger(R.integer.sourceVersion)), 0, "bi_70.png", new DebugTapListener(this), null);

        builder.finish();
    }

    @Override
    protected void loadHeaderImage(RelativeLayout headerView, final ScalableImageView backgroundView, int backgroundViewId) {

        backgroundView.setImageResource(R.drawable.about_this_app_header);

        AppConfig cfg = AppConfig.getInstance(getActivity());
        // The header's aspect ratio comes from config, not from the drawable set above.
        backgroundView.aspectRatio = cfg.getHeaderAspectRatio();
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader("About This App");
    }
}

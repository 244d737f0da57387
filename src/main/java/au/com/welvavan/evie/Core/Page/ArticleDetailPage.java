/*
 * Shows one feed article as a web page: prepareState wraps the article's HTML content in a fixed
 * page template and loads it into the web view, while the header and subheader are built from the
 * article's image, title, author and date. Whether the image, author and date appear is read from
 * module config in buildContentView. setArticle must be called before the page is shown, since
 * every other method reads the article. Links starting with http or www are handed to
 * ActionLauncher.openUrl instead of loading in place.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.WebPageFragment;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ScalableImageView;

import com.pkmmte.pkrss.Article;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArticleDetailPage extends WebPageFragment {
    protected Article article;

    protected boolean showHeaderImage;
    protected boolean showAuthor;
    protected boolean showDate;
    protected SimpleDateFormat dateFormat;

    @Override
    public void prepareState() {
        // Base and history URLs are passed as null. The template centres a wrapper 94% wide with
        // 3% padding, and defines applyPadding(ratio), which sets the body's top padding to the
        // window width times ratio; a 400 px wide window with ratio 0.5 gives 200 px.
        webView.loadDataWithBaseURL(null, "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'>" + this.article.getContent() + "</div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>", "text/html", "UTF-8", null);
    }

    @Override
    protected void loadHeaderImage(RelativeLayout headerView, ScalableImageView imageView, int height) {
        // The article image is used only when the flag is on and the image has a non-empty string
        // form; in every other case the superclass header is loaded.
        if (this.showHeaderImage && this.article.getImage() != null && !TextUtils.isEmpty(this.article.getImage().toString())) {
            // The header view takes the configured aspect ratio before Picasso fills it, and the
            // generic header drawable shows until the download completes.
            imageView.aspectRatio = AppConfig.getInstance(getActivity()).getHeaderAspectRatio();

            Picasso.with(getActivity())
                    .load(this.article.getImage().toString())
                    .placeholder(R.drawable.header_generic_2)
                    .into(imageView);
        }
        else {
            super.loadHeaderImage(headerView, imageView, height);
        }
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    protected void setupSubheader() {
        // Each line stays null when its flag is off; the branches below then choose a two-line,
        // one-line or title-only subheader depending on which lines were set.
        String firstLine = null;
        String secondLine = null;

        if (showAuthor) {
            firstLine = "By " + this.article.getAuthor();
        }

        if (this.showDate) {
            // The article date is read as milliseconds since the epoch. The pattern gives the day
            // without padding, the full English month name, a four-digit year, a 12-hour time and
            // an AM/PM marker with no space before it.
            Date date = new Date(this.article.getDate());
            secondLine = dateFormat.format(date);
        }

        if (firstLine != null && secondLine != null) {
            addSubheader(this.article.getTitle(), new String[]{firstLine, secondLine});
        }
        else if (firstLine != null) {
            addSubheader(this.article.getTitle(), new String[]{firstLine});
        }
        else if (secondLine != null) {
            addSubheader(this.article.getTitle(), new String[]{secondLine});
        }
        else {
            addSimpleSubheader(this.article.getTitle());
        }
    }

    @Override
    protected View buildContentView(LayoutInflater inflater) {
        AppConfig config = AppConfig.getInstance(getActivity());

        // The flags and date format are set here, before super.buildContentView runs, so they are
        // in place by the time the base class builds the content.
        showHeaderImage = config.getBoolean(template.templateId, moduleId, 11);
        showAuthor = config.getBoolean(template.templateId, moduleId, 12);
        showDate = config.getBoolean(template.templateId, moduleId, 13);
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        return super.buildContentView(inflater);
    }

    @Override
    protected boolean handleUrl(String url) {
        // The http prefix also matches https. Returning true marks the link as handled; false
        // leaves every other URL to the caller.
        if (url.startsWith("http") || url.startsWith("www")) {
            ActionLauncher.openUrl(getActivity(), url);
            return true;
        }

        return false;
    }
}

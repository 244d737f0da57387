/*
 * Shows an RSS feed as a list. populateLayout reads the feed URL from module config and starts an
 * async PkRSS load; its callback later stores the articles and posts a check that installs the
 * adapter or the empty message. Display flags and the date format are set in buildContentView, and
 * ArticleListAdapter reads them straight from this page. Tapping a row opens an ArticleDetailPage
 * for that article at the next page index of the module activity.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Views.DividerDrawable;

import com.pkmmte.pkrss.Article;
import com.pkmmte.pkrss.PkRSS;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ArticleListPage extends BaseFragment implements AdapterView.OnItemClickListener {
    protected List<Article> articles;
    protected boolean useCardLayout;
    protected boolean showAuthor;
    protected boolean showDate;
    protected SimpleDateFormat dateFormat;

    void setArticles(List<Article> newArticles) {
        this.articles = newArticles;

        // performs a check for the empty data array and sets the adapter on the parent
        Handler handler = new Handler(getActivity().getMainLooper());
        // Posting to the main looper runs the empty check and setAdapter on the UI thread
        // whichever thread calls this; the check runs 100 ms later.
        handler.postDelayed(new ArticleListEmptyCheck(this), 100);
    }

    @Override
    public DividerDrawable getDivider() {
        if (useCardLayout) {
            return super.getDivider();
        }

        // Plain rows get a 16 dp divider converted to pixels and passed as both DividerDrawable
        // arguments; card rows keep the superclass divider.
        int divHeight = DisplayUtils.dpToPx(16, getActivity());

        return new DividerDrawable(divHeight, divHeight);
    }

    @Override
    public void populateLayout(RelativeLayout mainLayout) {
        super.populateLayout(mainLayout);

        String feedUrl = AppConfig.getInstance(getActivity()).getText(template.templateId, moduleId, 10);

        // The indicator is hidden again by FeedSuccessRunnable or FeedFailureRunnable when the
        // feed finishes.
        showLoading();
        PkRSS.with(getActivity())
                .load(feedUrl)
                .callback(new ArticleFeedCallback(this))
                .async();

        listView.setOnItemClickListener(this);
    }

    @Override
    protected View buildContentView(LayoutInflater inflater) {
        AppConfig config = AppConfig.getInstance(getActivity());
        useCardLayout = config.getBoolean(template.templateId, moduleId, 11);
        showAuthor = config.getBoolean(template.templateId, moduleId, 12);
        showDate = config.getBoolean(template.templateId, moduleId, 13);
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        return super.buildContentView(inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adjust the position for the header view
        int adjustedPosition = position - 1;

        // Position 0 is the list's header row, so a tap on the first article gives position 1 and
        // index 0; taps on the header are ignored.
        if (adjustedPosition >= 0) {
            Article article = this.articles.get(adjustedPosition);

            // The detail page gets this page's template and module, so it reads the same config
            // flags, and it is placed at the next page index.
            ArticleDetailPage articleFragment = new ArticleDetailPage();
            articleFragment.setLayout(this.template, this.moduleId);
            articleFragment.setArticle(article);
            articleFragment.setPosition(this.pageIndex + 1);
            getModuleActivity().addPage(articleFragment, this.pageIndex, true);
        }
    }
}

package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows a web page in a dialog and asks the user to accept or decline it. It shows itself as soon
 * as it is made. With closeAfter, the page's own navigation (a link or form on it) counts as
 * accepting and closes the dialog; otherwise the page navigates inside the dialog and only the
 * buttons close it.
 */
public abstract class PromptDialog extends MessageDialog {

    final boolean closeAfter;
    boolean answered = false;

    public PromptDialog(Context context, String url, boolean closeAfter) {
        super(context);
        this.closeAfter = closeAfter;
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PromptWebViewClient(this));
        int height = context.getResources().getDisplayMetrics().heightPixels / 2;
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        contentView.addView(webView);
        setNegativeButton("Decline", new AnswerClickListener(this, false));
        setPositiveButton("Accept", new AnswerClickListener(this, true));
        setCancelable(false);
        webView.loadUrl(url);
        show();
    }

    protected abstract void onConfirmed(boolean accepted);

    void answer(boolean accepted) {
        if (answered) {
            return;
        }
        answered = true;
        dismiss();
        onConfirmed(accepted);
    }

    static class AnswerClickListener implements View.OnClickListener {
        final PromptDialog dialog;
        final boolean accepted;

        AnswerClickListener(PromptDialog dialog, boolean accepted) {
            this.dialog = dialog;
            this.accepted = accepted;
        }

        @Override
        public void onClick(View v) {
            dialog.answer(accepted);
        }
    }

    static class PromptWebViewClient extends WebViewClient {
        final PromptDialog dialog;

        PromptWebViewClient(PromptDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (dialog.closeAfter) {
                dialog.answer(true);
                return true;
            }
            return false;
        }
    }
}

package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.network.PdfDownloader;

/**
 * Fetches the viewer's document, then shows it.
 */
class PdfLoader extends PdfDownloader {
    final PdfViewerActivity owner;

    PdfLoader(Context context, PdfViewerActivity owner) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onDownloaded(boolean success) {
        if (owner.isFinishing()) {
            return;
        }
        if (!success) {
            Toast.makeText(owner, "Unable to load the document", Toast.LENGTH_LONG).show();
        }
        // Hides the loader, and shows the file when it is there.
        owner.showPdf();
    }
}

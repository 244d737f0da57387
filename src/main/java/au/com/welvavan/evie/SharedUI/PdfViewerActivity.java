/*
 * Downloads the PDF named in the "pdfAddress" extra and shows it in a PDFView. onCreate splits the
 * address into a base and a file name and starts a PdfLoader bound to this activity. showPdf hides
 * the progress view and opens the file of that name from the download folder only if it exists;
 * errors are logged.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.welvavan.HarveyNorman16.R;

import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.network.PdfDownloader;

import com.joanzapata.pdfview.PDFView;

import java.io.File;

public class PdfViewerActivity extends Activity {

    private PDFView pdfView;
    /**
     * Set in onCreate and read by showPdf, so both use the same file name.
     */
    private String fileName;

    final void showPdf() {
        try {
            findViewById(R.id.pdf_loader).setVisibility(View.GONE);
            File targetFolder = DisplayUtils.getDownloadFolder(this);
            File destPdf = new File(targetFolder, fileName);
            if(destPdf.exists()) {
                pdfView.fromFile(destPdf).load();
            }
        } catch (Exception ex) {
            Logger.log(ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_activity);

        pdfView = (PDFView) findViewById(R.id.pdfview);

        String pdfAddress = this.getIntent().getStringExtra("pdfAddress");

        PdfDownloader loader = new PdfLoader(this, this);

        // Split the address into its base URL and the file name
        fileName = pdfAddress.substring(pdfAddress.lastIndexOf('/') + 1, pdfAddress.length());
        // For an address ending in "/docs/a.pdf", fileName is "a.pdf" and the base keeps
        // everything up to and including the last slash. With no slash, the whole address becomes
        // the file name and the base is empty.
        pdfAddress = pdfAddress.substring(0, pdfAddress.length() - fileName.length());
        Logger.log(fileName);
        Logger.log(pdfAddress);

        loader.setSource(pdfAddress, fileName);
        loader.download();
    }
}

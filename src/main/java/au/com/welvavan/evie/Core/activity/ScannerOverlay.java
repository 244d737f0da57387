package au.com.welvavan.evie.Core.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Views.ProgressOverlay;

/**
 * The QR code scanner opened by BaseActivity.requestCameraScan. The camera is a device that this
 * build drives no decoder for: its part is a plain stand-in, a field that takes the code the
 * camera would read. A read code goes to onCodeScanned, which hands it to handleQrCode.
 */
class ScannerOverlay extends ProgressOverlay {

    private final BaseActivity activity;
    final EditText codeField;

    ScannerOverlay(BaseActivity activity, Context context, ViewGroup host) {
        super(context);
        this.activity = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.scanner_overlay, host, false);
        codeField = (EditText) view.findViewById(R.id.scanner_code);
        view.findViewById(R.id.scanner_scan).setOnClickListener(new ScanClickListener(this));
        setContentView(view);
    }

    /**
     * A code read by the scanner; an empty read is ignored and the scanner stays open.
     */
    void onCodeScanned(String code) {
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(code.trim())) {
            activity.handleQrCode(code.trim());
        }
    }

    static class ScanClickListener implements View.OnClickListener {
        final ScannerOverlay overlay;

        ScanClickListener(ScannerOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(View v) {
            overlay.onCodeScanned(overlay.codeField.getText().toString());
        }
    }
}

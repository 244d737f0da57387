// Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview, not served): shows one page of a PDF
// file at a time with the platform's PdfRenderer, fitted to the view's width, with "page / count" below.
// A tap on the right third of the view shows the next page, on the left third the previous one. When
// the file can't be rendered, the file name and the reason are shown instead.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int pageCount;
    private int page;
    private Bitmap pageBitmap;
    private String message;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.WHITE);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        /** Opens the file and shows its first page. */
        public void load() {
            PDFView.this.file = file;
            page = 0;
            pageBitmap = null;
            renderPage();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (file != null) {
            renderPage();
        }
    }

    /** Renders the current page at the view's width (or the page's own width before layout). */
    private void renderPage() {
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            if (pageCount == 0) {
                message = file.getName() + ": no pages";
                return;
            }
            PdfRenderer.Page current = renderer.openPage(page);
            int width = getWidth() > 0 ? getWidth() : current.getWidth();
            int height = Math.max(1, width * current.getHeight() / Math.max(1, current.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            current.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            current.close();
            pageBitmap = bitmap;
            message = null;
        } catch (IOException | RuntimeException | LinkageError e) {
            pageBitmap = null;
            message = file.getName() + ": " + e.getMessage();
        } finally {
            if (renderer != null) {
                renderer.close();
            }
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignored) {
                // nothing was written, so there is nothing to lose
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = textPaint.getFontSpacing();
        if (pageBitmap != null) {
            float scale = Math.min((float) getWidth() / pageBitmap.getWidth(),
                    (getHeight() - 2 * lineHeight) / pageBitmap.getHeight());
            canvas.save();
            canvas.translate((getWidth() - pageBitmap.getWidth() * scale) / 2, 0);
            canvas.scale(scale, scale);
            canvas.drawBitmap(pageBitmap, 0, 0, null);
            canvas.restore();
            canvas.drawText((page + 1) + " / " + pageCount, getWidth() / 2f, getHeight() - lineHeight / 2, textPaint);
        } else if (message != null) {
            canvas.drawText(message, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (file == null || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            int next = x > getWidth() * 2 / 3f ? page + 1 : x < getWidth() / 3f ? page - 1 : page;
            if (next != page && next >= 0 && next < pageCount) {
                page = next;
                renderPage();
                invalidate();
            }
        }
        return true;
    }
}

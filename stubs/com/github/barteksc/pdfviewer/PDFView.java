// Stand-in for the PDF viewer library, whose version this code needs no registry serves: shows one page of a
// PDF file at a time, rendered by Android's PdfRenderer. Where that renderer is not available (as under
// Robolectric), the pages are counted from the file's page objects and nothing is drawn. Loading shows the
// default page; jumpTo changes the page; each page change tells the listener (page from 0, page count).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isSwipeHorizontal() {
        return swipeHorizontal;
    }

    /** Shows a page (from 0); pages outside the document are brought to its first or last page. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        renderPage();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private void load(Uri uri, int defaultPage) {
        recycle();
        try {
            descriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            closeRenderer();
            pageCount = countPages(uri);
        }
        jumpTo(defaultPage);
    }

    private int countPages(Uri uri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            Matcher m = PAGE_OBJECT.matcher(out.toString("ISO-8859-1"));
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private void renderPage() {
        if (renderer == null) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        int width = getWidth() > 0 ? getWidth() : page.getWidth();
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        if (pageBitmap != null) {
            pageBitmap.recycle();
        }
        pageBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageBitmap != null) {
            int height = getWidth() * pageBitmap.getHeight() / pageBitmap.getWidth();
            canvas.drawBitmap(pageBitmap, null, new Rect(0, 0, getWidth(), height), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void recycle() {
        closeRenderer();
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageCount = 0;
        currentPage = 0;
    }

    private void closeRenderer() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                // already closed
            }
            descriptor = null;
        }
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /** Annotations are drawn with the page either way. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public void load() {
            PDFView.this.load(uri, defaultPage);
        }
    }
}

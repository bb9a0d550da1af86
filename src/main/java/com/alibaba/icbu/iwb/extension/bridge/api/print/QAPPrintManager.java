/*
 * Turns bridge requests into Android print jobs for HTML, images and PDF files, and reports each
 * outcome through a CallbackContext. HTML arrives as a string, a URL or a local file. It is loaded
 * into an offscreen WebView set up by initWebView, and once the page finishes, the WebView's own
 * print adapter is handed to the system PrintManager. Images are decoded to a Bitmap and sent
 * through PrintHelper, while PDFs are streamed byte for byte by CustomPrintDocumentAdapter. Image
 * and PDF sources given as URLs are first downloaded into the app cache, and file-based image and
 * PDF printing is posted to the main thread through the shared Handler. The printJob field keeps
 * the last HTML job so that a new one is refused while it is still pending.
 */
package com.alibaba.icbu.iwb.extension.bridge.api.print;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QAPPrintManager {
    private static final String TAG = "QAPPrintManager";
    /**
     * Used to create every WebView and PrintHelper and to look up the print service, so it must be
     * able to host views.
     */
    private Context mContext;
    /**
     * Written and checked only by createWebPrintJob. Image and PDF jobs are never stored here and
     * are never refused because of it.
     */
    private PrintJob printJob;
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the UI thread, where
     * the print calls below are made.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public QAPPrintManager(Context context) {
        mContext = context;
    }

    /**
     * Chooses a path from dataType. "string" prints the markup directly, "url" loads the page
     * remotely, and "localpath" reads the file as UTF-8 text and prints it as markup. Any other
     * value, null included, fails at once with "unknown data type".
     */
    public void printHtml(String dataType, final String data, final CallbackContext callbackContext) {
        // The no-argument createPrintDocumentAdapter used later first exists on API 19. Older
        // devices therefore fail here, before any WebView is built.
        if (Build.VERSION.SDK_INT < 19) {
            BridgeResult result = new BridgeResult();
            result.setErrorMsg("api not support");
            result.setErrorCode("QAP_FAILURE");
            callbackContext.fail(result);
            return;
        }

        if (TextUtils.equals(dataType, "string")) {
            doWebViewStringPrint(data, callbackContext);
        } else if (TextUtils.equals(dataType, "url")) {
            doWebViewUrlPrint(data, callbackContext);
        } else if (TextUtils.equals(dataType, "localpath")) {
            File file = new File(data);
            try {
                // The whole file is read into one string before loading. A read error reports the
                // exception message with QAP_FAILURE.
                String realData = FileUtils.readUtf8File(file);
                doWebViewStringPrint(realData, callbackContext);
            } catch (IOException e) {
                e.printStackTrace();
                BridgeResult result = new BridgeResult();
                result.setErrorMsg(e.getMessage());
                result.setErrorCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorMsg("unknown data type while print html");
            result.setErrorCode("QAP_FAILURE");
            callbackContext.fail(result);
        }
    }

    @UiThread
    private void doWebViewStringPrint(final String htmlDocument, final CallbackContext callbackContext) {
        final WebView webView = new WebView(mContext);
        initWebView(webView, mContext);

        webView.setWebViewClient(new WebViewClient() {
            // Set by onReceivedError so that the onPageFinished which still follows a failed load
            // does not start a job and report success after the failure was already reported.
            private boolean loadFailed;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps redirects and link navigations inside this WebView instead
                // of passing them to another app.
                return false;
            }

            @Override
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                IWBLogUtils.i(TAG, "page finished loading " + url);
                if (loadFailed) {
                    return;
                }
                // The loaded view itself becomes the print source, so the WebView must stay alive
                // until the print framework has taken its content.
                createWebPrintJob(view, callbackContext);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                if (callbackContext != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorMsg(description);
                    result.setErrorCode("QAP_FAILURE");
                    callbackContext.fail(result);
                }
            }
        });
        // Both the base URL and the history URL are null, so the markup has no base address for
        // resolving relative links. The MIME type and UTF-8 encoding tell the WebView how to parse
        // the string.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
    }

    @UiThread
    private void doWebViewUrlPrint(final String url, final CallbackContext callbackContext) {
        final WebView webView = new WebView(mContext);
        initWebView(webView, mContext);
        webView.setWebViewClient(new WebViewClient() {
            private boolean loadFailed;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                IWBLogUtils.i(TAG, "page finished loading " + url);
                if (loadFailed) {
                    return;
                }
                createWebPrintJob(view, callbackContext);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                if (callbackContext != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorMsg(description);
                    result.setErrorCode("QAP_FAILURE");
                    callbackContext.fail(result);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Applies the common configuration: JavaScript, DOM storage, a database and app cache in
     * private app directories, file and content access, zoom without on-screen controls, and
     * cookies including third-party ones. It is public and takes the context as its own argument,
     * so it can set up any WebView, not only the print ones.
     */
    public void initWebView(WebView webView, Context activity) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //设置scrollBar不占空间
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        // Any NullPointerException from enabling JavaScript is swallowed so that the remaining
        // settings are still applied.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            //忽略异常
        }
        webSettings.setSavePassword(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // getDir creates the private "cache" directory if needed, and the app cache is stored
        // there.
        String path = activity.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(path);
        // Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        // The same private "database" directory serves both the web database and the geolocation
        // database set a few lines below.
        String databasePath = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setTextZoom(100);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        // Runs after the earlier mixed-content call on the same API levels, so on API 21 and above
        // compatibility mode is the value that ends up in effect, not always-allow.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Only on API 11 through 16 are these three built-in JavaScript interfaces removed. Any
        // Throwable is printed and ignored so that setup continues.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        // CookieManager is a process-wide singleton, so accepting cookies here applies to every
        // WebView in the app, not just this one.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // On touch down or up the view takes focus if it lacks it. Returning false leaves the
        // event to the WebView, so scrolling and taps still work.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView view, CallbackContext callbackContext) {
        if (printJob != null &&
                (printJob.getInfo().getState() == PrintJobInfo.STATE_CREATED ||
                        printJob.isBlocked() || printJob.isQueued() ||
                        printJob.isStarted())) {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorMsg("already has a print job ");
                result.setErrorCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
            return;
        }
        PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
        String jobName = " Document";
        printJob = printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
        if (printJob == null) {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorMsg("print job is null");
                result.setErrorCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
        } else {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode("QAP_SUCCESS");
                callbackContext.success(result);
            }
        }
    }

    /**
     * Three paths follow. "base64" decodes in memory and prints at once on the calling thread,
     * "localpath" prints the file through the Handler, and "url" downloads first and then prints
     * the downloaded file. Success only means the request reached PrintHelper; nothing waits for
     * the job to finish.
     */
    public void printImage(final String appId, String dataType, final String data, final CallbackContext callbackContext) {
        if (TextUtils.equals(dataType, "base64")) {
            // The whole payload is decoded at once, so the byte array and the full-size Bitmap are
            // in memory together.
            byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            PrintHelper photoPrinter = new PrintHelper(mContext);
            // SCALE_MODE_FIT resizes the image to fit inside the page with nothing cut off, unlike
            // fill mode, which crops the image to cover the page.
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            photoPrinter.printBitmap("image_print", bitmap);
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorCode("QAP_SUCCESS");
                callbackContext.success(result);
            }
        } else if (TextUtils.equals(dataType, "localpath")) {
            realDoPrintImage(data, callbackContext);
        } else if (TextUtils.equals(dataType, "url")) {
            // The download target is a "qap" folder inside the app cache. The MD5 string of the
            // URL is also passed along, so one URL always yields the same value.
            QAPDownloader.getInstane().download(mContext, appId, data, "", FileUtils.getAppCacheDir().getAbsolutePath() + File.separator + "qap", MD5Utils.getMD5String(data), new UpdateCallback() {

                @Override
                public void onDownloadStart() {

                }

                @Override
                public void onDownloadSuccess(File file) {
                    // Printing goes through realDoPrintImage so that it happens on the main
                    // thread, whichever thread delivers this callback.
                    realDoPrintImage(file.getAbsolutePath(), callbackContext);
                }

                @Override
                public void onUnzipSuccess(File dir) {

                }

                @Override
                public void onDownloadFail(String errorode, String errorMsg) {
                    if (callbackContext != null) {
                        BridgeResult result = new BridgeResult();
                        result.setErrorMsg("printImage: file downloadPackage failed:" + errorode);
                        result.setErrorCode("QAP_FAILURE");
                        callbackContext.fail(result);
                    }
                    Log.d(TAG, "printImage: file downloadPackage failed");
                }

                @Override
                public void onUnzipFail(String errorode, String errorMsg) {

                }
            });
        } else {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorMsg("unknown data type while print image.");
                result.setErrorCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
        }
    }

    /**
     * The file is decoded and printed inside the posted Runnable. The caller returns before the
     * file is read, and the callback fires later on the main thread.
     */
    private void realDoPrintImage(final String path, final CallbackContext callbackContext) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PrintHelper photoPrinter = new PrintHelper(mContext);
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                photoPrinter.printBitmap("image_print", bitmap);
                if (callbackContext != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode("QAP_SUCCESS");
                    callbackContext.success(result);
                }
            }
        });
    }


    /**
     * Note the argument order: data comes before dataType, unlike printImage. "localpath" needs
     * API 19 or later and otherwise fails with "api not support". "url" downloads into the same
     * cache folder as images and then prints the downloaded file.
     */
    public void printPDF(final String appID, final String data, String dataType, final CallbackContext callbackContext) {
        if (TextUtils.equals(dataType, "localpath")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                realDoPrintPDF(data, callbackContext);
            } else {
                if (callbackContext != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorMsg("api not support");
                    result.setErrorCode("QAP_FAILURE");
                    callbackContext.fail(result);
                }
            }
        } else if (TextUtils.equals(dataType, "url")) {
            QAPDownloader.getInstane().download(mContext, appID, data, "", FileUtils.getAppCacheDir().getAbsolutePath() + File.separator + "qap", MD5Utils.getMD5String(data), new UpdateCallback() {

                @Override
                public void onDownloadStart() {

                }

                @Override
                public void onDownloadSuccess(File file) {
                    realDoPrintPDF(file.getAbsolutePath(), callbackContext);
                }

                @Override
                public void onUnzipSuccess(File dir) {

                }

                @Override
                public void onDownloadFail(String errorode, String errorMsg) {
                    if (callbackContext != null) {
                        BridgeResult result = new BridgeResult();
                        result.setErrorMsg("printIpdf: file downloadPackage failed:" + errorode);
                        result.setErrorCode("QAP_FAILURE");
                        callbackContext.fail(result);
                    }
                }

                @Override
                public void onUnzipFail(String errorode, String errorMsg) {

                }
            });
        } else {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorMsg("unknown data type while print pdf");
                result.setErrorCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
        }
    }

    /**
     * Declares its own local printJob, so PDF jobs skip the pending-job check that guards HTML
     * printing. Passing null attributes to PrintManager leaves every setting to the user in the
     * dialog.
     */
    private void realDoPrintPDF(final String data, final CallbackContext callbackContext) {
        handler.post(new Runnable() {
            @Override
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            public void run() {
                PrintManager printManager = (PrintManager)
                        mContext.getSystemService(Context.PRINT_SERVICE);
                String jobName = " Document";
                CustomPrintDocumentAdapter printDocumentAdapter =
                        new CustomPrintDocumentAdapter();
                printDocumentAdapter.setFilePath(data);
                PrintJob printJob = printManager.print(jobName, printDocumentAdapter,
                        null);
                if (printJob != null) {
                    if (callbackContext != null) {
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_SUCCESS");
                        callbackContext.success(result);
                    }
                } else {
                    if (callbackContext != null) {
                        BridgeResult result = new BridgeResult();
                        result.setErrorMsg("print job is null");
                        result.setErrorCode("QAP_FAILURE");
                        callbackContext.fail(result);
                    }
                }
            }
        });
    }


    /**
     * Serves an existing PDF file to the print framework unchanged. onLayout describes a document
     * whose page count is left unset, and onWrite copies the file's bytes and reports all pages
     * written, whatever page ranges were requested. setFilePath must be called before the
     * framework asks for content.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    class CustomPrintDocumentAdapter extends PrintDocumentAdapter {
        private String path;

        public void setFilePath(String path) {
            this.path = path;
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                // Reopens the file on every write, so each new layout pass streams it again from
                // the start.
                input = new FileInputStream(new File(path));
                output = new FileOutputStream(destination.getFileDescriptor());
                // Copies in 1024-byte chunks, and the loop ends when read signals end of file.
                byte[] buf = new byte[1024];
                int bytesRead;

                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    callback.onWriteFinished(new PageRange[]{
                            PageRange.ALL_PAGES
                    });
                }

            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Closing the output stream also closes the destination descriptor it wraps. Close
                // errors are only printed.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callback,
                             Bundle metadata) {
            // A cancelled layout reports cancellation and builds no document info.
            if (cancellationSignal.isCanceled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    callback.onLayoutCancelled();
                }
            } else {
                computePageCount(newAttributes);
                PrintDocumentInfo pdi = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The builder name is a fixed label, and the page count is never set, so the
                    // framework treats it as unknown.
                    pdi = new PrintDocumentInfo.Builder("Name of file")
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .build();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Passing true marks the layout as changed, so the framework asks onWrite for
                    // fresh content.
                    callback.onLayoutFinished(pdi, true);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private int computePageCount(PrintAttributes printAttributes) {
            int itemsPerPage = 4; // default item count for portrait mode

            PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
            // A landscape media size raises the per-page item count from 4 to 6.
            if (!pageSize.isPortrait()) {
                // Six items per page in landscape orientation
                itemsPerPage = 6;
            }

            // Determine number of print items
            int printItemCount = getPrintItemCount();

            return (int) Math.ceil(printItemCount / itemsPerPage);
        }

        private int getPrintItemCount() {
            return 1;
        }
    }

}

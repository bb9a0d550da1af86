package android.alibaba.support.hybird;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页 input[type=file] 选择文件：打开系统的文件选择，结果在 onActivityResult 交回网页
 */
public class WebViewFileChooserDelegate {

    public static final int REQUEST_CODE_FILE_CHOOSER = 0x4F1C;

    /**
     * 打开文件选择的页面(Activity 或 Fragment)
     */
    public interface FileChooserContext {
        Context getContext();

        void startActivityForResult(Intent intent, int requestCode);
    }

    private FileChooserContext mFileChooserContext;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebViewFileChooserDelegate(FileChooserContext fileChooserContext) {
        mFileChooserContext = fileChooserContext;
    }

    /**
     * 旧版 WebView 的文件选择，只选一个文件
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        cancelPending();
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        if (!startChooser(intent)) {
            deliver(null);
        }
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        cancelPending();
        mFilePathCallback = filePathCallback;
        Intent intent = null;
        if (fileChooserParams != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = fileChooserParams.createIntent();
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        if (!startChooser(intent)) {
            deliver(null);
        }
        return true;
    }

    private boolean startChooser(Intent intent) {
        try {
            mFileChooserContext.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 页面的 onActivityResult 转到这里；取消或失败时交回空结果，网页才能再次选择
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        deliver(resultCode == Activity.RESULT_OK ? data : null);
    }

    private void deliver(Intent data) {
        if (mFilePathCallback != null) {
            Uri[] result = null;
            if (data != null) {
                if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    int count = data.getClipData().getItemCount();
                    result = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        result[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    result = new Uri[]{data.getData()};
                }
            }
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(data == null ? null : data.getData());
            mUploadMessage = null;
        }
    }

    /**
     * 上一次选择还没交回结果时，先交回空结果
     */
    private void cancelPending() {
        deliver(null);
    }
}

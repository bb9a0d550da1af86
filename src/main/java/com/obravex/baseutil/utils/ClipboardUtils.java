/*
 * Wraps the system ClipboardManager to store and read one primary clip as plain text, a URI or an
 * Intent. Each setter builds a single-item ClipData and replaces the current primary clip. Each
 * getter reads only item 0 of the primary clip and returns null when there is no clip or no item.
 * Only the text methods tolerate a null Context; the URI and Intent methods call getSystemService
 * on it directly.
 */
package com.obravex.baseutil.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * 设置剪切板内容
     */
    public static void setClipboardText(Context context, CharSequence text) {
        // Always labels the clip "text"; the label is metadata and does not change the pasted
        // content.
        setClipboardText(context, "text", text);
    }

    private static void setClipboardText(Context context, String label, CharSequence text) {
        // A null context makes the call a silent no-op; an empty or null label falls back to
        // "text".
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(TextUtils.isEmpty(label) ? "text" : label, text);
            clipboard.setPrimaryClip(clipData);
        }
    }

    //ClipboardManager 提供setPrimaryClip() 和 getPrimaryClip() 来进一步操作剪切板内容
    //如：使用ClipData.newPlainText()创建一个包含纯文本的剪切板
    //ClipData type ={"text/plain", "text/html","text/uri-list","text/vnd.android.intent"}；
    //Intent中也包含这个可复制字段，因此也可以把剪切板的内容放到Intent中传输

    public static CharSequence getText(Context context) {
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText turns a non-text first item, such as a URI or Intent, into text
                // instead of returning null.
                return clip.getItemAt(0).coerceToText(context);
            }
        }
        return null;
    }

    public static void setClipboardUri(Context context, Uri uri) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The content resolver lets newUri look up the MIME type of a content URI for the clip
        // description.
        ClipData clip = ClipData.newUri(context.getContentResolver(), "uri", uri);
        clipboard.setPrimaryClip(clip);
    }

    public static Uri getUri(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // Returns null when item 0 holds text or an Intent rather than a URI.
            return clip.getItemAt(0).getUri();
        }
        return null;
    }

    public static void setClipboardIntent(Context context, Intent intent) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newIntent("intent", intent);
        clipboard.setPrimaryClip(clip);
    }

    public static Intent getIntent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            return clip.getItemAt(0).getIntent();
        }
        return null;
    }

}

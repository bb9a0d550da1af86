package com.alibaba.android.intl.weex.extend.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * ClipBoard Module For WEEX Pages.
 */
public class WXClipboardModule extends WXModule {


    /**
     * Default clip tag of weex page.
     */
    private final String CLIP_KEY = "WEEX_CLIP_KEY_MAIN";

    /**
     * Keys of the map passed to getString's callback. RESULT holds RESULT_OK or RESULT_FAILED, and
     * DATA holds the text.
     */
    private static final String DATA = "data";
    private static final String RESULT = "result";

    private static final String RESULT_OK = "success";
    private static final String RESULT_FAILED = "failed";

    /**
     * Set string to clipboard.
     *
     * @param strContent text to set.
     */
    @WXModuleAnno
    public void setString(String strContent) {
        // A null value leaves the clipboard unchanged, but an empty string still replaces the
        // current clip. The new clip is labelled with CLIP_KEY.
        if (strContent != null) {
            ClipboardManager clipboardManager = (ClipboardManager)
                mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(CLIP_KEY, strContent);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Get string from clipboard.
     *
     * @param callback callback to invoke.
     */
    @WXModuleAnno
    public void getString(@Nullable JSCallback callback) {
        // Get context and clipboard manager based on context.
        Context context = mWXSDKInstance.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Callback data.
        Map<String, Object> callbackData = new HashMap<String, Object>(2);
        // Try to get data from clipboard as first item.
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first item of the primary clip is read. A missing or empty clip reports failed
        // with empty data.
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            CharSequence clipData = coerceToText(context, item);
            // Set status.
            callbackData.put(RESULT, clipData != null ? RESULT_OK : RESULT_FAILED);
            // Set data.
            callbackData.put(DATA, clipData == null ? "" : clipData);
        } else {
            callbackData.put(RESULT, RESULT_FAILED);
            callbackData.put(DATA, "");
        }

        // Invoke callback.
        if (callback != null) {
            // The map always holds both keys, and DATA is never null, so the page can read it
            // without checks.
            callback.invoke(callbackData);
        }

    }

    /**
     * Attempt to coerce a clipboard data to text form, using the given Context to retrieve resources if
     * needed. may return null if no representation is possible.
     *
     * @param context context to use.
     * @param item    clip data to coerce text from.
     * @return text representation of current main clip.
     */
    @Nullable
    private CharSequence coerceToText(Context context, ClipData.Item item) {

        // Order of preference: the item's text, then the text content behind its URI, then the URI
        // string itself, then its intent in intent: URI form. The result is null only when none of
        // these exist.
        CharSequence clipData = item.getText();
        if (clipData == null) {
            Uri clipUri = item.getUri();
            if (clipUri != null) {
                // The clipboard supplies a URI. Try to read its content as text;
                // if that fails, fall back to the URI string itself.
                FileInputStream stream = null;
                try {
                    AssetFileDescriptor descriptor = context.getContentResolver().openTypedAssetFileDescriptor(
                        clipUri, "text/*", null);
                    stream = descriptor.createInputStream();

                    InputStreamReader reader =
                        new InputStreamReader(stream, "UTF-8");
                    StringBuilder builder = new StringBuilder(128);
                    char[] buffer = new char[8192];
                    int len;
                    // read returns -1 at end of stream, which ends the loop. A zero count cannot
                    // occur with this non-empty buffer.
                    while ((len = reader.read(buffer)) > 0) {
                        builder.append(buffer, 0, len);
                    }

                    clipData = builder.toString();
                } catch (FileNotFoundException e) {
                    clipData = clipUri.toString();
                } catch (IOException e) {
                    Logger.d("WXClipboardModule", "ClippedData Failure loading text.", e);
                    clipData = clipUri.toString();
                } finally {
                    // stream stays null if opening the descriptor failed, and then there is
                    // nothing to close.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // Ignore.
                        }
                    }
                }
            } else {
                // Otherwise, use the intent's URI form if the item holds an intent.
                Intent intent = item.getIntent();
                if (intent != null) {
                    clipData = intent.toUri(Intent.URI_INTENT_SCHEME);
                }
            }
        }
        return clipData;
    }
}

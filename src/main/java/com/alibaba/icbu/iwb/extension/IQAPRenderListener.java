/*
 * Callback contract for page rendering: view creation, refresh, progress and error reports, plus
 * two shared constants.
 */
package com.alibaba.icbu.iwb.extension;

import android.view.View;

public interface IQAPRenderListener {
    int DISABLE_PROCESS = -11;

    String ERR_RENDER_FAIL = "ERR_RENDER_FAIL";

    void onViewCreated(View view, String url);

    void onError(String errCode, String msg);

    void onProgress(int progress);

    void onViewRefreshed(String url);

}

/*
 * Maps a network error code to a localized message from the context's string resources.
 */
package com.obravex.alilang.login.common;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.alilang.login.R;
import com.obravex.alilang.login.network.MessageHandler;

class ErrorMessageHandler implements MessageHandler {
    private final Context mContext;

    ErrorMessageHandler(Context context) {
        mContext = context;
    }

    /**
     * Network and connect failures share one message, and the other known codes ignore the server
     * text; an unlisted code keeps the server's msg unless it is null or empty, in which case the
     * generic service-error text is used.
     */
    @Override
    public String getErrorMsg(int error, String msg) {
        switch (error) {
            case ERROR_NETWORK:
            case ERROR_FAILDED_TO_CONNECT:
                msg = mContext.getString(R.string.alilang_network_error);
                break;
            case ERROR_UNKOWN:
                msg = mContext.getString(R.string.alilang_service_error);
                break;
            case ERROR_DATA_FORMAT:
                msg = mContext.getString(R.string.alilang_service_response_format_error);
                break;
            case ERROR_NO_CONTENT:
                msg = mContext.getString(R.string.alilang_service_response_empty_error);
                break;
            default:
                if (TextUtils.isEmpty(msg)) {
                    msg = mContext.getString(R.string.alilang_service_error);
                }
        }
        return msg;
    }
}

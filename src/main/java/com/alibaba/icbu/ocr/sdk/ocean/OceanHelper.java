/*
 * Sends an image recognition request to a remote gateway on a background AsyncTask and reports the
 * outcome through IOceanCallBack on the main thread. doRecognizeImg builds the parameters, and
 * RequestTask signs them with AppSecuriry and performs an HTTP GET through HttpUtil. onPostExecute
 * turns an exception, an empty response or error fields in the JSON reply into onFailed, and
 * otherwise passes the raw text to onSuccess. The key and both URL strings are shared static state
 * that setOceanKey rebuilds together, and AppSecuriry must be initialized before a request runs,
 * or getInstance throws.
 */
package com.alibaba.icbu.ocr.sdk.ocean;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.ocr.sdk.utils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

public class OceanHelper {
    private static final int TYPE_REQUEST_RECOGNIZE_IMAGE = 1;

    private static final String ERROR_REQUEST_EXCEPTION = "-1";
    private static final String ERROR_REQUEST_NETWORK = "-2";

    private static final String OCEAN_SERVER_HOST_EXT = "https://gw.api.alibaba.com/openapi/";

    /**
     * This field is public and mutable, but assigning it directly does not update the two URL
     * strings; setOceanKey rebuilds all three.
     */
    public static String API_KEY = "YOUR_OCEAN_APP_KEY";

    /**
     * This relative API path ends with the key; it is both signed and appended to the host to form
     * the request URL.
     */
    private static String PARAMS_ASC_RECOGNIZE_IMAGE = "param2/1/ali.intl.mobile/alibaba.ascRecognizeImageNew/" +
            API_KEY;
    private static String ASC_RECOGNIZE_IMAGE = OCEAN_SERVER_HOST_EXT + PARAMS_ASC_RECOGNIZE_IMAGE;

    /**
     * hashImg is sent as the name parameter and the type as its numeric value. The call returns at
     * once, and the result arrives later through callBack.
     */
    public static void doRecognizeImg(String hashImg, OcrConfig.OcrType type, IOceanCallBack callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", hashImg);
        params.put("type", String.valueOf(type.getValue()));
        new RequestTask(TYPE_REQUEST_RECOGNIZE_IMAGE, params, callBack).execute();
    }

    private static class RequestTask extends AsyncTask<Void, Void, String> {
        private int requestType;
        private HashMap<String, String> requestParams;
        private IOceanCallBack requestCallBack;
        /**
         * Only an IOException is stored here; other exceptions are not caught by doInBackground.
         */
        private IOException requestException;

        public RequestTask(int requestType, HashMap<String, String> params, IOceanCallBack
                requestCallBack) {
            this.requestType = requestType;
            this.requestParams = params;
            this.requestCallBack = requestCallBack;
        }

        @Override
        protected String doInBackground(Void... params) {
            String requestResult = null;
            try {
                // Only type 1 is handled. Any other value leaves the result null, which
                // onPostExecute then reports as a network error.
                if (requestType > 0) {
                    switch (requestType) {
                        case TYPE_REQUEST_RECOGNIZE_IMAGE:
                            // Signing must come before the GET, because it adds the signature
                            // parameter to requestParams, which the GET then sends.
                            addOceanSig(false, PARAMS_ASC_RECOGNIZE_IMAGE, requestParams);
                            requestResult = HttpUtil.getMethod(ASC_RECOGNIZE_IMAGE, requestParams);
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                requestException = e;
            }

            return requestResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // This is checked first, so a stored exception is reported instead of the null result
            // that goes with it.
            if (requestException != null) {
                requestCallBack.onFailed(ERROR_REQUEST_EXCEPTION, requestException.toString());
            } else if (TextUtils.isEmpty(s)) {
                requestCallBack.onFailed(ERROR_REQUEST_NETWORK, "Network Error");
            } else {
                // A non-empty error_code or error_message in the reply counts as failure, even
                // though the HTTP call returned text.
                OceanServerError serverError = JSON.parseObject(s, OceanServerError.class);
                if (serverError != null) {
                    if (!TextUtils.isEmpty(serverError.getError_code()) || !TextUtils.isEmpty
                            (serverError.getError_message())) {
                        requestCallBack.onFailed(serverError.getError_code(), serverError
                                .getError_message());
                    } else {
                        requestCallBack.onSuccess(s);

                    }
                }
            }
        }
    }

    private static void addOceanSig(boolean params1Need, String params2, HashMap<String, String>
            params) {
        String sig = AppSecuriry.getInstance().generateSignature(API_KEY, params1Need, params2,
                params);
        if (!TextUtils.isEmpty(sig)) {
            params.put(AppSecuriry.getInstance().getSignatureParamName(), sig.toUpperCase());
        }
    }

    /**
     * 设置ocean的key和url
     */
    public static void setOceanKey(String key) {
        // Both derived URL strings are rebuilt here because they are computed from API_KEY only
        // when assigned.
        API_KEY = key;
        PARAMS_ASC_RECOGNIZE_IMAGE =
                "param2/1/ali.intl.mobile/alibaba.ascRecognizeImageNew/"
                        + API_KEY;
        ASC_RECOGNIZE_IMAGE = OCEAN_SERVER_HOST_EXT
                + PARAMS_ASC_RECOGNIZE_IMAGE;
    }

    public static interface IOceanCallBack {
        void onSuccess(String result);

        void onFailed(String errorCode, String errorMessage);
    }
}

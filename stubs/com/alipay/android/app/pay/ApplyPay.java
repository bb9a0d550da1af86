// Stand-in for the payment SDK, which no registry serves. Payment is billing: every payment answers
// unpaid ({"resultStatus":"4000","result":"{}"}, the order is not paid). Only a test's own call to
// setAnswer may make it answer otherwise.
package com.alipay.android.app.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public final class ApplyPay {
    private static volatile String testAnswer;

    private ApplyPay() {
    }

    /** For tests only: the answer that later payments give (null: unpaid again). */
    public static void setAnswer(String answer) {
        testAnswer = answer;
    }

    public static String pay(Context context, String payInfo) {
        String answer = testAnswer;
        if (answer != null) {
            return answer;
        }
        JSONObject unpaid = new JSONObject();
        unpaid.put("resultStatus", "4000");
        unpaid.put("result", "{}");
        return unpaid.toJSONString();
    }
}

/*
 * Checks whether a phone number may use the free-call service by calling the member business layer
 * off the main thread and reporting back through a single listener. execute starts an
 * AuthAsyncTask. Its onPreExecute signals onStart, doInBackground makes the call and turns any
 * exception into a null result, and onPostExecute maps the response onto onSuccessed, onFailed or
 * onError. The number and country code are fixed at construction, and the listener must be set
 * before execute or onStart is missed.
 */
package android.alibaba.member;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;

public class FreecallAuthUtil implements android.alibaba.member.freecallauth.FreecallAuthUtil {

    private String calledNumber;
    private String calledCountryCode;
    public FreecallAuthUtil(String number,String countryCode){
        calledNumber=number;
        calledCountryCode=countryCode;
    }

    @Override
    public void execute() {
        // doInBackground does not read the values passed here; it uses the fields captured at
        // construction.
        new AuthAsyncTask().execute(2,new String[0]);
    }

    private OnAuthResultListener onFinish=null;
    @Override
    public void setOnAuthResultListener(OnAuthResultListener listener) {
        onFinish=listener;
    }

    public class AuthAsyncTask
            extends AsyncTask<String, Void, OceanServerResponse<verifyCallAuthInfo>>{
        @Override
        protected void onPreExecute() {
            if (onFinish!=null)
                onFinish.onStart(FreecallAuthUtil.this);
        }

        @Override
        protected OceanServerResponse<verifyCallAuthInfo> doInBackground(String... param) {
            OceanServerResponse<verifyCallAuthInfo> result = null;

            try {
                // Any exception leaves result null, which onPostExecute reports as onError.
                result = BizMember.getInstance().freecallAuth(calledNumber,calledCountryCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(OceanServerResponse<verifyCallAuthInfo> result) {
            if (result == null){
                if (onFinish!=null) onFinish.onError(FreecallAuthUtil.this);
            }else{
                // 200 表示成功，1310 同样视为可用
                if (result.responseCode == 200
                        || result.responseCode == 1310 ) {
                    try {
                        if (onFinish == null) {
                            return;
                        }
                        // A body present here supplies the country code, number and abbreviation,
                        // with getBody called once per field. A missing body still counts as
                        // success, reported with three empty strings.
                        if (result.getBody(verifyCallAuthInfo.class) != null){
                            onFinish.onSuccessed(FreecallAuthUtil.this,
                              result.responseCode,
                              result.getBody(verifyCallAuthInfo.class).getCountryCode(),
                              result.getBody(verifyCallAuthInfo.class).getPhoneNumber(),
                              result.getBody(verifyCallAuthInfo.class).getCountryAbbr()) ;
                        }else{
                            onFinish.onSuccessed(FreecallAuthUtil.this,
                                result.responseCode,"","","") ;
                        }
                    } catch (InvokeException e) {
                        e.printStackTrace();
                        if (onFinish!=null) onFinish.onError(FreecallAuthUtil.this);
                    }
                }else{
                    // A failure code that carries an error message goes to onFailed with that
                    // message and the code. Without a message it is reported only as a generic
                    // onError.
                    if (TextUtils.isEmpty(result.errorMsg)) {
                        if (onFinish!=null) onFinish.onError(FreecallAuthUtil.this);
                    } else {
                        if (onFinish!=null) {
                            onFinish.onFailed(FreecallAuthUtil.this,
                                    result.errorMsg,
                                    result.responseCode);
                        }
                    }
                }
            }
        }
    };
}

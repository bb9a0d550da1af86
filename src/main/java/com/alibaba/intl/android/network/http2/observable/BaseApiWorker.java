/*
 * Base for workers that turn a call into an HTTP request and a typed result. parseParams and
 * parseUrlByParams fill the parameter maps and the URL, and doSignature adds a signature
 * parameter. executeRequestWithThrowable signs the request, sends it through the channel pool, and
 * runs the response handlers registered in InterceptorCenter. It then converts the body into the
 * requested class.
 */
package com.alibaba.intl.android.network.http2.observable;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.http.entity.AkSignature;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseApiWorker implements ApiWorker{

    private static final String TAG = BaseApiWorker.class.getSimpleName();


    /**
     * do sign by invoke signature.
     * @param request
     * @param invokeSignature
     * @param channelLabel
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    @Deprecated
    public void signature(Request request, InvokeSignature invokeSignature, String channelLabel) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Only forwards to the static doSignature.
        doSignature(request, invokeSignature, channelLabel);
    }

    @Override
    public void doOnRequestBuildSucceed(Request request) throws Exception {
        InterceptorCenter.getInstance().handleRequestInterceptor(request);
    }

    @Override
    public Response doOnResponseReceiveSucceed(Request request, Response response) throws Exception{
       // Returns whatever the registered response handlers produce, and
       // executeRequestWithThrowable uses that in place of the received response.
       return InterceptorCenter.getInstance().handleRequestResponse(request,response);

    }

    protected void parseParams(final String pannel, Object object, String encoding, HashMap<String, String> params,
                               HashMap<String, String> originalParams,
                                  HashMap<String, File> filesToSend) {
        // A null value is still sent, as an empty string under its name.
        if (object == null) {
            params.put(pannel, "");
            originalParams.put(pannel, "");
        } else {
            if(encoding == null || "none".equals(encoding)) {
                // With no encoding, two reserved names carry whole maps. $paramMap merges its
                // entries into both parameter maps, and $filesToSend merges into the file map; a
                // non-Map value for $filesToSend is dropped.
                if("$paramMap".equals(pannel)){
                    Map<String,String> tempParamsMap = (Map<String, String>) object;
                    params.putAll(tempParamsMap);
                    originalParams.putAll(tempParamsMap);
                }else if("$filesToSend".equals(pannel)){
                    if(object instanceof Map){
                        Map<String,File> pathMap = (Map<String,File>)object;
                        filesToSend.putAll(pathMap);
                    }

                }else {
                    params.put(pannel, object.toString());
                    originalParams.put(pannel, object.toString());
                }
            } else {
                // With an encoding, only params gets the URL-encoded text, while originalParams
                // keeps the raw text. For UTF-8 and the value a b, params holds a+b and
                // originalParams holds a b. The reserved names are treated as ordinary keys in
                // this branch.
                try {
                    params.put(pannel, URLEncoder.encode(object.toString(), encoding));
                } catch (UnsupportedEncodingException e) {
                    Log.w(TAG, "UnsupportedEncodingException:" + encoding);
                    // An unknown charset name falls back to the raw text instead of failing the
                    // call.
                    params.put(pannel, object.toString());
                }
                originalParams.put(pannel, object.toString());
            }
        }
    }

    protected String parseUrlByParams(String url, HashMap<String, String> params) throws InvokeException {
        StringBuffer sbUrl = new StringBuffer();
        // The match is reluctant, so {a}/{b} yields two placeholders, and an empty {} is not a
        // placeholder.
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(url);
        // Example: url /user/{id}/info with params {id=42, lang=en} gives /user/42/info and leaves
        // params as {lang=en}.
        while (m.find()) {
            String pannelKey = m.group(1);
            String pannelValue = params.get(pannelKey);
            if(pannelValue == null) {
                // 参数值不存在时给出友好提示
                throw new InvokeException(1007, "Parameter {" + m.group(1) + "}'s value not found of url " +  url + ".");
            }
            // quoteReplacement keeps any $ or backslash in the value literal instead of letting
            // them be read as group references.
            m.appendReplacement(sbUrl, Matcher.quoteReplacement(pannelValue));
            // Values used in the path are removed from params, so afterwards the caller's map
            // holds only the remaining parameters.
            params.remove(m.group(1));
        }
        m.appendTail(sbUrl);
        return sbUrl.toString();
    }

    /**
     * execute signature
     * @param request
     * @param invokeSignature
     * @param channelLabel
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public static void doSignature(Request request, InvokeSignature invokeSignature, String channelLabel) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // A null signature leaves the request untouched.
        if (invokeSignature != null) {
            String sigParamName = invokeSignature.getSignatureParamName();
            if (!TextUtils.isEmpty(sigParamName)) {
                // Drops any earlier signature value so it is not part of the input being signed.
                request.getParameters().remove(sigParamName);
            }
            String sigValue  = null;
            if (request.isQuake()){
                // The first argument is true for any method string other than exactly Get,
                // compared case-sensitively. Quake requests sign their signature URL and signature
                // parameter set; other requests sign the plain URL and parameters.
                sigValue = invokeSignature.signature(!TextUtils.equals(request.getMethod(), "Get"),
                        new AkSignature(invokeSignature.getClass(), channelLabel),
                        request.getSignatureUrl(),
                        request.getParameters4Signature(),
                        request.getOriginalParameters());
            }else {
                sigValue = invokeSignature.signature(!TextUtils.equals(request.getMethod(), "Get"),
                        new AkSignature(invokeSignature.getClass(), channelLabel),
                        request.getUrl(),
                        request.getParameters(),
                        request.getOriginalParameters());
            }

            // The signature is stored, and afterRequestSignature called, only when both the value
            // and the parameter name are non-empty.
            if(sigValue != null && sigParamName != null && sigValue.length() > 0 && sigParamName.length() > 0){
                request.getParameters().put(sigParamName, sigValue);
                request.afterRequestSignature(invokeSignature, channelLabel);
            }

        }
    }

    protected Object executeRequest(Class<?> responseClass,InvokeSignature invokeSignature, String channelLabel,
                                    Request mRequest) {
        Object invokeResult = null;
        try {
            // Any exception is printed and swallowed, so a null result can mean a failure, a null
            // response or a void result type.
            invokeResult = executeRequestWithThrowable(responseClass, invokeSignature, channelLabel, mRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invokeResult;
    }

    /**
     * execute request and return result after signature, parse, handler..
     *
     * @param responseClass the response class.
     * @param invokeSignature the invoke signature.
     * @param channelLabel the channel label.
     * @param mRequest the request.
     * @return the parsed result.
     * @throws Exception
     */
    protected Object executeRequestWithThrowable(Class<?> responseClass,InvokeSignature invokeSignature, String channelLabel,
                                    Request mRequest) throws Exception {
        Object invokeResult;

        // Signing comes first, so the parameters that are sent already include the signature.
        doSignature(mRequest, invokeSignature, channelLabel);
        Response mResponse = null;

        mResponse = ChannelPool.getInstance().getChannel().request(mRequest);
        // Response handlers run before parsing and may replace the response.
        mResponse = doOnResponseReceiveSucceed(mRequest,mResponse);
        invokeResult = parseResponse(responseClass,mResponse);
        return invokeResult;
    }

    protected Object parseResponse(Class<?> responseClass, Response response) throws Exception {
        Object invokeResult;

        // The result depends on the requested class. Null or Response returns the Response itself,
        // void returns null, String returns the raw body, and any other class is built from the
        // body as JSON.
        if(response == null) {
            invokeResult = null;
            response = null;
        }else if(responseClass == null || Response.class.equals(responseClass)){
            invokeResult = response;
        }else if(Void.TYPE.equals(responseClass)) {
            response = null;
            invokeResult = null;
        } else {
            if(String.class.equals(responseClass)) {
                invokeResult = response.getBody();
            }else {
                invokeResult = JsonMapper.json2pojo(response.getBody(), responseClass);
            }
        }
        return invokeResult;
    }



}

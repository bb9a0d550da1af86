/*
 * Turns app outcomes such as favorites, orders, messages, sign-in, RFQ, uploads and location into
 * monitoring events. Each method builds a fresh AliMonitorBuilder, adds named string fields and
 * sends it once, so calls share no state. Older methods use the deprecated send, where the
 * method's event name becomes the custom event name. Later ones use sendBusinessCommitEvent, which
 * posts every event under one fixed name and carries the method's name as the businessName field.
 * Because add drops null or empty values, a field passed as null or "" does not appear in the
 * event.
 */
package android.alibaba.support.minitor;

import android.text.TextUtils;
import android.util.Log;

public class AliMonitorConfig {
    public static void pushOpen(String type) {
        // For example, pushOpen(null) sends event pushOpen with only the placeholder pair, because
        // the type field is dropped.
        new AliMonitorBuilder().add("type", type).send("pushOpen");
    }

    public static void listFavoriteFailed(String errorMsg, String preReadCompanyCount) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("preReadCompanyCount ", preReadCompanyCount).send("listFavoriteFailed");
    }

    public static void addFavoriteSuccess() {
        // No fields are added, so send fills in its placeholder pair before posting.
        new AliMonitorBuilder().send("addFavoriteSuccess");
    }

    public static void addFavoriteFailed(String errorMsg, String targetId) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("targetId", targetId).send("addFavoriteFailed");
    }

    public static void taOrderDetailFailed(String errorMsg, String orderId) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("orderId", orderId).send("taOrderDetailFailed");
    }

    public static void placeOrderSuccss() {
        new AliMonitorBuilder().send("placeOrderSuccss");
    }

    /**
     * 下单错误
     */
    public static void placeOrderFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("placeOrderFailed");
    }

    /**
     * 消息回复成功
     */
    public static void messageReplySusscess() {
        new AliMonitorBuilder().send("messageReplySusscess");
    }

    /**
     * 消息回复失败
     */
    public static void messageReplyFailed(String errorMsg, String feedbackId) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("messageReplyFailed");
    }

    public static void messageSendSuccess() {
        new AliMonitorBuilder().send("messageSendSuccess");
    }

    /**
     * 消息发送接口调用失败
     */
    public static void messageSendFailed(String errorMsg, String receiverId, String p4pId, String companyId) {
        // Each of the four fields is added on its own; any that is null or empty is left out while
        // the rest still go.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("receiverId", receiverId).add("p4pId", p4pId)
                .add("companyId", companyId).send("messageSendFailed");
    }

    /**
     * 获取商品详情失败入口
     */
    public static void productDetailFailed(String productId, String errorMsg) {
        new AliMonitorBuilder().add("productId", productId).add("errorMsg", errorMsg).send("productDetailFailed");
    }

    public static void productContentFailed(String productId, String errorMsg) {
        new AliMonitorBuilder().add("productId", productId).add("errorMsg", errorMsg).send("productContentFailed");
    }

    /**
     * 注册成功
     */
    public static void joinInSuccess(String email) {
        // The email is added as given; an empty email leaves joinInSuccess with only the
        // placeholder pair.
        new AliMonitorBuilder().add("email", email).send("joinInSuccess");
    }

    /**
     * 注册失败
     */
    public static void joinInFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("joinInFailed");
    }

    /**
     * 登录成功
     */
    public static void signInSuccess() {
        new AliMonitorBuilder().send("signInSuccess");
    }

    /**
     * 登录失败
     */
    public static void signInFailure(String errorMsg, String errorCode) {
        // Pairs an error message with its code; if either one is empty, only that field is
        // dropped.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("signInFailure");
    }

    /**
     * 修改草稿成功
     */
    public static void rfqEditSendSuccess() {
        new AliMonitorBuilder().send("rfqEditSendSuccess");
    }

    /**
     * 修改草稿失败
     */
    public static void rfqEditSendFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("rfqEditSendFailed");
    }

    /**
     * 发布成功
     */
    public static void rfqSendSuccess() {
        new AliMonitorBuilder().send("rfqSendSuccess");
    }

    /**
     * 发布失败
     */
    public static void rfqSendFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("rfqSendFailed");
    }

    /**
     * 发布询价需要授权时调用失败
     */
    public static void rfqPostAuthFailed(String errorMsg, String errorCode) {
        // Same two-field shape as signInFailure, but under the rfqPostAuthFailed name.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("rfqPostAuthFailed");
    }

    /**
     * 发布报价单成功
     */
    public static void rfqQuotationSuceess() {
        new AliMonitorBuilder().send("rfqQuotationSuceess");
    }

    /**
     * 发布报价单失败
     */
    public static void rfqQuotationFailed(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("rfqQuotationFailed");
    }

    /**
     * ta站点验证并跳转成功
     */
    public static void taCheckAndJumpOK() {
        new AliMonitorBuilder().send("taCheckAndJumpOK");
    }

    /**
     * ta站点访问失败
     */
    public static void taCheckFailled(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("taCheckFailled");
    }

	/**
	 * @param errorMsg 对应错误
	 * @param errorCode 错误码
	 */
    public static void dataManagerFailed(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("dataManagerFailed");
    }

    /**
     * 获取插件列表失败
     */
    public static void pluginListFailed(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("pluginListFailed");
    }

    /**
     * 启动trackService出现问题
     */
    public static void openTrack(String openStep, String msg) {
        // openStep and msg are independent; either may be absent from the event if it is empty.
        new AliMonitorBuilder().add("openStep", openStep).add("msg", msg).send("openTrack");
    }

    /**
     * 出现PPC跟踪带来的流量
     */
    public static void ppcTrack(String data) {
        // Fires only when the text contains the exact substring ptscode; the check is
        // case-sensitive, and a null input sends nothing.
        if (null != data && data.contains("ptscode")) {
            // The field holds a constant 1 flag, not the matched data.
            new AliMonitorBuilder().add("ptscode_track", "1").send("ppcTrackSourcing");
        }
    }

    /**
     * 出现Google跟踪来的流量
     */
    public static void googleTrack(String data) {
        // Same pattern as ppcTrack: a case-sensitive search for google, with null skipped.
        if (null != data && data.contains("google")) {
            new AliMonitorBuilder().add("google_track", "1").send("googleTrackSourcing");
        }
    }

    /**
     * scheme 找不到
     */
    public static void noScheme(String url) {
        new AliMonitorBuilder().add("url", url).send("noScheme");
    }

    /**
     * 证书校验失败
     */
    public static void httpsCertVerifyFailed(String host) {
        // From here on, methods post through sendBusinessCommitEvent, so this event arrives as
        // businessCommitEvent with businessName httpsCertVerifyFailed.
        new AliMonitorBuilder().add("host", host).sendBusinessCommitEvent("httpsCertVerifyFailed");
    }

    /**
     * refreshAccessToken接口failed
     */
    public static void refreshAccessTokenFailed(String errorInfo,
                                                String args,
                                                Exception e,
                                                String accessTokenTimeout,
                                                String accessTokenTimeInterval,
                                                String refreshTokenTimeout,
                                                String resourceOwnerId) {
        // Records the failure context together with the current wall-clock time in milliseconds,
        // as a decimal string. Log.getStackTraceString returns an empty string for a null
        // exception, so add then drops StackTrack. The timeout and interval values are sent
        // exactly as the caller formatted them.
        new AliMonitorBuilder()
                .add("errorInfo", errorInfo)
                .add("args", args)
                .add("StackTrack", Log.getStackTraceString(e))
                .add("currentTimeInterval", String.valueOf(System.currentTimeMillis()))
                .add("accessTokenTimeout", accessTokenTimeout)
                .add("accessTokenTimeInterval", accessTokenTimeInterval)
                .add("refreshTokenTimeout", refreshTokenTimeout)
                .add("resourceOwnerId", resourceOwnerId)
                .sendBusinessCommitEvent("refreshAccessTokenFailed");
    }

    /**
     * 登出失败
     * @param errorCode 错误码
     * @param errorMsg 错误原因
     */
    public static void loginOutFailed(String errorCode, String errorMsg) {
        // The parameter order here, code before message, differs from most methods in this class;
        // the keys keep each value labelled correctly.
        new AliMonitorBuilder().add("errorCode", errorCode)
                .add("errorMsg", errorMsg).sendBusinessCommitEvent("loginOutFailed");
    }

    /**
     * accs相关监控, 关于用户
     */
    public static void accsMonitor(String tag, String userId, String errorCode, String errorMsg) {
        // Adds user, code and message only when each is non-empty, and posts under the caller's
        // tag as businessName, so one method serves several ACCS events.
        AliMonitorBuilder tmpBuilder = new AliMonitorBuilder();
        if (!TextUtils.isEmpty(userId)) {
            tmpBuilder.add("userId", userId);
        }

        if (!TextUtils.isEmpty(errorCode)) {
            tmpBuilder.add("errorCode", errorCode);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            tmpBuilder.add("errorMsg", errorMsg);
        }

        tmpBuilder.sendBusinessCommitEvent(tag);
    }

    /**
     * accs，关于服务器绑定
     */
    public static void accsMonitor(String tag, String aserverIp, String targetHost, String errorCode, String errorMsg) {
        // Overload for server binding, chosen by argument count: five strings here against four in
        // the user variant. The server address goes under the capitalised key AserverIp.
        AliMonitorBuilder tmpBuilder = new AliMonitorBuilder();
        if (!TextUtils.isEmpty(aserverIp)) {
            tmpBuilder.add("AserverIp", aserverIp);
        }

        if (!TextUtils.isEmpty(targetHost)) {
            tmpBuilder.add("targetHost", targetHost);
        }

        if (!TextUtils.isEmpty(errorCode)) {
            tmpBuilder.add("errorCode", errorCode);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            tmpBuilder.add("errorMsg", errorMsg);
        }

        tmpBuilder.sendBusinessCommitEvent(tag);
    }
    /**
     * accs降级
     */
    public static void accsDowngradleMonitor(String tag, int requestCount, int failCount, int downgradeCount) {
        AliMonitorBuilder tmpBuilder = new AliMonitorBuilder();
        // Counts are converted with String.valueOf, which never yields an empty string, so all
        // three fields are always present; for example, failCount 0 is sent as "0".
        tmpBuilder.add("requestCount", String.valueOf(requestCount));
        tmpBuilder.add("failCount", String.valueOf(failCount));
        tmpBuilder.add("downgradeCount", String.valueOf(downgradeCount));

        tmpBuilder.sendBusinessCommitEvent(tag);
    }

    /**
     * 一键上传上传失败
     */
    public static void oneTouchUploadFailed(String identity, String type, String errorType, String error) {
        // Upload failures record identity, type, error category and error text, and each of the
        // four is optional in the output.
        new AliMonitorBuilder().add("identity", identity)
                .add("type", type).add("errorType", errorType)
                .add("error", error).sendBusinessCommitEvent("oneTouchUploadFailed");
    }

    /**
     * 视频采集错误
     */
    public static void oneTouchVideoCapture(String type, String error) {
        // Shares the oneTouchVideoCapture business name with the one-argument overload below,
        // which differs only by leaving out error.
        new AliMonitorBuilder().add("type", type).add("error", error)
                .sendBusinessCommitEvent("oneTouchVideoCapture");
    }

    /**
     * 拍照错误
     */
    public static void oneTouchPicCapture(String error) {
        new AliMonitorBuilder().add("error", error).sendBusinessCommitEvent("oneTouchPicCapture");
    }

    /**
     * 视频采集视频
     */
    public static void oneTouchVideoCapture(String type) {
        new AliMonitorBuilder().add("type", type).sendBusinessCommitEvent("oneTouchVideoCapture");
    }

    /**
     * 一键上传任务成功上传
     */
    public static void oneTouchTaskUploadSuccess(String type, String identity) {
        // String.valueOf returns a String argument unchanged but turns null into the text "null",
        // which is non-empty and so is sent rather than dropped.
        new AliMonitorBuilder().add("type", type)
                .add("identity", String.valueOf(identity))
                .sendBusinessCommitEvent("oneTouchTaskUploadSuccess");
    }

    /**
     * 一键上传任务时，文件md5算法出错
     */
    @Deprecated
    public static void oneTouchTaskFileMD5Report(String taskType, String taskId, String userId) {
        // Although deprecated, it still posts normally, with task type, task id and user as
        // fields.
        new AliMonitorBuilder().add("taskType", taskType)
                .add("taskId", taskId).add("userId", userId)
                .sendBusinessCommitEvent("oneTouchTaskFileMD5Report");
    }

    /**
     * 上传任务，文件check上报
     */
    public static void oneTouchTaskFileCheckReport(String identity, String mediaName, String userId) {
        new AliMonitorBuilder().add("identity", identity)
                .add("mediaName", mediaName).add("userId", userId)
                .sendBusinessCommitEvent("oneTouchTaskFileCheckReport");
    }

    /**
     * 视频采集错误
     */
    public static void videoCaptureError(String error) {
        new AliMonitorBuilder().add("error", error).sendBusinessCommitEvent("videoCaptureError");
    }

    /**
     * 加解密错误
     */
    public static void fileEncryptError(String type, String error) {
        // type and error are free text chosen by the caller; fileEncryptError, serverDataError and
        // exceptNotEquals all share this two-field shape and differ only in business name.
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("fileEncryptError");
    }

    /**
     * 返回数据异常
     */
    public static void serverDataError(String type, String error) {
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("serverDataError");
    }

    /**
     * 数据判断不相等
     */
    public static void exceptNotEquals(String type, String error) {
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("exceptNotEquals");
    }

    /**
     * 出现了非法操作
     */
    public static void unexceptedAction(String type) {
        // Single-field event; a null or empty type leaves only the businessName field.
        new AliMonitorBuilder().add("type", type).sendBusinessCommitEvent("unexceptedAction");
    }
    
    public static void checkHybridWebViewLoadUrlNP(String errorMsg) {
        // Only the error text is sent; if it is empty, the event still goes out with just its
        // business name.
        new AliMonitorBuilder().add("errorMsg", errorMsg).sendBusinessCommitEvent("checkHybridWebViewLoadUrlNP");
    }

    public static void trackContent(String trackType, String content) {
        // General-purpose channel: the caller names the kind of content in trackType, and either
        // field is dropped if it is empty.
        AliMonitorBuilder tmpBuilder = new AliMonitorBuilder();
        tmpBuilder.add("trackType", trackType);
        tmpBuilder.add("content", content);

        tmpBuilder.sendBusinessCommitEvent("trackContent");
    }
    
    public static void trackGps(String identity, String provider, int locationType, float accuracy, String locationDetail, double longitude, double latitude, String address) {
        // Numeric location values are turned into strings before adding, so they are always
        // present, while identity, provider, locationDetail and address are dropped when null or
        // empty.
        AliMonitorBuilder tmpBuilder = new AliMonitorBuilder();
        tmpBuilder.add("identity", identity);
        tmpBuilder.add("provider", provider);
        tmpBuilder.add("locationType", String.valueOf(locationType));
        // Float formatting uses Java's shortest round-trip form; for example, accuracy 12.5f
        // becomes "12.5" and 3f becomes "3.0".
        tmpBuilder.add("accuracy", String.valueOf(accuracy));
        tmpBuilder.add("locationDetail", locationDetail);
        // Longitude and latitude keep full double precision; for example, 121.4737 is sent as
        // "121.4737".
        tmpBuilder.add("longitude", String.valueOf(longitude));
        tmpBuilder.add("latitude", String.valueOf(latitude));
        tmpBuilder.add("address", address);

        tmpBuilder.sendBusinessCommitEvent("trackGps");
    }
}

/*
 * Static helpers that each create a fresh AliMonitorBuilder, fill it from their arguments and send
 * exactly one event, so no state is shared between calls and their order does not matter. The
 * methods up to noScheme send through send, where the event id is the given name and an empty map
 * gets the tmp placeholder. The methods from httpsCertVerifyFailed onward use
 * sendBusinessCommitEvent, where every event goes out as businessCommitEvent and the given name is
 * stored in businessName.
 */
package android.alibaba.support.monitor;

import android.text.TextUtils;
import android.util.Log;

@Deprecated
public class AliMonitorConfig {

    //push点击次数
    public static void pushOpen(String type) {
        // A null or empty type is dropped by the builder, so the event then carries only the tmp
        // placeholder.
        new AliMonitorBuilder().add("type", type).send("pushOpen");
    }

    //获取收藏列表失败
    public static void listFavoriteFailed(String errorMsg, String preReadCompanyCount) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("preReadCompanyCount ", preReadCompanyCount).send("listFavoriteFailed");
    }

    //收藏成功次数
    public static void addFavoriteSuccess() {
        // No fields are added here, so send fills the map with tmp=tmp before reporting.
        new AliMonitorBuilder().send("addFavoriteSuccess");
    }

    //收藏失败次数
    public static void addFavoriteFailed(String errorMsg, String targetId) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("targetId", targetId).send("addFavoriteFailed");
    }

    //获取ta订单详情失败
    public static void taOrderDetailFailed(String errorMsg, String orderId) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("orderId", orderId).send("taOrderDetailFailed");
    }

    //下单成功次数
    public static void placeOrderSuccss() {
        new AliMonitorBuilder().send("placeOrderSuccss");
    }

    //下单失败次数
    public static void placeOrderFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("placeOrderFailed");
    }

    //回复对话成功次数
    public static void messageReplySusscess() {
        new AliMonitorBuilder().send("messageReplySusscess");
    }

    //回复对话失败
    public static void messageReplyFailed(String errorMsg, String feedbackId) {
        // Only errorMsg is recorded.
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("messageReplyFailed");
    }

    //发送对话成功次数
    public static void messageSendSuccess() {
        new AliMonitorBuilder().send("messageSendSuccess");
    }

    //发送对话失败次数
    public static void messageSendFailed(String errorMsg, String receiverId, String p4pId, String companyId) {
        // Each argument is filtered on its own, so with only errorMsg non-empty the event carries
        // just that one field.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("receiverId", receiverId).add("p4pId", p4pId).add("companyId", companyId).send("messageSendFailed");
    }

    //获取商品详情失败
    public static void productDetailFailed(String productId, String errorMsg) {
        new AliMonitorBuilder().add("productId", productId).add("errorMsg", errorMsg).send("productDetailFailed");
    }

    //获取商品内容失败
    public static void productContentFailed(String productId, String errorMsg) {
        new AliMonitorBuilder().add("productId", productId).add("errorMsg", errorMsg).send("productContentFailed");
    }

    //注册账号成功
    public static void joinInSuccess(String email) {
        // The email is recorded as given.
        new AliMonitorBuilder().add("email", email).send("joinInSuccess");
    }

    //注册账号失败
    public static void joinInFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("joinInFailed");
    }

    //登录成功次数
    public static void signInSuccess() {
        new AliMonitorBuilder().send("signInSuccess");
    }

    //登录失败次数
    public static void signInFailure(String errorMsg, String errorCode) {
        // Shares errorMsg and errorCode keys with the other failure helpers.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("signInFailure");
    }

    //发布采购需求 编辑状态发布成功
    public static void rfqEditSendSuccess() {
        new AliMonitorBuilder().send("rfqEditSendSuccess");
    }

    //发布采购需求 编辑状态发布失败
    public static void rfqEditSendFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("rfqEditSendFailed");
    }

    //发布采购需求 直接发布成功
    public static void rfqSendSuccess() {
        new AliMonitorBuilder().send("rfqSendSuccess");
    }

    //发布采购需求 直接发布失败
    public static void rfqSendFailed(String errorMsg) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).send("rfqSendFailed");
    }

    //发布采购需求 rfq发布鉴权失败
    public static void rfqPostAuthFailed(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("rfqPostAuthFailed");
    }

    //定制报价成功次数
    public static void rfqQuotationSuceess() {
        new AliMonitorBuilder().send("rfqQuotationSuceess");
    }

    //定制报价失败次数
    public static void rfqQuotationFailed(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("rfqQuotationFailed");
    }

    //ta核对并跳转(逻辑验证全部通过)
    public static void taCheckAndJumpOK() {
        new AliMonitorBuilder().send("taCheckAndJumpOK");
    }

    //ta核对并跳转(逻辑验证失败)
    public static void taCheckFailled(String errorMsg, String errorCode) {
        // The event name is used exactly as written here.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("taCheckFailled");
    }

    //拉取统一配置数据失败
    public static void dataManagerFailed(String errorMsg, String errorCode) {
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("dataManagerFailed");
    }

    public static void pluginListFailed(String errorMsg, String errorCode) {
        // Same two fields and send path as dataManagerFailed, under its own event name.
        new AliMonitorBuilder().add("errorMsg", errorMsg).add("errorCode", errorCode).send("pluginListFailed");
    }


    public static void openTrack(String openStep, String msg) {
        // openStep and msg are each dropped when empty.
        new AliMonitorBuilder().add("openStep", openStep).add("msg", msg).send("openTrack");
    }

    //ptscode ppc关键字统计
    public static void ppcTrack(String data) {
        // The null check has to come first, since contains on null throws. For example,
        // "a=1&ptscode=x" sends ppcTrackSourcing with ptscode_track=1, while "a=1" sends nothing.
        if (data != null && data.contains("ptscode")) {
            new AliMonitorBuilder().add("ptscode_track", "1").send("ppcTrackSourcing");
        }
    }
    //google关键字统计
    public static void googleTrack(String data) {
        // The match is case-sensitive, so "Google" alone does not trigger the event.
        if (data != null && data.contains("google")) {
            new AliMonitorBuilder().add("google_track", "1").send("googleTrackSourcing");
        }
    }

    //统计没有scheme的url情况
    public static void noScheme(String url) {
        // A null url is dropped, so the event then carries only tmp.
        new AliMonitorBuilder().add("url", url).send("noScheme");
    }

    //https 证书校验失败
    public static void httpsCertVerifyFailed(String host) {
        // Reported as businessCommitEvent with businessName=httpsCertVerifyFailed plus host.
        new AliMonitorBuilder().add("host", host).sendBusinessCommitEvent("httpsCertVerifyFailed");
    }

    public static void refreshAccessTokenFailed(String errorInfo, String args,
                                                Exception e, String accessTokenTimeout,
                                                String accessTokenTimeInterval, String refreshTokenTimeout,
                                                String resourceOwnerId) {
        // Log.getStackTraceString returns an empty string for a null exception, so StackTrack is
        // then left out. currentTimeInterval is the epoch time in milliseconds at the moment of
        // the call, not a value passed in.
        new AliMonitorBuilder().add("errorInfo", errorInfo)
                .add("args", args)
                .add("StackTrack", Log.getStackTraceString(e))
                .add("currentTimeInterval", String.valueOf(System.currentTimeMillis()))
                .add("accessTokenTimeout", accessTokenTimeout)
                .add("accessTokenTimeInterval", accessTokenTimeInterval)
                .add("refreshTokenTimeout", refreshTokenTimeout)
                .add("resourceOwnerId", resourceOwnerId)
                .sendBusinessCommitEvent("refreshAccessTokenFailed");
    }

    public static void loginOutFailed(String errorCode, String errorMsg) {
        // Both fields go into the map, so their order here does not change what is sent.
        new AliMonitorBuilder().add("errorCode", errorCode).add("errorMsg", errorMsg).sendBusinessCommitEvent("loginOutFailed");
    }

    public static void accsMonitor(String name, String userId, String errorCode, String errorMsg) {
        // The guards below make the userId, errorCode and errorMsg fields optional.
        AliMonitorBuilder builder = new AliMonitorBuilder();
        if (!TextUtils.isEmpty(userId)) {
            builder.add("userId", userId);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            builder.add("errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            builder.add("errorMsg", errorMsg);
        }
        // Even with all three fields absent, the event still carries businessName=name and no tmp
        // placeholder, because this path never adds one.
        builder.sendBusinessCommitEvent(name);
    }

    /**
     * An overload that differs only by taking five arguments, so a call with four strings reaches
     * the userId variant above.
     */
    public static void accsMonitor(String name, String aserverIp, String accsServer, String errorCode, String errorMsg) {
        AliMonitorBuilder builder = new AliMonitorBuilder();
        if (!TextUtils.isEmpty(aserverIp)) {
            // The keys differ from the parameter names: aserverIp is stored as AserverIp and
            // accsServer as targetHost.
            builder.add("AserverIp", aserverIp);
        }
        if (!TextUtils.isEmpty(accsServer)) {
            builder.add("targetHost", accsServer);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            builder.add("errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            builder.add("errorMsg", errorMsg);
        }
        builder.sendBusinessCommitEvent(name);
    }

    public static void accsDowngradleMonitor(String name, int requestCount, int failCount, int downgradeCount) {
        AliMonitorBuilder builder = new AliMonitorBuilder();
        // String.valueOf on an int is never empty, so all three counts are always present; for
        // example 0 becomes "0" and -1 becomes "-1".
        builder.add("requestCount", String.valueOf(requestCount));
        builder.add("failCount", String.valueOf(failCount));
        builder.add("downgradeCount", String.valueOf(downgradeCount));
        builder.sendBusinessCommitEvent(name);
    }

    public static void oneTouchUploadFailed(String identity, String type, String errorType, String error) {
        // Each chained add filters its own argument, so missing values just shorten the event.
        new AliMonitorBuilder().add("identity", identity).
                add("type", type).
                add("errorType", errorType).
                add("error", error).
                sendBusinessCommitEvent("oneTouchUploadFailed");
    }

    /**
     * 上传任务, 媒体文件采集错误
     *
     * @param type  任务类型
     * @param error 错误信息
     */
    public static void oneTouchVideoCapture(String type, String error) {
        // Shares the businessName oneTouchVideoCapture with the one-argument overload below, and
        // is told apart only by the extra error field.
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("oneTouchVideoCapture");
    }

    /**
     * 上传任务, 图片文件采集错误
     *
     * @param error 错误信息
     */
    public static void oneTouchPicCapture(String error) {
        // Only the error text is reported.
        new AliMonitorBuilder().add("error", error).sendBusinessCommitEvent("oneTouchPicCapture");
    }

    /**
     * 上传任务, 视频采集
     *
     * @param type 类型
     */
    public static void oneTouchVideoCapture(String type) {
        // Sends just type under the same businessName as the two-argument overload.
        new AliMonitorBuilder().add("type", type).sendBusinessCommitEvent("oneTouchVideoCapture");
    }

    /**
     * 上传任务, 任务提交成功
     *
     * @param type     任务类型
     * @param identity 标识
     */
    public static void oneTouchTaskUploadSuccess(String type, String identity) {
        // String.valueOf turns a null identity into the text "null", which is not empty, so unlike
        // other fields identity is still recorded then.
        new AliMonitorBuilder().
                add("type", type).
                add("identity", String.valueOf(identity)).
                sendBusinessCommitEvent("oneTouchTaskUploadSuccess");
    }

    /**
     * 媒体文件Md5上报
     *
     * @param taskType 任务类型
     * @param taskId   任务id
     * @param userId   用户id
     */
    @Deprecated
    public static void oneTouchTaskFileMD5Report(String taskType, String taskId, String userId) {
        // Each of the three ids is dropped on its own when empty.
        new AliMonitorBuilder().
                add("taskType", taskType).
                add("taskId", taskId).
                add("userId", userId).
                sendBusinessCommitEvent("oneTouchTaskFileMD5Report");
    }

    /**
     * 媒体文件校验结果错误
     *
     * @param identity  标识
     * @param mediaName 失败媒体名称
     * @param userId    用户id
     */
    public static void oneTouchTaskFileCheckReport(String identity, String mediaName, String userId) {
        // Reports which media file failed, together with identity and userId.
        new AliMonitorBuilder().
                add("identity", identity).
                add("mediaName", mediaName).
                add("userId", userId).
                sendBusinessCommitEvent("oneTouchTaskFileCheckReport");
    }

    /**
     * 视频采集错误
     *
     * @param error 错误信息
     */
    public static void videoCaptureError(String error) {
        // Only the error text is sent under videoCaptureError.
        new AliMonitorBuilder().add("error", error).sendBusinessCommitEvent("videoCaptureError");
    }

    /**
     * 文件加解密错误
     *
     * @param type  模块名称
     * @param error 错误信息
     */
    public static void fileEncryptError(String type, String error) {
        // type names the module and error the message.
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("fileEncryptError");
    }


    /**
     * 服务器返回的数据错误
     *
     * @param type  类型
     * @param error 错误信息
     */
    public static void serverDataError(String type, String error) {
        // The same type and error pair as fileEncryptError, under its own business name.
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("serverDataError");
    }

    public static void exceptNotEquals(String type, String error) {
        // The same type and error pair, under the name exceptNotEquals.
        new AliMonitorBuilder().add("type", type).add("error", error).sendBusinessCommitEvent("exceptNotEquals");
    }

    public static void unexceptedAction(String type) {
        // Only type is recorded.
        new AliMonitorBuilder().add("type", type).sendBusinessCommitEvent("unexceptedAction");
    }

    public static void checkHybridWebViewLoadUrlNP(String errorMsg) {
        // The message is dropped when empty, leaving only businessName.
        new AliMonitorBuilder().add("errorMsg", errorMsg).sendBusinessCommitEvent("checkHybridWebViewLoadUrlNP");
    }

    /**
     * 轨迹上报内容
     *
     * @param type    数据源
     * @param message 上报内容
     */
    public static void trackContent(String type, String message) {
        AliMonitorBuilder builder = new AliMonitorBuilder();
        // The source is stored as trackType, not type, and the message as content.
        builder.add("trackType", type);
        builder.add("content", message);
        builder.sendBusinessCommitEvent("trackContent");
    }

    /**
     * 轨迹上报定位信息
     */
    public static void trackGps(String identity, String provider, int locationType,
                                float accuracy, String locationDetail,
                                double longitude, double latitude, String address) {
        AliMonitorBuilder builder = new AliMonitorBuilder();
        builder.add("identity", identity);
        builder.add("provider", provider);
        // Numeric fields are converted with String.valueOf, so they are always present. For
        // example accuracy 12.5f becomes "12.5", and a longitude of 0.0001 becomes "1.0E-4",
        // because Java switches to scientific notation below 0.001.
        builder.add("locationType", String.valueOf(locationType));
        builder.add("accuracy", String.valueOf(accuracy));
        // locationDetail and address are the string fields that may be left out when empty.
        builder.add("locationDetail", locationDetail);
        builder.add("longitude", String.valueOf(longitude));
        builder.add("latitude", String.valueOf(latitude));
        builder.add("address", address);
        // All fields end up in one event under businessName=trackGps.
        builder.sendBusinessCommitEvent("trackGps");
    }
}

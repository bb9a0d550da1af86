/*
 * Sends analytics events for member sign-in and registration. The two sign-in methods tag a
 * monitor builder with the sign-in type and commit it as a business event, swallowing any
 * exception. The registration methods both pass a fixed result word to one private helper, which
 * sends a custom "register" event.
 */
package android.alibaba.member.util;

import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

public class MemberMonitorUtil {

    public static void signInTrack(String type){
        try{
            AliMonitorBuilder builder = new AliMonitorBuilder();
            builder.add("signType",type);
            builder.sendBusinessCommitEvent("signIn");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public static void signInSuccess(String type){
        try{
            AliMonitorBuilder builder = new AliMonitorBuilder();
            builder.add("signType",type);
            builder.sendBusinessCommitEvent("signInSuccess");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void registerSucceed(String country) {
        register("succeed", country);
    }

    public static void registerFailed(String country) {
        register("failed", country);
    }

    /**
     * 注册结果的统计
     *
     * @param result  注册结果
     * @param country 国家简称
     */
    private static void register(String result, String country) {
        // The event carries the result word ("succeed" or "failed") and the country abbreviation.
        // Unlike the sign-in methods, this call has no try/catch, so an exception from the
        // tracking call reaches the caller.
        MonitorTrackInterface.getInstance().sendCustomEvent("register", new TrackMap("result", result).addMap
            ("countryAbbr", country));
    }

}

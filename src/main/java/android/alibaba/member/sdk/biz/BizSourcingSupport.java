/*
 * Reports to the server that the signed-in member opened a pushed or one-touch message. It takes
 * the access token from BizMember's login account info and returns false without a request when no
 * member is signed in. The constructor is public, so getInstance is not the only way to make an
 * instance, and each instance builds its own API worker.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiSourcingSupport;
import android.alibaba.member.sdk.api.ApiSourcingSupport_ApiWorker;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.pnf.dex2jar2;

public class BizSourcingSupport {
    private static BizSourcingSupport sSingltone;
    private ApiSourcingSupport mApiScSupport;
    
    
    public static synchronized BizSourcingSupport getInstance(){
        if(sSingltone == null){
            sSingltone = new BizSourcingSupport();
        }
        return sSingltone;
    }
    
    public BizSourcingSupport(){
        mApiScSupport = new ApiSourcingSupport_ApiWorker();
    }
    
    /**
     * 统计用户打开push通知信息
     */
    public boolean readPushedMessageTrace(String messageId, String messageGroup, String messageType) throws InvokeException, ServerStatusException{
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Reads the current login on every call, so a sign-out between calls is picked up at once.
        AccountInfo ai = BizMember.getInstance().getLoginAccountInfo();
        if(ai == null){
            return false;
        }else{
            String at = ai.accessToken;
            OceanServerResponse response = mApiScSupport.readPushedMessageTrace(at, messageId, messageGroup, messageType, 74147);
            // Only a response with code 200 is parsed; any other code or a null response gives
            // false.
            if(response != null && response.responseCode == 200){
                try {
                    // Reads the "isSuccess" field from the response entity; a parse failure is
                    // swallowed and the method falls through to false.
                    boolean succ = JsonMapper.json2pojo(response.entity, Boolean.class, "isSuccess");
                    return succ;
                } catch (Exception e) {
                }
            }
            return false;
        }
    }
    
    /**
     * mail_seq   用户点开的message_id
     * mail_type  用户点开了哪种消息，（如：群组消息 填写changeToGroup，自定义组消息填写changeSchemesByGroups，未归类消息填写changeUnClassified）
     * groups     移动组id
     * */
    public boolean readOneTouchMessage(String mailSeq,String mailType, String groups) throws ServerStatusException, InvokeException{
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        boolean result = false;
        AccountInfo memberInfo = BizMember.getInstance().getLoginAccountInfo();
        if(memberInfo != null){
            String accessToken = memberInfo.accessToken;
            // Unlike readPushedMessageTrace, this request sends no extra numeric argument, and it
            // declares a Boolean body.
            OceanServerResponse<Boolean> response = mApiScSupport.readOneTouchMessage(accessToken, mailSeq, mailType, groups);
            if(response != null && response.responseCode == 200){
                // getBody reads the "success" field; result stays false for a missing login, a
                // null response or a non-200 code.
                result = response.getBody(Boolean.class, "success");
            }
        }
        return result;
    }
    
}

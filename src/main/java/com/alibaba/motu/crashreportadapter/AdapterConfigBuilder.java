/*
 * Parses config text such as b0^10&b1^1000 into a map from business type to integer rate, here
 * {b0=10, b1=1000}, which AdapterConfig compares with its random draw. Entries are split at & and
 * each entry at ^ into type and rate.
 */
package com.alibaba.motu.crashreportadapter;

import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 数据格式
 * {"b0^10&b1^1000&b2^100"}
 *
 */

public class AdapterConfigBuilder {
    
    public Map<String, Integer> builder(String content){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if(content != null){
            try{
                /**
                 * 按&拆分为各业务项，如 b0^10
                 * 每项再按^拆分为 类型,比例
                 */
                String [] bTo = content.split("\\&");
                if(bTo.length > 0){
                    return buildBusinessType(bTo);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            
        }
        return null;
    }
    
    private Map<String, Integer>buildBusinessType(String [] businessTypeStr){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Map<String, Integer> dataMap = new HashMap<String, Integer>();
        for(int i  = 0;i < businessTypeStr.length;i++){
            String [] t = businessTypeStr[i].split("\\^");
            if(t.length > 0){
                String type = t[0];
                // An entry without ^, including an empty string, throws here, and a non-numeric
                // rate throws at valueOf. The builder method catches the exception and returns
                // null, so one bad entry drops the whole string. A repeated type keeps its last
                // rate.
                String value = t[1];
                
                if(type != null && value != null){
                    Integer v = Integer.valueOf(value);
                    dataMap.put(type, v);
                }
            }
        }
        return dataMap;
    }
}

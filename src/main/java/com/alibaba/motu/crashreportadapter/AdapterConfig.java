/*
 * Decides on each call whether data of a business type may be sent, by comparing a random draw
 * from 1 to 10000 with a per-type rate. Rates come from a string parsed by AdapterConfigBuilder.
 * That string is taken from a registered AdapterController when one is set, and otherwise from a
 * local file in the app's private storage. Controller text that parses to a non-empty map is also
 * saved to that file, so later calls without controller data can reuse it. File reads and writes
 * share a 60-second interval, and the last text read is cached between reads. When no usable rate
 * exists, a fixed default of about 10% applies.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;

import com.pnf.dex2jar5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

public class AdapterConfig {
    
    /**
     * 调用接口，类似单例模式对外提供的一个接口
     * 内部逻辑:
     * 增加本地配置文件，模版调用canSendData(context, businessType),
     *      首先 通过 this.adapterController.controllerConfig()
     *          读取到数据分发的配置
     * 内部逻辑:
     * 反之通过读取本地配置文件
     */
     
    
    static final AdapterConfig INSTANCE = new AdapterConfig();
    
    /**
     * Returns the instance created at class load, so callers of this method share one cached
     * config text, one stored Context and one set of timestamps.
     */
    public static AdapterConfig getInstance() {
        return INSTANCE;
    }
    
    // 用户注册接口
    private AdapterController adapterController = null;
    
    // 用于写入本地配置文件的输出流
    private OutputStream mOutputStream = null;
    
    // 上下文，写入本地需要用到context.getDir()
    private Context context = null;
    
    // 写入到本地config的文件名称
    private String fileName = "adapter.config";
    
    // 用于配置字符串的解析
    private AdapterConfigBuilder builder = new AdapterConfigBuilder();
    
    /**
     * 上一次写入的时间戳,设置时间间隔，一定时间内不在重写文件到本地
     */
    private Long lastWriteTimestamp = null;
    
    /**
     * 上一次读取的时间戳
     */ 
    private Long lastReadTimestamp = null;
    
    /**
     * 上一次读取的字符串，如果在缓存中，有就不读取文件
     */
    private String readContentCache  = null;
    
    /**
     * 读写本地配置文件的最小时间间隔（毫秒）
     */
    private Long internal = 60*1000l;
    
    /**
     * These bounds feed getRandom, so every configured rate is compared against a value from 1 to
     * 10000.
     */
    private Integer min = 1;
    private Integer max = 10000;
    
    /**
     * 配置数据是否可以进行分配的，触发方法
     */
    public Boolean canSendData(Context context,String businessType) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        
        // Only the first Context stored is kept; later calls reuse it for the storage path even if
        // they pass a different one.
        if(this.context == null){
            this.context = context;
        }
        
        Boolean tag = false;
        // With no controller, only the local file or its cached text is consulted, and nothing is
        // written back.
        if(this.adapterController == null){
            String str = getLocalConfig();
            if(str == null || str.length() <= 0){
                tag = defaultConfig();
            }else{
                Map<String, Integer> dMap = builder.builder(str);
                if(dMap != null && dMap.size() > 0){
                    tag = this.serverConfig(dMap, businessType);
                }else{
                    tag = defaultConfig();
                }
            }
            
        }else{
            try{
                // Controller text takes priority over the local file; a null result falls back to
                // the local copy.
                String str = this.adapterController.controllerConfig();
                if(str == null){
                    str = getLocalConfig();
                }
                if(str != null){
                    Map<String, Integer> dMap = builder.builder(str);
                    if(dMap != null && dMap.size() > 0){
                        // The text is saved only after it parses to a non-empty map, so unparsable
                        // text never replaces the file. Text that came from the local file is
                        // written back unchanged, under the same interval rule.
                        writeToLocalConfig(str);
                        tag = this.serverConfig(dMap, businessType);
                    }else{
                        tag = this.defaultConfig();
                    }
                }else{
                    tag = this.defaultConfig();
                }
            }catch(Exception e){
                // Any exception in this branch, from the controller or from the later steps, gives
                // false rather than the default rate.
                e.printStackTrace();
                tag = false;
            }
        }
        return tag;
    }
   
    public void setConfigListener(AdapterController aController){
        if(aController != null){
            this.adapterController = aController;
        }
    }
    
    /**
     * 按业务类型配置的比例（0-10000）决定是否发送，
     *          配置为0时不发送，未配置时使用默认策略
     */
    private Boolean serverConfig(Map<String, Integer> dataMap,String businessType){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Boolean tag = false;
        Integer random = getRandom();
        
        // Example: with {b0=10} and businessType b0, a draw of 7 returns true and 11 returns
        // false, so about 0.1% of calls pass. A rate of 10000 or more always passes, and a
        // negative rate never does. A type missing from the map uses defaultConfig rather than
        // false.
        Integer num = dataMap.get(businessType);
        if(num != null){
            if(num.equals(0)){
                tag = false;
            }else if(random > 0 && random <= num){
                tag = true;
            }else{
                tag = false;
            }
        }else{
            tag = this.defaultConfig();
        }
        
        return tag;
    }
    
    // 默认策略：随机值落在1-1000之间时发送
    private Boolean defaultConfig(){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int a = getRandom();
        Boolean tag = false;
        // Of the 10000 possible draws, 1000 pass, so about 10% of calls send.
        if(a > 0 && a <= 1000){
            tag = true;
        }else{
            tag = false;
        }
        return tag;
    }
    
    private Integer getRandom(){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Random ran = new Random();
        // nextInt(10000) is already below 10000, so the modulo changes nothing and the result is
        // 1-10000.
        return ran.nextInt(max) % (max - min + 1) + min;
    }
    
    
    /**
     * Each call opens a new FileOutputStream, which replaces the file's earlier content, writes
     * the text as UTF-8, and closes the stream in finally, so no stream stays open between calls.
     */
    private void write(String filePath,String content){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if(mOutputStream == null){
            try {
                mOutputStream = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        try {
            mOutputStream.write(content.getBytes("UTF-8"));
            mOutputStream.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        }finally {
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (Exception ex) {
            }
            // 流已关闭，下次写入时重新打开
            mOutputStream = null;
        }
    }
    
    private  String read(String filePath){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        String out = null;
        File file = new File(filePath);
        BufferedReader bfReader = null;
        if(file.exists()){
           
            try { 
                StringBuilder indexSb = new StringBuilder(); 
                bfReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-8")); 
                String s = null; 
                // readLine drops line breaks, and the lines are joined with nothing between them,
                // so a config split across lines reads as one string. A missing file yields null,
                // and an empty file yields an empty string.
                while ((s = bfReader.readLine()) != null) { 
                    indexSb.append(s); 
                }
                out = indexSb.toString();
            } catch (Exception e) { 
                e.printStackTrace(); 
            }finally{
                try{
                    if(bfReader != null){
                        bfReader.close();
                    }
                }catch(Exception e){
                    
                }
            }
        }
       
        return out;
    }
    
    // 采用定时读取，定时写入配置文件，读到，写入
    private void writeToLocalConfig(String str){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        String path = getStorePath(this.context);
        String filePath = path + File.separator + fileName;
        // The first write in a process happens at once. Later writes happen only when more than
        // internal (60000 ms) has passed, so a newer config that arrives within that window is not
        // saved.
        if(lastWriteTimestamp == null){
            write(filePath, str);
            lastWriteTimestamp = System.currentTimeMillis();
        }else{
            if(System.currentTimeMillis() - lastWriteTimestamp > internal){
                write(filePath, str);
                lastWriteTimestamp = System.currentTimeMillis();
            }
        }
    }
    
    // 读取本地配置，间隔时间内使用缓存
    private String getLocalConfig(){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        String str = null;
        // 首先看看是否在缓存中
        if(lastReadTimestamp == null || System.currentTimeMillis() - lastReadTimestamp >= internal){
            // 读取本地文件
            String path = getStorePath(this.context);
            String filePath = path + File.separator + fileName;
            str = read(filePath);
            // A non-empty read sets the timestamp, and its text is reused until internal ms have
            // passed. A missing or empty file leaves the timestamp unchanged, so the file is read
            // again on every call until it yields text.
            if(str != null && str.length() > 0){
                lastReadTimestamp = System.currentTimeMillis();
                readContentCache = str;
            }else{
                str = null;
            }
        }else{
            str = readContentCache;
        }
        return str;
    }
    
    private  String getStorePath(Context context){
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // MODE_PRIVATE gives a private app directory. mkdir creates only the last level, whose parent
        // getDir has already created.
        File fileDir = context.getDir("tombstone", Context.MODE_PRIVATE);
        String tombstoneDir = fileDir.getAbsolutePath();
        
        // The resulting directory is the tombstone app directory plus /adapter, and the config
        // file is placed inside it.
        tombstoneDir =  tombstoneDir + File.separator + "adapter";
        File f = new File(tombstoneDir);
        if(!f.exists()){
            f.mkdir();
        }
        
        return tombstoneDir;
    }
    
    
}

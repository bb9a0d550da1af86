/*
 * Rewrites an image URL into the sized form given in the class comment: it appends "_" + a
 * width-x-height token + "." + the original extension to the URL, and any query string stays at
 * the end. The tokens in the nested interface are the strings callers pass as fs2ImageSize.
 */
package android.alibaba.support.util;

import android.text.TextUtils;

/**
 * 统一处理fileServer2的图片尺寸的工具类
 */
public class FileServer2ImageSizeUtil {
    /**fileServer2的图片规则
     * 格式为：图片地址+“_”+宽度x高度+“.”+后缀名，
     * 示例： http://img.example/img/sample.jpg_50x50.jpg;
     * 
     */
    
    private static final String DOT_STRING = ".";
    private static final String UNLINE_STRING = "_";

    
    /**
     * Size tokens in the "WxH" form that getImageUrlBySize splices into the URL unchanged. The
     * last two pair a fixed width with a height of 10000.
     */
    public interface FileServer2ImageSizeConstants {
        public static final String FS2_IMAGE_SIZE_220 = "220x220";
        public static final String FS2_IMAGE_SIZE_640 = "640x640";
        
        public static final String FS2_IMAGE_SIZE_350 = "350x350";
        
        public static final String FS2_IMAGE_SIZE_50 = "50x50";
        public static final String FS2_IMAGE_SIZE_80 = "80x80";
        public static final String FS2_IMAGE_SIZE_100 = "100x100";
        public static final String FS2_IMAGE_SIZE_140 = "140x140";
        public static final String FS2_IMAGE_SIZE_250 = "250x250";
        public static final String FS2_IMAGE_SIZE_120 = "120x120";
        
        public static final String FS2_IMAGE_SIZE_220_10000 = "220x10000";
        public static final String FS2_IMAGE_SIZE_640_10000 = "640x10000";
        

    }
    
    public static String getImageUrlBySize ( String imageUrl, String fs2ImageSize) {
        if ( !TextUtils.isEmpty(imageUrl) ) {
            String urlNoParams = imageUrl;
            String params= "";
            // Splits at the last "?". A "?" at index 0 is not treated as the start of parameters,
            // because of the > 0 test.
            int paramStart = imageUrl.lastIndexOf("?");
            if ( paramStart > 0 ) {
                urlNoParams = imageUrl.substring(0, paramStart);
                params = imageUrl.substring(paramStart);
            }
            String fileExt = FileUtil.getExtensionName(urlNoParams);
            
            // 不是合法的后缀名时不处理，直接返回传入的URL
            if ( fileExt != null && ( fileExt.equals("jpg") || fileExt.equals("png") ) ) {
                urlNoParams = urlNoParams + UNLINE_STRING
                        + fs2ImageSize + DOT_STRING
                        + fileExt;
                if ( !TextUtils.isEmpty(params) ) {
                    urlNoParams += params;
                }
                imageUrl = urlNoParams;
            }
        }
        // Null or empty input comes back as passed.
        return imageUrl;
    }
}

/*
 * Rewrites file-server image URLs to a preset size and a format the loader can show. convertUrl
 * and getNoSizeUrl parse the filename out of the URL, rebuild it with the V2 builder, and add a
 * WebP or progressive JPEG suffix depending on PhenixImageLoader.sisWebPSupported. convertUrl also
 * asks switchSize for a preset, and switchSize ranks sSupportedSize with scoreWH. Each converter
 * swallows any Throwable and returns the input URL; getResized returns null instead.
 */
package com.alibaba.intl.android.picture.cdn;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.loader.impl.PhenixImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageCdnHelper {
    /**
     * Fraction of each requested side that a preset may fall to; its square, 0.64, is the lowest
     * area ratio scoreWH still rewards.
     */
    public static final float MIN_SCALE = 0.8f;
    public static final float MIN_SCALE2 = MIN_SCALE * MIN_SCALE;
    private static AtomicBoolean sEnableCdn = new AtomicBoolean(true);

    /**
     * Ordered largest to smallest, with each plain size followed by its xz variant. switchSize
     * relies on this by stepping in twos from index 0 or 1 and by falling back to index 0.
     */
    private static ImageResizeEnum[] sSupportedSize = new ImageResizeEnum[]{
            ImageResizeEnum._960_960,
            ImageResizeEnum._960_960xz,
            ImageResizeEnum._640_640,
            ImageResizeEnum._640_640xz,
            ImageResizeEnum._350_350,
            ImageResizeEnum._350_350xz,
            ImageResizeEnum._250_250,
            ImageResizeEnum._250_250xz,
            ImageResizeEnum._220_220,
            ImageResizeEnum._220_220xz,
            ImageResizeEnum._200_200,
            ImageResizeEnum._200_200xz,
            ImageResizeEnum._140_140,
            ImageResizeEnum._140_140xz,
            ImageResizeEnum._120_120,
            ImageResizeEnum._120_120xz,
            ImageResizeEnum._100_100,
            ImageResizeEnum._100_100xz,
            ImageResizeEnum._80_80,
            ImageResizeEnum._80_80xz,
            ImageResizeEnum._50_50,
            ImageResizeEnum._50_50xz,
    };

    public static void setEnable(boolean enable){
        sEnableCdn.set(enable);
    }

    public static boolean enable(){
        return sEnableCdn.get();
    }

    public static String convertUrl(String url, final int width, int height){
        String ret = url;
        try{
            String fileName = FileserverURLTools.filenameParser().parse(url);
            if(!TextUtils.isEmpty(fileName)){
                ImageResizeEnum originSize = FileserverURLTools.imageResizeEnumParser().parse(url);
                // A source already in the xz family is matched only against the xz presets.
                boolean xz = originSize == null ? false : originSize.isXz();
                FileserverURLTools.Builder builder = FileserverURLTools.alibabaV2Builder().filename(fileName);
                ImageResizeEnum resizeEnum = switchSize(width, height, xz);
                // "-1x-1" is logged when the source URL carries no recognised preset.
                String originDesc = originSize == null ? "-1x-1" : originSize.getValue();
                if (resizeEnum != null) {
                    builder.resize(resizeEnum);
                    MonitorTrackInterface.getInstance().sendCustomEvent("imageCDNResize", new TrackMap("resize", "true").addMap("from", originDesc).addMap("to", resizeEnum.getValue()).addMap("url", url));
                } else {
                    MonitorTrackInterface.getInstance().sendCustomEvent("imageCDNResize", new TrackMap("resize", "false").addMap("url", url));
                }
                if(PhenixImageLoader.sisWebPSupported){
                    builder = builder.asWebp();
                }else{
                    // Progressive JPEG accepts only jpg or jpeg, so a png here makes build() throw
                    // and the original URL is returned.
                    builder = builder.asPjpg();
                }
                ret = builder.build();
            }
        }catch (Throwable e){
        }
        return ret;
    }


    public static String getNoSizeUrl(String url){
        String ret = url;
        try{
            String fileName = FileserverURLTools.filenameParser().parse(url);
            if(!TextUtils.isEmpty(fileName)){
                FileserverURLTools.Builder builder = FileserverURLTools.alibabaV2Builder().filename(fileName);
                if(PhenixImageLoader.sisWebPSupported){
                    builder = builder.asWebp();
                }else{
                    builder = builder.asPjpg();
                }
                ret = builder.build();
            }
        }catch (Throwable e){
        }
        return ret;
    }

    /**
     * Yields the embedded size preset only when a filename with an extension also parses;
     * otherwise it returns null.
     */
    public static ImageResizeEnum getResized(String url) {
        ImageResizeEnum resizeEnum = null;
        try {
            String fileName = FileserverURLTools.filenameParser().parse(url);
            if (!TextUtils.isEmpty(fileName)) {
                resizeEnum = FileserverURLTools.imageResizeEnumParser().parse(url);
            }
        } catch (Throwable e) {
        }
        return resizeEnum;
    }

    /**
     * A higher score is better, and a non-positive requested side gives 100 for any preset. Area
     * ratios from 0.64 to 1 score from 100 down to about 64, and larger ratios score from about 64
     * down to near 0, so a slightly smaller preset ranks above any larger one.
     */
    private static float scoreWH(int requireWidth, int requireHeight, int tryWidth, int tryHeight) {
        float ret = 100;
        if (requireHeight > 0 && requireWidth > 0) {
            float scale = tryWidth * tryHeight * 1.0f / (requireHeight * requireWidth);
            if (scale >= 1) {
                if (scale > 1000) {
                    scale = 1000;
                }
                // linear falloff from about 64 at scale 1 down to 0 at scale 1000
                ret = 64.00001f - 0.06406407f * (scale - 1);
            } else {
                if (scale < MIN_SCALE2) {
                    ret = 0;
                } else {

                    ret = -99.99999f * (scale - MIN_SCALE2) + 100;
                }
            }
        }
        return ret;
    }

    /**
     * Considers presets of the requested family whose sides each reach 80% of the request, and
     * returns the top scorer, or the largest preset if none qualifies. For 300x300 plain the floor
     * is 240, which leaves 960, 640, 350 and 250. The 250 preset (area ratio 0.69) scores about
     * 94.6 against about 64 for 350, so _250_250 wins.
     */
    private static ImageResizeEnum switchSize(int width, int height, boolean xz) {
        ImageResizeEnum ire;
        List<Pair<Integer, Float>> t = new ArrayList<>();
        final int minWidth = (int) (width * MIN_SCALE);
        final int minHeight = (int) (height * MIN_SCALE);
        for (int i = xz ? 1 : 0; i < sSupportedSize.length; i += 2) {
            ImageResizeEnum pair = sSupportedSize[i];
            if (pair.getWidth() >= minWidth && pair.getHeight() >= minHeight) {
                float s = scoreWH(width, height, pair.getWidth(), pair.getHeight());
                t.add(new Pair(i, s));
            }
        }
        if (t.isEmpty()) {
            ire = sSupportedSize[0];
        } else {
            Collections.sort(t, new Comparator<Pair<Integer, Float>>() {
                @Override
                public int compare(Pair<Integer, Float> lhs, Pair<Integer, Float> rhs) {
                    // Sorts by descending score in hundredths, so scores closer than 0.01 compare
                    // equal and the stable sort keeps the earlier, larger preset first.
                    return (int) (rhs.second * 100 - lhs.second * 100);
                }
            });
            final int position = t.get(0).first;
            ire = sSupportedSize[position];
        }
        return ire;
    }


    public static class Pair<T,K>{
        T first;
        K second;
        public Pair(T t, K k){
            this.first = t;
            this.second = k;
        }
    }
}

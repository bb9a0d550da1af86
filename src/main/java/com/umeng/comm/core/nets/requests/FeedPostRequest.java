/*
 * Publishes a new feed from the FeedItem passed to the constructor. prepareParams writes the text,
 * type, optional location, custom field and title. It then hands images, topics and mentioned
 * users to three helpers, each of which adds its parameter only when its list is non-empty. A null
 * feed yields no parameters at all.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import java.util.List;

import org.json.JSONArray;

public class FeedPostRequest extends Request<FeedItemResponse> {

    FeedItem mFeed;

    public FeedPostRequest(FeedItem newFeed, Listeners.FetchListener<FeedItemResponse> listener) {
        super(HttpType.POST, "v2/feed/", listener);
        mFeed = newFeed;
    }

    /**
     * 将图片参数写入到网络请求中
     */
    @SuppressWarnings("deprecation")
    private void prepareImageParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // imageUrls must be non-null; an empty list adds neither img_str nor image_urls. Under
        // policy 0, two images give img_str "a;b". Any other policy sends a JSON array built from
        // each item's toJsonObject().
        if (mFeed.imageUrls.size() > 0) {
            JSONArray imgArray = new JSONArray();
            StringBuilder imgsb = new StringBuilder("");
            for (ImageItem item : mFeed.imageUrls) {
                if(CommConfig.getUploadPolicy() == 0){
                    imgsb.append(item.originImageUrl+";") ;
                } else {
                    imgArray.put(item.toJsonObject());
                }
            }
            if(CommConfig.getUploadPolicy() == 0){
                imgsb.deleteCharAt(imgsb.length()-1);
                mParams.addBodyParam("img_str", imgsb.toString());
            } else {
                mParams.addBodyParam("image_urls", imgArray.toString());
            }
        }
    }

    /**
     * 将话题参数写入到网络请求中
     */
    private void prepareTopicParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<Topic> topics = mFeed.topics;
        if (topics != null && topics.size() > 0) {
            int size = topics.size();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                sb.append(topics.get(i).id);
                if (i != size - 1) {
                    sb.append(",");
                }
            }

            // 将每个话题的id拼接起来，最后的结构类似以下格式
            // id1,id2,id3,id4
            mParams.addBodyParam("topic_ids", sb.toString());
        }
    }

    /**
     * 将艾特用户参数写入到网络请求中
     */
    private void prepareAtUserParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<CommUser> atUsers = mFeed.atFriends;
        if (atUsers != null && atUsers.size() > 0) {
            int size = atUsers.size();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                sb.append(atUsers.get(i).id);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            mParams.addBodyParam("related_uids", sb.toString());
        }
    }

    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (mFeed != null) {
            mParams.addBodyParam("content", mFeed.text);
            mParams.addBodyParam("type", mFeed.type);
            // Coordinates and address travel together: all three are sent only when there is both
            // a Location and a non-empty address.
            if (mFeed.location != null && !TextUtils.isEmpty(mFeed.locationAddr)) {
                mParams.addBodyParam("lat", mFeed.location.getLatitude());
                mParams.addBodyParam("lng", mFeed.location.getLongitude());
                mParams.addBodyParam("location", mFeed.locationAddr);
            }
            if (!TextUtils.isEmpty(mFeed.customField)) {
                mParams.addBodyParam("custom", mFeed.customField);
            }
            if (!TextUtils.isEmpty(mFeed.title)) {
                // 文章标题
                if (mFeed.title.length() <= CommConfig.getConfig().mFeedTitleLen) {
                    mParams.addBodyParam("title", mFeed.title);
                } else {
                    Log.e("umeng Feed", "feed title length can't be more " +
                            "that CommConfig.getConfig().mFeedTitleLen", new Throwable());
                }
            }

            // For type 1, type is also added as the string "1", after the value added above.
            if (mFeed.type == 1){
                mParams.addBodyParam("type", "1");
            }

            // The helpers read mFeed without checking it, so they are called only inside this
            // non-null branch.
            prepareImageParams();
            prepareTopicParams();
            prepareAtUserParams();
        }
    }

}

/*
 * Opens the post-feed screen pre-filled for sharing a link, with at most one image attached.
 * pkShareToCommunity renders a two-party challenge, given as JSON, into a JPEG in the app cache
 * through an off-screen layout. shareToCommunityWithImg takes an image URL directly. Both end in
 * gotoCreateFeed, which packs the photo list, a share flag, the title and a JSON body into the
 * intent extras. An image that cannot be produced leads to a post without photos.
 */
package com.umeng.commm.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.umeng.comm.core.constants.Constants;
import com.umeng.commm.ui.activities.PostFeedActivity;
import com.umeng.common.ui.model.PhotoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil
{
    public static void pkShareToCommunity(Context context, String pk, String title, String body, String uri)
    {
        ArrayList<PhotoModel> mPhotos = new ArrayList<PhotoModel>();
        String imgPath = getImageUrl(context, pk);

        // getImageUrl returns "" for bad JSON or a failed save, so the post then goes out with an
        // empty photo list and no message.
        if (StringUtil.isNotBlank(imgPath))
        {
            PhotoModel photoModel = new PhotoModel(imgPath);
            mPhotos.add(photoModel);
        }

        // The usage event is recorded whether or not an image was produced.
        UTUtil.commit("posting_pk");
        gotoCreateFeed(context, title, body, uri, mPhotos);
    }

    public static void shareToCommunityWithImg(Context context, String title, String body, String uri, String imageUrl)
    {
        if (StringUtil.isBlank(imageUrl))
        {
            gotoCreateFeed(context, title, body, uri, null);
            // Unlike the pk path, a missing image is reported with a toast, shown after the post
            // screen has been started.
            UIHelper.showToastAsCenter(context, context.getString(R.string.umeng_comm_share_get_image_fail));
        }
        else
        {
            ArrayList<PhotoModel> mPhotos = new ArrayList<PhotoModel>();
            PhotoModel photoModel = new PhotoModel(imageUrl);
            mPhotos.add(photoModel);
            gotoCreateFeed(context, title, body, uri, mPhotos);
        }
    }

    /**
     * 跳转到创建Feed页面
     *
     * @param context
     * @param title
     * @param body
     * @param uri
     * @param mPhotos
     */
    public static void gotoCreateFeed(Context context, String title, String body, String uri, ArrayList<PhotoModel> mPhotos)
    {
        Intent intent = new Intent(context, PostFeedActivity.class);
        Bundle bundle = new Bundle();

        // A null list becomes an empty one, so the activity always finds a list under this key.
        ArrayList<PhotoModel> list = (mPhotos == null) ? new ArrayList<PhotoModel>() : mPhotos;
        bundle.putSerializable(Constants.FEED_IMAGES, list);
        bundle.putBoolean("isShare", true);

        JSONObject uriObject = new JSONObject();

        try
        {
            // The body extra becomes, for example, {"tips": tip text, "alib2bcrm": uri, "text":
            // body}; a JSONException is only logged and the screen still opens with the keys put
            // so far.
            uriObject.put("tips", context.getString(R.string.umeng_comm_user_tips));
            uriObject.put("alib2bcrm", uri);
            uriObject.put("text", body);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        bundle.putString("title", title);
        bundle.putString("body", uriObject.toString());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static String getImageUrl(Context context, String pk)
    {
        try
        {
            JSONArray pkObj = new JSONArray(pk);
            // The input must be an array of exactly two objects: index 0 fills the challenger's
            // org and name, and index 1 fills the acceptor's.
            if (pkObj.length() != 2 || pkObj.optJSONObject(0) == null || pkObj.optJSONObject(1) == null)
            {
                return "";
            }

            View view = LayoutInflater.from(context).inflate(R.layout.pk_layout, null);

            TextView orgTV = (TextView)view.findViewById(R.id.challengerAreaTv);
            orgTV.setText(pkObj.optJSONObject(0).optString("org"));

            TextView nameTV = (TextView)view.findViewById(R.id.challengerTv);
            nameTV.setText(pkObj.optJSONObject(0).optString("name"));

            TextView acceptNameTV = (TextView)view.findViewById(R.id.acceptTv);
            acceptNameTV.setText(pkObj.optJSONObject(1).optString("name"));

            TextView acceptOrgTV = (TextView)view.findViewById(R.id.acceptAreaTv);
            acceptOrgTV.setText(pkObj.optJSONObject(1).optString("org"));

            // 离屏测量并布局该View，再从绘制缓存中取出位图
            view.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the view take its natural size, which then sets the layout bounds
            // and so the size of the cached bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bp = view.getDrawingCache();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyMMdd_hhmmss");
            Date curDate = new Date(System.currentTimeMillis());
            // The file name is the current time formatted by the pattern above, plus ".jpg",
            // placed in the app cache directory.
            String filename = formatter.format(curDate) + ".jpg";
            String imagePath = StorageUtils.getAppCacheDir(context) + "/" + filename;

            // The path is returned only when bitmap2Path reports success; a failed save falls
            // through to "".
            if (StorageUtils.bitmap2Path(bp, imagePath, 0, null, 100))
            {
                return imagePath;
            }
        }
        catch (JSONException e)
        {
            // A malformed pk string is logged and treated like a missing image.
            e.printStackTrace();
        }

        return "";
    }
}

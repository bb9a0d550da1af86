/*
 * Posts a comment on a feed. prepareParams sends the feed id, text and creator id, then image
 * references, an optional custom field and reply targets. setComment must be called first, since
 * every value is read from that Comment and creator must be non-null. Each attached image is also
 * linked to the comment id and saved before it is encoded.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import org.json.JSONArray;

public class CommentRequest extends Request<SimpleResponse> {

    /**
     * feed的评论
     */
    private Comment mComment;

    public CommentRequest() {
        super(HttpType.POST, "v2/feed/comment");
    }

    public void setComment(Comment comment) {
        mComment = comment;
    }

    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.prepareParams();
        mParams.addBodyParam("feed_id", mComment.feedId);
        mParams.addBodyParam("content", mComment.text);
        mParams.addBodyParam("cid", mComment.creator.id);
        prepareImageParams();

        if (!TextUtils.isEmpty(mComment.customField)) {
            mParams.addBodyParam("custom", mComment.customField);
        }
        CommUser commUser=mComment.replyUser;
        // reply_uid is sent only for a reply user with a non-empty id. replyCommentId is checked
        // on its own, so either one can be sent without the other.
        if (commUser != null && !TextUtils.isEmpty(commUser.id)){
            mParams.addBodyParam("reply_uid",commUser.id);
        }
        if (!TextUtils.isEmpty(mComment.replyCommentId)){
            mParams.addBodyParam("reply_comment_id",mComment.replyCommentId);
        }
    }

    @SuppressWarnings("deprecation")
    private void prepareImageParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (mComment.imageUrls.size() > 0) {
            // More than three images are only logged; all of them are still saved and sent.
            if (mComment.imageUrls.size() > 3) {
                Log.e("UPLOAD", "can't attach more than three picture for a comment:"
                        + "You have added " + mComment.imageUrls.size() + "pictures");
            }
            JSONArray imgArray = new JSONArray();
            StringBuilder imgsb = new StringBuilder("");
            for (ImageItem item : mComment.imageUrls) {
                // Links the image record to this comment before saveEntity stores it, so saved
                // images point at mComment.id.
                item.commentId=mComment.id;
                item.saveEntity();
                // 上传策略为0时只拼接原图url，否则写入Json数组
                if (CommConfig.getUploadPolicy() == 0) {
                    imgsb.append(item.originImageUrl + ";");
                } else {
                    imgArray.put(item.toJsonObject());
                }                                                               
            }
            if (CommConfig.getUploadPolicy() == 0) {
                // Drops the trailing separator, so two images give "urlA;urlB" rather than
                // "urlA;urlB;".
                imgsb.deleteCharAt(imgsb.length()-1);
                mParams.addBodyParam("img_str", imgsb.toString());
            } else {
                mParams.addBodyParam("image_urls", imgArray.toString());
            }
        }
    }
}

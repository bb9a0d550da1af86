package com.umeng.commm.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.util.UIHelper;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.commm.ui.dialogs.SelectTopicDialog;
import com.umeng.commm.ui.utils.UmengConstantConfig;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.umeng.common.ui.model.PhotoModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖页: 标题, 正文, 话题(从可访问的话题分组中选), 图片. 分享时(extra isShare)正文是分享的JSON(tips, alib2bcrm, text),
 * 输入的文字作为其中的text. 本地图片先传到社区服务器, 再发Feed.
 */
public class PostFeedActivity extends UmengAccountInitActivity {

    private EditText mTitleEdit;
    private EditText mTextEdit;
    private TextView mTopicView;
    private Topic mTopic;
    private ArrayList<PhotoModel> mPhotos = new ArrayList<PhotoModel>();
    /** 分享的正文JSON, 不是分享时为null */
    private JSONObject mShareBody;
    private boolean mPosting;

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        if (mTitleEdit != null) {
            return;
        }
        ((TextView) findViewById(R.id.umengCommonTitle)).setText(R.string.umeng_comm_post_feed);
        ViewGroup container = (ViewGroup) findViewById(R.id.umengCommonContainer);
        View content = LayoutInflater.from(this).inflate(R.layout.umeng_comm_post_feed, container, true);
        mTitleEdit = (EditText) content.findViewById(R.id.umeng_comm_post_title);
        mTextEdit = (EditText) content.findViewById(R.id.umeng_comm_post_text);
        mTopicView = (TextView) content.findViewById(R.id.umeng_comm_post_topic);
        mTopicView.setOnClickListener(this);
        content.findViewById(R.id.umeng_comm_post_send).setOnClickListener(this);

        mTopic = getIntent().getParcelableExtra(Constants.TAG_TOPIC);
        if (getIntent().getSerializableExtra(Constants.FEED_IMAGES) != null) {
            mPhotos = (ArrayList<PhotoModel>) getIntent().getSerializableExtra(Constants.FEED_IMAGES);
        }
        if (getIntent().getStringExtra("title") != null) {
            mTitleEdit.setText(getIntent().getStringExtra("title"));
        }
        if (getIntent().getBooleanExtra("isShare", false)) {
            try {
                mShareBody = new JSONObject(getIntent().getStringExtra("body"));
                mTextEdit.setText(mShareBody.optString("text"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) content.findViewById(R.id.umeng_comm_post_images)).setText(
                getString(R.string.umeng_comm_post_images_count, mPhotos.size()));
        showTopic();
    }

    private void showTopic() {
        mTopicView.setText(mTopic == null ? getString(R.string.umeng_comm_post_select_topic) : mTopic.name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.umeng_comm_post_topic) {
            SelectTopicDialog dialog = new SelectTopicDialog(this);
            dialog.setOnDialogItemClickListener(new SelectTopicDialog.OnDialogItemClickListener() {
                @Override
                public void onItemClick(Topic topic) {
                    mTopic = topic;
                    showTopic();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.umeng_comm_post_send) {
            post();
        }
        super.onClick(v);
    }

    private void post() {
        if (mPosting) {
            return;
        }
        String title = mTitleEdit.getText().toString().trim();
        String text = mTextEdit.getText().toString().trim();
        if (text.length() == 0) {
            UIHelper.showToastAsCenter(this, getString(R.string.umeng_comm_post_text_empty));
            return;
        }
        if (title.length() > UmengConstantConfig.maxTitleLen) {
            UIHelper.showToastAsCenter(this, getString(R.string.umeng_comm_post_title_too_long, UmengConstantConfig.maxTitleLen));
            return;
        }
        if (text.length() > UmengConstantConfig.maxTextLen) {
            UIHelper.showToastAsCenter(this, getString(R.string.umeng_comm_post_text_too_long, UmengConstantConfig.maxTextLen));
            return;
        }
        FeedItem feed = new FeedItem();
        feed.title = title;
        feed.text = text;
        if (mShareBody != null) {
            try {
                mShareBody.put("text", text);
                feed.text = mShareBody.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        feed.creator = CommConfig.getConfig().loginedUser;
        if (mTopic != null) {
            feed.topics.add(mTopic);
        }
        List<String> localImages = new ArrayList<String>();
        for (PhotoModel photo : mPhotos) {
            String path = photo.getOriginalPath();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                feed.imageUrls.add(new ImageItem(path, path));
            } else {
                localImages.add(path);
            }
        }
        mPosting = true;
        uploadImagesThenPost(feed, localImages);
    }

    /**
     * 逐张上传本地图片, 全部成为网址后发Feed; 有一张失败则不发
     */
    private void uploadImagesThenPost(final FeedItem feed, final List<String> localImages) {
        if (localImages.isEmpty()) {
            UmengLoginUtil.getmUmengInitAccountsHelper(this).getSdk().postFeed(feed, mPostListener);
            return;
        }
        String path = localImages.remove(0);
        byte[] image;
        try {
            image = readFile(path);
        } catch (IOException e) {
            postFailed();
            return;
        }
        Request<ImageUploadResponse> request = new Request<ImageUploadResponse>(Request.HttpType.POST,
                "v2/feed/image", new Listeners.SimpleFetchListener<ImageUploadResponse>() {
                    @Override
                    public void onComplete(ImageUploadResponse response) {
                        if (NetworkUtils.handleResponseComm(response) || response.errCode != 0 || response.url == null) {
                            postFailed();
                            return;
                        }
                        feed.imageUrls.add(new ImageItem(response.url, response.url));
                        uploadImagesThenPost(feed, localImages);
                    }
                });
        request.addFileParams(new RequestParams.FilePair("image", image));
        request.performAsync(ImageUploadResponse.class);
    }

    private Listeners.SimpleFetchListener<FeedItemResponse> mPostListener = new Listeners.SimpleFetchListener<FeedItemResponse>() {
        @Override
        public void onComplete(FeedItemResponse response) {
            if (NetworkUtils.handleResponseComm(response)) {
                mPosting = false;
                return;
            }
            if (response.errCode == 0) {
                UIHelper.showToastAsCenter(PostFeedActivity.this, getString(R.string.umeng_comm_post_success));
                finish();
            } else {
                postFailed();
            }
        }
    };

    private void postFailed() {
        mPosting = false;
        UIHelper.showToastAsCenter(this, getString(R.string.umeng_comm_post_failed));
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** 上传图片的结果: 图片的网址 */
    public static class ImageUploadResponse extends Response {

        public String url;

        public ImageUploadResponse(JSONObject json) {
            super(json);
        }

        @Override
        protected void parseResult(Object data) {
            if (data instanceof JSONObject) {
                url = ((JSONObject) data).optString("url", null);
            }
        }
    }
}

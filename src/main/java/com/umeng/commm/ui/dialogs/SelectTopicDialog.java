/*
 * Dialog that lists the topic groups the logged-in account may visit and hands back the tapped
 * topic through a callback. Both constructors inflate the same layout and then build the list. The
 * list and watermark are set up only when the login helper already holds topic groups.
 */
package com.umeng.commm.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.util.WaterMarkUtils;
import com.umeng.comm.core.beans.Topic;
import com.umeng.commm.ui.adapters.TopicGroupAdapter;
import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.commm.ui.utils.UmengLoginUtil;

import java.util.ArrayList;

public class SelectTopicDialog extends Dialog {
	private OnDialogItemClickListener mOnDialogItemClickListener;
	private Context mContext = null;
	private ListView mListView;
	ArrayList<TopicGroupModel> mTopicGroupModels;
	private TopicGroupAdapter mTopicGroupAdapter;

	public SelectTopicDialog(Context context) {
		super(context);
		mContext = context;
		setContentView(R.layout.umeng_comm_select_topic_dialog);
		mListView = (ListView) findViewById(R.id.topicGroupLv);
		initView();
	}

	public SelectTopicDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.umeng_comm_select_topic_dialog);
		mListView = (ListView) findViewById(R.id.topicGroupLv);
		initView();
	}

	private void initView() {
		// If no topic groups are loaded yet, the list stays empty and no watermark is drawn.
		if (UmengLoginUtil.getmTopicGroupModels() != null) {
			mTopicGroupModels = UmengLoginUtil
					.getmUmengInitAccountsHelper(getContext()).mCanVisitTopicGroupModels;
			mTopicGroupAdapter = new TopicGroupAdapter(getContext(),
					mTopicGroupModels);
			mTopicGroupAdapter.setOnItemClickListener(new com.umeng.commm.ui.adapters.TopicGroupAdapter.OnItemClickListener() {

				@Override
				public void OnClick(View v, int topicGroup, int topic) {
					if (mOnDialogItemClickListener != null) {
						// Indices are a group and a position within it, so (1, 2) picks the third
						// topic of the second group. Without a listener a tap neither reports nor
						// closes the dialog.
						mOnDialogItemClickListener.onItemClick(mTopicGroupModels.get(topicGroup).getTopics().get(topic));
						dismiss();
					}
				}
			});
			mListView.setAdapter(mTopicGroupAdapter);
			// Overlays a watermark built from the logged-in id onto the dialog's image view.
			WaterMarkUtils.addWaterMark((ImageView)findViewById(R.id.waterMarkViewContainer), Global.getCrmLoginId(), mContext);
		}
	}

	public interface OnDialogItemClickListener {
		void onItemClick(Topic topic);
	}

	public void setOnDialogItemClickListener(
			OnDialogItemClickListener onDialogItemClickListener) {
		// The click handler reads this field at tap time, so the listener may be set after
		// construction.
		mOnDialogItemClickListener = onDialogItemClickListener;
	}
}

/*
 * Lists the topic groups held by UmengLoginUtil, dropping groups marked CANNOT_FOLLOW_LIST or
 * holding no topics, and draws a watermark from the CRM login id. doCreateView inflates the layout
 * and stores it in fragmentView before initView finds the list and fills it. If the stored groups
 * are null, the list gets no adapter and no watermark appears.
 */
package com.umeng.commm.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.util.WaterMarkUtils;
import com.umeng.commm.ui.adapters.TopicGroupAdapter;
import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.commm.ui.utils.UmengLoginUtil;

import java.util.ArrayList;

public class TopicGroupFragment extends BaseFragment {

    private static final String TAG = TopicGroupFragment.class.getSimpleName();

    private ListView topicGroupLv;
    private TopicGroupAdapter mTopicGroupAdapter;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.umeng_comm_topic_group_layout, container, false);
        // initView finds its widgets through fragmentView, so this assignment has to come before
        // initView is called.
        fragmentView = view;
        initView();
        return view;
    }

    private void initView() {
        topicGroupLv = (ListView) fragmentView.findViewById(R.id.topicGroupLv);

        // Both the adapter and the watermark are set up only when groups exist.
        if (UmengLoginUtil.getmTopicGroupModels() != null) {
            mTopicGroupAdapter = new TopicGroupAdapter(getContext(),filterTopicGroupByIsFollow(UmengLoginUtil.getmTopicGroupModels()));
            topicGroupLv.setAdapter(mTopicGroupAdapter);

            ImageView logoContainer = (ImageView) fragmentView.findViewById(R.id.waterMarkViewContainer);

            WaterMarkUtils.addWaterMark(logoContainer, Global.getCrmLoginId(), getContext());
        }
    }

    // Keeps only groups that may be followed and contain at least one topic
    private ArrayList<TopicGroupModel> filterTopicGroupByIsFollow(ArrayList<TopicGroupModel> models) {
        ArrayList<TopicGroupModel> filteredModels = new ArrayList<>();

        for (int i = 0; i < models.size(); i++) {
            // A null isFollow or a null topics list throws NullPointerException here. For example,
            // a followable group with 3 topics is kept, but a group with 0 topics is dropped. Kept
            // groups stay in their original order.
            if (!models.get(i).getIsFollow().equals(TopicGroupModel.CANNOT_FOLLOW_LIST) && models.get(i).getTopics().size() > 0) {
                filteredModels.add(models.get(i));
            }
        }

        return filteredModels;
    }
}

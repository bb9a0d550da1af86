/*
 * Shows two onboarding fragments one after the other in the activity's container. The
 * recommended-topics fragment comes first, and when it is dismissed, a recommended-users fragment
 * replaces it, so users are only reached through the topic step.
 */
package com.umeng.commm.ui.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;
import com.umeng.commm.ui.fragments.RecommendTopicFragment;
import com.umeng.commm.ui.fragments.RecommendUserFragment;
import com.umeng.common.ui.activities.GuideBaseActivity;

public class GuideActivity extends GuideBaseActivity {
    @Override
    protected void showTopicFragment(){
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        RecommendTopicFragment topicRecommendDialog = RecommendTopicFragment
                .newRecommendTopicFragment();
        topicRecommendDialog.setShowActionbar(true); 
        // Dismissing the topic fragment is what moves the flow on; without this listener the guide
        // would stop after topics.
        topicRecommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	showRecommendUserFragment();
            	
            }
        }); 
        // The topic fragment is added, while the user fragment later replaces whatever is in the
        // same container.
        addFragment(mContainer, topicRecommendDialog);
    }
    
    @Override
    protected void showRecommendUserFragment(){
    	dex2jar6.b(dex2jar6.a() ? 1 : 0);
    	// The container id is set before replacing, so the replacement targets the same view that
    	// holds the topic fragment.
    	setFragmentContainerId(mContainer); 
    	RecommendUserFragment recommendUser = new RecommendUserFragment(); 
        recommendUser.setShowActionbar(true); 
        replaceFragment(mContainer, recommendUser);
    }
}

package android.alibaba.share;

import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板：列出能接收分享内容的应用，选中后由 SocialShareManager 分享出去。
 */
public class SocialShareChooser extends DialogFragment {

    private static final String ARG_PAGE_INFO = "_arg_page_info";

    private SocialShareContent mShareContent;

    private SocialShareManager mSocialManager;

    public static SocialShareChooser newInstance(PageTrackInfo pageTrackInfo) {
        SocialShareChooser chooser = new SocialShareChooser();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE_INFO, pageTrackInfo);
        chooser.setArguments(args);
        return chooser;
    }

    public void setShareContent(SocialShareContent content) {
        mShareContent = content;
    }

    public SocialShareManager getSocialManager() {
        if (mSocialManager == null) {
            PageTrackInfo pageTrackInfo = getArguments() == null ? null
                    : (PageTrackInfo) getArguments().getSerializable(ARG_PAGE_INFO);
            mSocialManager = new SocialShareManager(pageTrackInfo == null ? "" : pageTrackInfo.getPageName());
        }
        return mSocialManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> targets = getSocialManager().queryShareTargets(activity, mShareContent);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo info : targets) {
            labels.add(info.loadLabel(pm));
        }
        builder.setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSocialManager().share(activity, mShareContent, targets.get(which).activityInfo);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}

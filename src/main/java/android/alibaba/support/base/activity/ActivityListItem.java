/*
 * Shows read-only groups of title and description rows. start packs the groups, their headers, the
 * screen title and a page name into the intent. initBodyControl unpacks them and adds one
 * TitleItemDescListView per group to a vertical container. getPageInfo reads the page name back
 * for page tracking when no track info was set.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <pre>
 * -----------------------------------------
 *  desc
 * ------------------------------------------
 *  title   |   desc
 * ----------------------------------------------
 *  title   |   desc
 * ----------------------------------------------
 * <pre/>
 *
 */
public class ActivityListItem extends ActivityParentSecondary {
    private static final String TAG = "ActivityListItem";

    /**
     * Opens the screen only when there are at least as many headers as groups, with null counting
     * as zero; e.g. three groups with two headers start nothing, while null groups always pass.
     */
    public static void start(Context context,
        ArrayList<ArrayList<ListItemDesc>> items,
        ArrayList<String> headers,
        String title,String pageName) {
        if (getSize(headers) >= getSize(items)) {
            Intent intent = new Intent(context, ActivityListItem.class);
            // The nested lists travel as one serializable extra and are read back with
            // getSerializableExtra in initBodyControl.
            intent.putExtra(_ITEMS, items);
            intent.putStringArrayListExtra(_HEADERS, headers);
            intent.putExtra(_TITLE, title);
            intent.putExtra(_PAGE_NAME,pageName);

            context.startActivity(intent);
        }
    }

    /**
     * Null-tolerant size, so a null list counts as empty.
     */
    public static int getSize(ArrayList datas) {
        return datas == null ? 0 : datas.size();
    }

    private static final String _ITEMS = "_items";
    private static final String _HEADERS = "_headers";
    private static final String _TITLE = "_title";
    private static final String _PAGE_NAME = "_pageName";
    public static final String _TASK_GOODS_PRODUCTIONS = "task_goods_productions_list";
    LinearLayout mLinearLayout;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mLinearLayout = (LinearLayout) findViewById(R.id.item_desc_lists);

        // The cast is unchecked; the extra must be the nested list type written by start.
        ArrayList<ArrayList<ListItemDesc>> arrayList =
            (ArrayList<ArrayList<ListItemDesc>>) getIntent().getSerializableExtra(_ITEMS);
        ArrayList<String> headers = getIntent().getStringArrayListExtra
            (_HEADERS);
        setActivityNavTitle(getIntent().getStringExtra(_TITLE));

        // With missing or empty groups nothing is added, leaving only the title.
        if (arrayList != null && !arrayList.isEmpty()) {
            final int headerSize = getSize(headers);
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    // Groups beyond the header count get an empty header, e.g. with one header the
                    // second group has none.
                    String header = i >= headerSize ? "" : headers.get(i);
                    List<ListItemDesc> items = arrayList.get(i);
                    TitleItemDescListView titleItemDescListView = new TitleItemDescListView(this);
                    // Each group fills the width and takes only the height of its rows, stacked in
                    // order.
                    LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleItemDescListView.setLayoutParams(layoutParams);
                    titleItemDescListView.renderItems(header, items);
                    mLinearLayout.addView(titleItemDescListView);
                }
            }
        }
    }

    @Override
    public String getActivityNavTitle() {
        return "";
    }
    @Override
    public PageTrackInfo getPageInfo() {
        // Without stored track info, each call builds a new PageTrackInfo from the page-name extra
        // and does not keep it.
        if(mPageTrackInfo ==null){

            return  new PageTrackInfo(getIntent().getStringExtra
                (_PAGE_NAME));

        }
        return mPageTrackInfo;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_list_item_desc;
    }
}

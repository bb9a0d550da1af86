/*
 * Variant of the list-selector screen whose toolbar spinner shows title and child rows from
 * AdapterExpandableMD instead of plain strings. setTitleExpandedData loads the rows and binds the
 * spinner on the first call. In landscape it then simulates picking row 0 after a short delay.
 * onItemSelected forwards clickable rows to the onExpandedSelected hook for subclasses. The
 * spinner field mSpinner and switchSection come from ActParentListSelector.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.base.adapter.AdapterExpandableMD;
import android.alibaba.support.base.model.ItemExpandList;
import android.alibaba.support.util.ScreenSizeUtil;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * MD的单层，多层 section共同基类，可选择
 */
public class ActParentExpandableListSelector extends ActParentListSelector
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Created lazily on the first non-empty load and reused afterwards, so later loads replace its
     * rows in place.
     */
    private AdapterExpandableMD mAdapterExpandableMD;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_list_selector_md;
    }

    @Override
    protected void onScreenRotateAfter(int width) {
        super.onScreenRotateAfter(width);
        if (mAdapterExpandableMD != null) {
            mAdapterExpandableMD.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty lists are ignored; pass first as true on the first load, since the adapter and
     * listener are attached to the spinner only then.
     */
    protected void setTitleExpandedData(ArrayList<ItemExpandList> list, boolean first) {
        if (list != null && list.size() > 0) {
            if (mAdapterExpandableMD == null) {
                mAdapterExpandableMD = new AdapterExpandableMD(this);
            }
            Spinner spinner = mSpinner;
            mAdapterExpandableMD.setArrayList(list);
            mAdapterExpandableMD.notifyDataSetChanged();

            if (first) {
                spinner.setAdapter(mAdapterExpandableMD);
                spinner.setOnItemSelectedListener(this);
            }

            // Reuses the parent's section switching with the first row's title when it has one.
            if (!TextUtils.isEmpty(list.get(0).title)) {
                switchSection(list.get(0).title);
            }
            // After 200 ms, if the activity is still alive and in landscape, row 0 is treated as
            // selected, so the first row's content appears without a tap.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!ActParentExpandableListSelector.this.isFinishing() && ScreenSizeUtil.isLand()) {
                        onItemSelected(spinner, null, 0, 0);
                    }
                }
            }, 200);
        }
    }

    protected void onExpandedSelected(ItemExpandList md, boolean isTitle) {
    }

    protected void onClickArrowFold() {
    }

    protected void onClickArrowUnFold() {
    }

    /**
     * Unlike the parent, the back button is handled here whether or not the screen uses material
     * design, and title clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_back_ctrl_header_action_bar) {
            onBackPressed();
        }
    }

    /**
     * 开放方便子类动态修改
     */
    protected void setSubTitle(String title) {
        if (mAdapterExpandableMD != null) {
            mAdapterExpandableMD.setSubTitleText(title);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapterExpandableMD != null) {
            ItemExpandList item = mAdapterExpandableMD.getItem(position);
            // Rows not marked clickable are skipped; a row that is not a child is reported as a
            // title, and the subtitle is then cleared.
            if (item != null && item.isAbleClick) {
                onExpandedSelected(item, !item.isChild);
                setSubTitle("");
            }
        }
    }
}

/*
 * Supplies the rows of a spinner-style list of previously used accounts. The closed view is a
 * plain inflated layout, and each drop-down row shows the masked email of the account at its
 * position. Data is replaced as a whole through setArrayList, which refreshes any attached view.
 * Clicks and long clicks on drop-down rows are passed, with their position, to the listeners
 * registered through the two setters. Each view carries a string tag, so closed and drop-down
 * layouts are never recycled into each other.
 */
package com.ali.user.mobile.icbu.login.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.pnf.dex2jar4;

import java.util.ArrayList;
import java.util.List;

public class AccountHistoryAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater layoutInflater;
    protected ArrayList<HistoryAccount> mDataList;
    /**
     * Layout resource for the closed view, inflated by getView.
     */
    private int mConvertViewId;
    /**
     * Layout resource for drop-down rows; it must contain the account-name TextView that
     * getDropDownView looks up and casts.
     */
    private int mDropDownView;

    public AccountHistoryAdapter(Context ctx, int resource, int  dropDownView) {
        mContext = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        mDataList = new ArrayList<HistoryAccount>();
        mConvertViewId = resource;
        mDropDownView = dropDownView;
    }
    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * show only after another call. A null or empty list leaves the adapter empty.
     */
    public void setArrayList(List<HistoryAccount> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<HistoryAccount>();
        }
        mDataList.clear();
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        // Tells attached views to redraw from the new contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public HistoryAccount getItem(int position) {
        // A position outside 0 to getCount()-1 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // The ID is the position itself, so IDs are not stable when the data is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // The closed view binds no account data and ignores position. A recycled view is reused
        // only if it is tagged NON_DROPDOWN; anything else, such as a drop-down row, is replaced
        // by a freshly inflated and tagged view.
        if(convertView == null
                || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = layoutInflater.inflate(mConvertViewId, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View view, ViewGroup parent) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // A recycled view is reused only if it is tagged "DROPDOWN". Click and long-click
        // listeners are attached on every call, so a reused row reports its current position.
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            view = layoutInflater.inflate(mDropDownView, parent, false);
            view.setTag("DROPDOWN");
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onItemLongClick(v, position);
                }
                // Returning true consumes the long press, so a normal click does not also fire for
                // it.
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(v, position);
                }
            }
        });

        // Bind data to view
        HistoryAccount userInfo = getItem(position);
        // When no account is bound, a recycled row keeps whatever text it showed before.
        if (userInfo != null) {
            TextView accName = (TextView) view.findViewById(R.id.aliuser_id_item_account_name_auto_tv);
            String actVal = userInfo.email;
            // The email is masked by AccountUtil.hideAccount before display, so the full address
            // never reaches the row.
            actVal = AccountUtil.hideAccount(actVal);
            accName.setText(actVal);
        }
        return view;
    }

    /**
     * Both listeners stay null until their setters are called, and until then taps on rows are
     * ignored.
     */
    private SpinnerItemClickListener mOnClickListener;
    private SpinnerItemOnLongClickListener mOnLongClickListener;
    public interface SpinnerItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface SpinnerItemOnLongClickListener {
        void  onItemLongClick(View view, int position);
    }
    public void setOnAccountClickListener(SpinnerItemClickListener onAccountClickListener) {
        mOnClickListener = onAccountClickListener;
    }

    public void setAccountOnLongClickListener(SpinnerItemOnLongClickListener onAccountOnLongClickListener) {
        mOnLongClickListener = onAccountOnLongClickListener;
    }
}

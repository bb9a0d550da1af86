/*
 * Shows CountryModel entries in a RecyclerView, each row being a flag image and a name from
 * item_continent_list_layout. onCreateViewHolder wraps every inflated row in an ItemViewHolder.
 * That holder resolves the row's two views in createViewHolderAction and fills them for a position
 * in bindViewHolderAction.
 */
package com.alibaba.intl.android.i18n.localization.adapter;

import android.alibaba.support.base.view.CountryFlagImageView;
import android.alibaba.support.util.CountryUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.i18n.R;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryModel;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class ContinentListAdapter extends RecyclerViewBaseAdapter<CountryModel> {

    public ContinentListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView adds the row to parent. viewType is
        // ignored because every row uses the same layout.
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_continent_list_layout, parent, false));
    }

    public class ItemViewHolder extends ViewHolder {
        CountryFlagImageView mContinentFlag;
        TextView mContinentName;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mContinentFlag = (CountryFlagImageView) view.findViewById(R.id.id_continent_img);
            mContinentName = (TextView) view.findViewById(R.id.id_continent_name);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item leaves the row's flag and name as they were. The code is lowercased
            // before the flag lookup, so upper- and lower-case codes give the same flag.
            final CountryModel countryModel = getItem(position);
            if (countryModel != null) {
                mContinentFlag.load(CountryUtils.getCountryFlag(countryModel.code.toLowerCase()));
                mContinentName.setText(countryModel.name);
            }
        }
    }

}

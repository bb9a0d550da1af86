/*
 * Binds a list of RegisterCountryModel items to RecyclerView rows, each with a flag image and a
 * name. A letter header appears only on the first row of each sortLetters group, decided by
 * pairing getSectionForPosition with getPositionForSection. The adapter keeps its own copy of the
 * list. Every row is clicked through the adapter itself, which reads the bound model back from the
 * row tag and passes it to the registered listener. Filtering is handed to a Filter supplied from
 * outside, and a country with code cn is hidden when the exclude-China flag is set.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.pnf.dex2jar4;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家列表adapter
 */

public class AliUserRegisterCountryListAdapter extends RecyclerView.Adapter<AliUserRegisterCountryListAdapter.MyViewHolder> implements View.OnClickListener, Filterable, SectionIndexer {
    /**
     * The adapter's own list; callers' lists are copied into it, not kept.
     */
    private ArrayList<RegisterCountryModel> mRegisterCountryList;

    /**
     * Base used to build each flag URL; it is also copied onto each model when the model is bound.
     */
    private String mCountryFlagBaseUrl;

    private Context mContext;

    //sortLetter list
    private List<String> mSections = new ArrayList<>();

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private Filter mFilter;

    /**
     * 是否排除大陆
     */
    private boolean isExcludeChina;

    /**
     * A null or empty input leaves the list empty.
     */
    public AliUserRegisterCountryListAdapter(Context ctx, ArrayList<RegisterCountryModel> registerCountryList, boolean isExcludeChina) {
        mRegisterCountryList = new ArrayList<>();
        mContext = ctx;
        this.isExcludeChina = isExcludeChina;
        if (registerCountryList != null && registerCountryList.size() > 0) {
            mRegisterCountryList.addAll(registerCountryList);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setCountryFlagBaseUrl(String url) {
        this.mCountryFlagBaseUrl = url;
    }

    /**
     * Only a non-empty list replaces the data and notifies; null or empty input keeps the current
     * rows unchanged.
     */
    public void setArrayList(ArrayList<RegisterCountryModel> registerCountryList) {
        if (mRegisterCountryList == null) {
            mRegisterCountryList = new ArrayList<>();
        }
        if (registerCountryList != null && registerCountryList.size() > 0) {
            mRegisterCountryList.clear();
            mRegisterCountryList.addAll(registerCountryList);
            this.notifyDataSetChanged();
        }

    }

    /**
     * 获取sortLetters列表，用来遍历
     */
    @Override
    public Object[] getSections() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        return mSections.toArray(new String[mSections.size()]);
    }

    /**
     * 获取该位置sortLetters的首字母
     * @param sectionIndex
     * @return
     */
    @Override
    public int getSectionForPosition(int sectionIndex) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Returns the character code of the first sortLetters character at that position, not an
        // index into the sections; for sortLetters B this is 66. Expects a non-empty sortLetters.
        return mRegisterCountryList.get(sectionIndex).sortLetters.charAt(0);
    }

    /**
     * 获取section （sortLetters）的第一个所在位置
     * @param sectionIndex
     * @return
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int sectionIndex) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);

        // Scans from the top for the first row whose upper-cased first letter has that character
        // code, and returns -1 if none matches; with rows A, A, B, the value 66 gives position 2.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mRegisterCountryList.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * setFilter must have been called first, since getFilter only returns the stored filter.
     */
    public void quickSearch(String query) {
        getFilter().filter(query);
    }

    /**
     * 获取过滤器
     * @return
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * 设置过滤器
     * @param filter
     */
    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RegisterCountryModel data);
    }

    @Override
    public void onClick(View view) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (mOnItemClickListener != null) {
            // The model comes from the tag set in onBindViewHolder.
            mOnItemClickListener.onItemClick(view, (RegisterCountryModel) view.getTag());
        }
    }

    /**
     * 获取RegisterCountryModel对象
     * @param position
     * @return
     */
    public RegisterCountryModel getItem(int position) {
        // Out-of-range positions return null, and onBindViewHolder then leaves the row as it was
        // last bound.
        if (mRegisterCountryList != null && position >= 0 && position < mRegisterCountryList.size()) {
            return mRegisterCountryList.get(position);
        }
        return null;
    }

    /**
     * 创建view holder
     * @return
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        View view = LayoutInflater.from(
                viewGroup.getContext()).inflate(
                R.layout.aliuser_layout_activity_country_list_adapter,
                viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Every row shares this adapter as its click listener.
        view.setOnClickListener(this);
        return holder;
    }


    /**
     * 绑定view holder
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        final RegisterCountryModel country = getItem(position);
        if (country != null) {
            // The cn match ignores case; a hidden row collapses all three parts and gets no new
            // tag.
            if (isExcludeChina && TextUtils.equals("cn", country.countryCode.toLowerCase())) {
                holder.countryLine.setVisibility(View.GONE);
                holder.countryLetterLayout.setVisibility(View.GONE);
                holder.countryLayout.setVisibility(View.GONE);
            } else {
                int section = getSectionForPosition(position);
                // The header shows only on the first row of a letter group; with rows A, A, B,
                // rows 0 and 2 show a header and row 1 does not.
                if (position == getPositionForSection(section)) {
                    holder.countryLine.setVisibility(View.VISIBLE);
                    holder.countryLetterLayout.setVisibility(View.VISIBLE);
                    holder.countryLetter.setText(country.sortLetters);
                } else {
                    holder.countryLine.setVisibility(View.GONE);
                    holder.countryLetterLayout.setVisibility(View.GONE);
                    holder.countryLetter.setText(country.sortLetters);
                }
                holder.countryLayout.setVisibility(View.VISIBLE);
                DataProviderFactory.getDataProvider().getImageLoader().show(
                        this.mContext,
                        holder.countryFlag,
                        CountryUtils.getCountryFlagUrl(this.mCountryFlagBaseUrl, country.countryCode));
                holder.countryFullName.setText(country.countryName);
                // Storing the base URL on the model lets the click listener, which receives only
                // the model, rebuild the flag URL.
                country.countryFlagBaseUrl = this.mCountryFlagBaseUrl;
                holder.itemView.setTag(country);
            }
        }
    }

    /**
     * 获取size
     * @return
     */
    @Override
    public int getItemCount() {
        return this.mRegisterCountryList != null ? this.mRegisterCountryList.size() : 0;
    }

    /**
     * view holder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView countryLetter;
        RelativeLayout countryLayout;
        View countryLine;
        View countryLetterLayout;
        ImageView countryFlag;
        TextView countryFullName;

        public MyViewHolder(View view) {
            super(view);
            this.countryLayout = (RelativeLayout) view
                    .findViewById(R.id.aliuser_section_item_country);
            this.countryLine = view
                    .findViewById(R.id.aliuser_item_hermes_country_line);
            this.countryLetter = (TextView) view
                    .findViewById(R.id.aliuser_section_item_hermes_country);
            this.countryFlag = (ImageView) view
                    .findViewById(R.id.aliuser_activity_freecall_country_img);
            this.countryFullName = (TextView) view
                    .findViewById(R.id.aliuser_activity_freecall_country_fullname);
            // Each view is looked up once per holder, so binding does not repeat findViewById.
            this.countryLetterLayout = view.findViewById(R.id.aliuser_layout_section_item_hermes_country);
        }
    }

}

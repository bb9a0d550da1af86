/*
 * Backs an alphabetical country list of CountryInfo rows with letter section headers. getView uses
 * getSectionForPosition and getPositionForSection to decide whether a row starts its letter group.
 * getLetterPosition finds a letter's first row by binary search, which relies on the items being
 * ordered by sort letter. Filtering runs through a Filter supplied from outside.
 */
package com.alibaba.intl.android.i18n.localization.adapter;

import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.view.CountryFlagImageView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.intl.android.i18n.R;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 国家列表适配器
 */
public class CountryListAdapter extends AdapterParentBase<CountryInfo> implements Filterable, SectionIndexer {

	/**
	 * 分组可用字母
	 */
	private List<String> mSections = new ArrayList<String>();
	
	private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();

	private Filter mFilter;

	private String mSearchWord = null;

	public CountryListAdapter(Context context) {
		super(context);
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray(new String[mSections.size()]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the item's first sort letter, not an index into mSections, so a
		// sort letter "B" gives 66.
		return getArrayList().get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale") 
	@Override
	public int getPositionForSection(int sectionIndex) {
		// 通过sectionIndex定位
		for (int i = 0; i < getCount(); i++) {
			// Linear scan from the top. The first row whose uppercased first sort letter equals
			// sectionIndex as a char code wins, and -1 means no row matched.
			String sortStr = getArrayList().get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 二分搜索定位每一组的起始索引
	 * @return -1：定位start坐标时用到 
	 */
	@SuppressLint("DefaultLocale") 
	public int getLetterPosition(String targetLetter) {

		// Finds the first row whose uppercased first letter is not below targetLetter. For rows
		// A,A,B,C and "B": pos 2 matches, so end becomes 2; pos 1 is lower, so start becomes 2;
		// the loop ends and returns 2. For "D", start reaches the count and 4 is returned.
		int end = getCount();
		int start = 0;
		int pos = (end + start) / 2;
		if (!mAlphaIndexer.containsKey(targetLetter)) {
			while (pos < end) {
				CountryInfo c = getItem(pos);
				if (c == null) {
					if (pos == 0) {
						return -1;
					}
					pos--;
					continue;
				}
				// A null or empty sort letter makes substring throw and leaves "". That compares
				// below any non-empty target, so the row counts as coming before it.
				String currentChar = "";
				try {
                    currentChar = c.getSortLetters().substring(0, 1).toUpperCase();
                }catch (Exception e){
                    //必然不是想要的元素
                }

				int diff = currentChar.compareTo(targetLetter);
				if (diff < 0) {
					start = pos + 1;
					if (start >= getCount()) {
						pos = getCount();
						break;
					}
				} else if (diff > 0) {
					end = pos;
				} else {
					if (start == pos) {
						return pos;
					}
					end = pos;
				}
				pos = (start + end) / 2;

			}
		} else {
			pos = mAlphaIndexer.get(targetLetter);
		}
		return pos;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_country_list_layout, null);
			viewHolder.countryLine = convertView.findViewById(R.id.id_line_item_hermes_country);
			viewHolder.countryLetter = (TextView) convertView.findViewById(R.id.id_section_item_hermes_country);
			viewHolder.countryFlag = (CountryFlagImageView) convertView.findViewById(R.id.id_activity_freecall_country_img);
			viewHolder.countryFullName = (TextView) convertView.findViewById(R.id.id_activity_freecall_country_fullname);
			viewHolder.countryLetterLayout = convertView.findViewById(R.id.id_layout_section_item_hermes_country);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CountryInfo countryInfo = getItem(position);
		int section = getSectionForPosition(position);

		// The header and divider show only on the first row of a letter group and are hidden
		// otherwise, since convertView may be a recycled first row.
		if (position == getPositionForSection(section)) {
			viewHolder.countryLine.setVisibility(View.VISIBLE);
			viewHolder.countryLetterLayout.setVisibility(View.VISIBLE);
			viewHolder.countryLetter.setText(countryInfo.getSortLetters());
		} else {
			viewHolder.countryLine.setVisibility(View.GONE);
			viewHolder.countryLetterLayout.setVisibility(View.GONE);
			viewHolder.countryLetter.setText(countryInfo.getSortLetters());
		}
		
		viewHolder.countryFlag.load(countryInfo.getCountryFlag());
		viewHolder.countryFullName.setText(countryInfo.getCountryName());

		return convertView;
	}

	/**
	 * setFilter must be called first, because getFilter hands back the stored Filter unchanged.
	 */
	public void quickSearch(String key) {
		this.mSearchWord = key;
		getFilter().filter(key);
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	public void setFilter(Filter filter) {
		this.mFilter = filter;
	}

	static final class ViewHolder {
		View countryLine;
		TextView countryLetter;
		View countryLetterLayout;
		CountryFlagImageView countryFlag;
		TextView countryFullName;
	}
}

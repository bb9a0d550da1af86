/*
 * Shows a country list grouped by the first sort letter, with a letter header above the first
 * country of each group. getView uses the two SectionIndexer methods to find where a group starts.
 * getLetterPosition finds a letter's first row with a cached index or a binary search. Filtering
 * is delegated to whatever Filter was given through setFilter.
 */
package android.alibaba.member.adapter;

import android.alibaba.member.R;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Register Country List.
 */
public class AdapterRegisterCountryList extends AdapterParentBase<RegisterCountryData> implements Filterable,
    SectionIndexer {

  private List<String> mSections = new ArrayList<>();
  /**
   * A cache from a letter to its row. getLetterPosition reads it before searching, but fills
   * nothing in.
   */
  private HashMap<String, Integer> mAlphaIndexer = new HashMap<>();
  private String mSearchWord = null;
  private Filter mFilter;

  public AdapterRegisterCountryList(Context ctx) {
    super(ctx);
  }

  @Override
  public Object[] getSections() {
    return mSections.toArray(new String[mSections.size()]);
  }

  @Override
  public int getSectionForPosition(int position) {
    // The section id is the char code of the first sort letter, taken as stored. For example, "B"
    // gives 66. An empty sort string throws.
    return getArrayList().get(position).getSortLetters().charAt(0);
  }

  @Override
  @SuppressLint("DefaultLocale")
  public int getPositionForSection(int sectionIndex) {
    // A linear scan that returns the first row whose upper-cased first letter has the char code
    // sectionIndex, or -1 when no row matches.
    for (int i = 0; i < getCount(); i++) {
      String strLetters = getArrayList().get(i).getSortLetters();
      char firstChar = strLetters.toUpperCase().charAt(0);
      if (firstChar == sectionIndex) {
        return i;
      }
    }
    return -1;
  }

  @SuppressLint("DefaultLocale")
  public int getLetterPosition(String letter) {
    int position;
    if (!mAlphaIndexer.containsKey(letter)) {
      int count = getCount();
      int high = count;
      int low = 0;
      // binary search
      position = (low + high) / 2;
      while (position < high) {
        RegisterCountryData c = getItem(position);
        if (c == null) {
          if (position == 0)
            return -1;
          // A null item makes the search step back one row. A null at row 0 ends the search with
          // -1.
          position--;
        } else {
          String cur = "";
          try{
            cur = c.getSortLetters().substring(0, 1).toUpperCase();
          }
          catch (Exception e){
            // keep the empty letter when the sort letters are missing
          }
          int diff = cur.compareTo(letter);
          if (diff < 0) {
            low = position + 1;
            if (low >= count) {
              // The letter sorts after every row, so the row count is returned.
              position = count;
              break;
            }
          } else if (diff > 0) {
            high = position;
          } else {
            if (low == position)
              break;
            else
              high = position;
          }
          position = (low + high) / 2;
        }
      }
    } else {
      position = mAlphaIndexer.get(letter);
    }
    return position;
  }

  @Override
  public View getView(int position,
                      View convertView,
                      ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(getContext())
                                  .inflate(R.layout.layout_activity_country_list_adapter, null);
      viewHolder.countryLine = convertView.findViewById(R.id.id_line_item_hermes_country);
      viewHolder.countryLetter = (TextView) convertView.findViewById(R.id.id_section_item_hermes_country);
      viewHolder.countryFlag = (CountryFlagImageView)convertView.findViewById(R.id.id_activity_freecall_country_img);
      viewHolder.countryFullName = (TextView) convertView.findViewById(R.id.id_activity_freecall_country_fullname);
      viewHolder.countryLetterLayout = convertView.findViewById(R.id.id_layout_section_item_hermes_country);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // current country data
    RegisterCountryData hCountryData = getItem(position);
    int section = getSectionForPosition(position);
    // The header is shown only on the first row of its section. It is hidden on every other row,
    // because a recycled view may still show a header.
    if (position == getPositionForSection(section)) {
      viewHolder.countryLine.setVisibility(View.VISIBLE);
      viewHolder.countryLetterLayout.setVisibility(View.VISIBLE);
      viewHolder.countryLetter.setText(hCountryData.getSortLetters());
    } else {
      viewHolder.countryLine.setVisibility(View.GONE);
      viewHolder.countryLetterLayout.setVisibility(View.GONE);
      viewHolder.countryLetter.setText(hCountryData.getSortLetters());
    }

    // Country Flag
    viewHolder.countryFlag.load(hCountryData.getCountryFlag());
    // Country FullName
    String countryName = hCountryData.getCountryName();
    viewHolder.countryFullName.setText(countryName);
    return convertView;
  }

  public void quickSearch(String word) {
    mSearchWord = word;
    // Needs setFilter to have been called first, because getFilter returns the stored filter as
    // is.
    getFilter().filter(word);
  }

  final static class ViewHolder {
    View countryLine;
    TextView countryLetter;
    CountryFlagImageView countryFlag;
    TextView countryFullName;
    View countryLetterLayout;
  }
  @Override
  public Filter getFilter() {
    return mFilter;
  }

  public void setFilter(Filter filter) {
    this.mFilter = filter;
  }
  
}

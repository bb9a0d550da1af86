/*
 * Feeds a RecyclerView with search result rows and then one extra footer row whose progress
 * indicator signals that more results are loading. getItemCount adds one slot to the model list,
 * getItemViewType gives that last slot the load-more type, and the create and bind methods switch
 * on that type. Each result row shows its title parsed as HTML and an optional icon, and a tap on
 * it routes to the model's URI. Callers use setHasMoreData to decide whether the footer spinner
 * shows, and the change appears the next time the footer is bound.
 */
package com.ali.crm.base.plugin.search;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter
{
	private Context context;
	private List<SearchResultModel> mSearchResultModels;

	public static final int VIEW_TYPE_ITEM      = 0;
	public static final int VIEW_TYPE_LOAD_MORE = 1000;

	/**
	 * Read only when the footer is bound, so it sets the spinner's visibility on the next bind.
	 */
	private boolean hasMoreData;

	public SearchResultAdapter(List<SearchResultModel> searchResultModels, Context context)
	{
		mSearchResultModels = searchResultModels;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;
		switch (viewType)
		{
			case VIEW_TYPE_ITEM:
				View view = LayoutInflater.from(context)
				                          .inflate(R.layout.search_result_view_item, parent, false);
				holder = new SearchResultViewHolder(context, view);
				break;
			case VIEW_TYPE_LOAD_MORE:
				View itemView = LayoutInflater.from(parent.getContext())
				                              .inflate(R.layout.item_view_load_more, parent, false);
				holder = new LoadMoreItemHolder(context, itemView);
				break;
			default:
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case VIEW_TYPE_ITEM:
				((SearchResultViewHolder) holder).setData(mSearchResultModels.get(position));
				break;
			case VIEW_TYPE_LOAD_MORE:
				LoadMoreItemHolder loadMoreItemHolder = (LoadMoreItemHolder) holder;
				// GONE rather than INVISIBLE, so the footer takes no space once there is no more
				// data.
				loadMoreItemHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
		}

	}

	@Override
	public int getItemCount()
	{
		// A null list gives zero rows, not even a footer; an empty list gives one row, the footer
		// alone.
		return mSearchResultModels != null ? mSearchResultModels.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// With 3 models the count is 4, so position 3 is the footer and positions 0 to 2 are
		// result rows.
		return (position == (getItemCount() - 1)) ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
	}

	/************************************************************************************
	 *	Functions used for communication between Adapter and upper level
	 *	Use these function to control load more progress bar
	 ************************************************************************************/
	public void setHasMoreData(boolean hasMoreData)
	{
		this.hasMoreData = hasMoreData;
	}

	/************************************************************************************
	 * The view holder class to render every item in the list
	 ************************************************************************************/
	class SearchResultViewHolder extends RecyclerView.ViewHolder
	{
		private SearchResultModel mSearchResultModel;

		private TextView titleTv;
		private ImageView iconIv;

		public SearchResultViewHolder(Context context, View itemView)
		{
			super(itemView);

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener reads the field that setData sets, so a recycled holder routes
					// to the model it currently shows.
					if (mSearchResultModel != null && StringUtil.isNotEmpty(mSearchResultModel.routerUri))
					{
						Router.route(mSearchResultModel.routerUri);
					}
				}
			});

			titleTv = (TextView) itemView.findViewById(R.id.resultTitleTv);
			iconIv = (ImageView) itemView.findViewById(R.id.resultIconIv);
		}

		public void setData(SearchResultModel searchResultModel)
		{

			mSearchResultModel = searchResultModel;

			// Visibility is set in both branches because a reused holder may still hold the state
			// from its earlier row.
			if (StringUtil.isEmpty(searchResultModel.imgUrl))
			{
				iconIv.setVisibility(View.GONE);
			}
			else
			{
				iconIv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(searchResultModel.imgUrl, iconIv);
			}

			// API 24 added the flags overload; earlier releases only have the single-argument
			// fromHtml.
			if (Build.VERSION.SDK_INT >= 24)
			{
				titleTv.setText(Html.fromHtml(searchResultModel.title, Html.FROM_HTML_MODE_COMPACT));
			}
			else
			{
				titleTv.setText(Html.fromHtml(searchResultModel.title));
			}
		}
	}
}

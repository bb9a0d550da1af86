/*
 * Shows a paged list of stores that can be filtered through tab menus, searched, shown on a map,
 * opened in detail or handed to allocation one at a time or in batch. onCreate asks the server for
 * the filter menu (reply 10005), then applies the intent's extras, which either carry a ready list
 * or ask for a reload. Pages come back as reply 10006 through the shared handler, which replaces
 * or extends storeModels, the list the adapter draws. pageNo and menuIdlist are shared by refresh,
 * load-more and filter requests. Batch mode is entered through batchBtn and left through the
 * confirmation dialog. In batch mode, selectNums drives the counter label, while the adapter's
 * static selection map decides which stores go to allocation.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.AnimateUtil;
import com.ali.crm.base.util.CrmUserRoleUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.StoreJsonHelper;
import com.ali.crm.citypartner.allocation.adapter.StoreLvAdaper;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.uikit.expandtabview.ExpandTabView;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewItem;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewListItem;
import com.ali.crm.uikit.expandtabview.TabViewJsonHelper;
import com.ali.crm.uikit.refreshandloadmorelistview.RefreshAndLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 
 * 商户列表页
 */
public class StoreListActivity extends BaseActivity {

	private final static String TAG = StoreListActivity.class.getSimpleName();
	private Button batchBtn;
	private Button selectAllBtn;
	private Button allocateAllBtn;
	private RelativeLayout bottomLayout;
	private RefreshAndLoadMoreListView storeLv;
	private RelativeLayout selectNumTvContainer;
	private TextView selectNumTv;

	private TextView backBtn;
	private ImageButton storeSearchIb;
	private ImageButton storeMapIb;
	private ArrayList<StoreModel> storeModels;
	private StoreLvAdaper mStoreLvAdaper;
	/**
	 * Indexes into storeModels, used only for the selected-count label and the select-all check.
	 * getSelectStoreList reads the adapter's map instead, so both must be changed together.
	 */
	private Set<Integer> selectNums = new HashSet<Integer>(); // 被选中的条目index
	private boolean isSelectALL = false; // 是否全选状态
	private String keyWord;
	private String latitude;
	private String longitude;
	private boolean isRefresh;
	private RemoteApiClient remoteApiClient;
	private ProgressDialog progressDialog;
	private ArrayList<HorizontalScrollMenuViewItem> menuViewItems;
	/**
	 * Page the last list reply reported. The 10006 reply overwrites it, load-more asks for
	 * pageNo+1, and refresh, filter and reload set it to 0 before asking.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	private ExpandTabView expandTabView;
	/**
	 * Id preselected in the first filter tab. When the menu reply arrives, the tab item with this
	 * id supplies the first tab's title.
	 */
	private String signID = ""; //签约
	/**
	 * One selected filter id per tab, indexed by tab position. The menu reply fills it with signID
	 * for tab 0 and "" for the rest, and every list request sends it.
	 */
	private List<String> menuIdlist = new ArrayList<String>(); //筛选过对id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		initView();
		// Must follow initView, since it uses the adapter and batchBtn created there.
		canAllocate();
		initListener();
		// The client is created before showDialog because the progress dialog is built around it,
		// and before processExtraData because the reload branch sends a request.
		remoteApiClient = new RemoteApiClient(this);
		showDialog();
		remoteApiClient.sendStoreGetMemuData(handler, 10005);  
		processExtraData(getIntent());

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Extras of a re-delivered intent replace the keyword, coordinates and list shown.
		processExtraData(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * Picks one of three cases. With isRefresh, page 0 is reloaded from the server with the
	 * current filters. With no keyword, the passed list and signID are used. With a keyword, the
	 * passed list is shown under the keyword as title and every tab's filter is reset.
	 */
	private void processExtraData(Intent intent){
		keyWord = intent.getStringExtra("keyWord");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		isRefresh = intent.getBooleanExtra("isRefresh", false);
		if(isRefresh){
			pageNo = 0;
			showDialog();
			remoteApiClient.sendStoreGetStoreList(handler, 10006, keyWord, longitude, latitude,menuIdlist,String.valueOf(pageNo),String.valueOf(pageSize));
		}else if(keyWord == null){
			signID = intent.getStringExtra("signID")==null? "":intent.getStringExtra("signID");
			// Load-more stays on only when the extra hasNext is true; a missing extra counts as
			// false.
			storeLv.setPullLoadEnable(true);
			if(!intent.getBooleanExtra("hasNext", false)) {
				storeLv.setPullLoadEnable(false);
			}
			List<StoreModel> models = intent.getParcelableArrayListExtra("storeModels");
			// Cleared first so the adapter shows only the passed list, not rows from an earlier
			// one.
			storeModels.clear();
			initStoreListView(models);
		}else{
			storeLv.setPullLoadEnable(true);
			if(!intent.getBooleanExtra("hasNext", false)) {
				storeLv.setPullLoadEnable(false);
			}

			((TextView) findViewById(R.id.pageNav)).setText(keyWord);
			List<StoreModel> models = intent.getParcelableArrayListExtra("storeModels");
			storeModels.clear();
			 initStoreListView(models);
			// Null means the menu reply has not arrived yet, so there is nothing to reset; that
			// reply will fill menuIdlist itself.
			if(menuViewItems != null){//重置反选后信息
				for (int i = 0; i < menuViewItems.size(); i++) {
					menuIdlist.set(i, "");
					expandTabView.setTitle(menuViewItems.get(i).getTitle(), i);
				}
				expandTabView.initData(menuViewItems);
			}
		}
	}

	/**
	 * 初始化ListView界面
	 */
	protected void initView() {
		backBtn = (TextView) findViewById(R.id.back);
		storeLv = (RefreshAndLoadMoreListView) findViewById(R.id.storeLv);
		storeModels = new ArrayList<StoreModel>();
		mStoreLvAdaper = new StoreLvAdaper(storeModels, this);
		storeLv.setAdapter(mStoreLvAdaper);
		batchBtn = (Button) findViewById(R.id.batchBtn);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		selectNumTv = (TextView) findViewById(R.id.selectNumTv);
		selectNumTvContainer = (RelativeLayout) findViewById(R.id.selectNumTvContainer);
		selectAllBtn = (Button) findViewById(R.id.selectAllBtn);
		allocateAllBtn = (Button) findViewById(R.id.allocateAllBtn);
		storeSearchIb = (ImageButton) findViewById(R.id.storeSearchIb);
		initFilterTab();
		storeMapIb = (ImageButton) findViewById(R.id.storeMapIb);
	}

	/**
	 * 初始化筛选tabView
	 */
	private void  initFilterTab(){
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int tabPosition, int firstPosition, int secondPosition) {
            	filterCommitEvent(tabPosition, firstPosition, secondPosition);
            	// Page 0 makes the 10006 reply replace the list instead of appending.
            	pageNo = 0;
            	String objId;
            	// -1 marks a level that was not picked, so the id of the deepest picked level
            	// wins. For example, (1, 2, -1) takes the id of item 2 in tab 1, and (1, -1, -1)
            	// takes the id of tab 1 itself.
            	if (secondPosition != -1) {
            		objId = menuViewItems.get(tabPosition).getItems().get(firstPosition).getItems().get(secondPosition).getId();
                } else if(firstPosition != -1) {
                	objId = menuViewItems.get(tabPosition).getItems().get(firstPosition).getId();
                } else{
                	objId = menuViewItems.get(tabPosition).getId();
                }
            	menuIdlist.set(tabPosition, objId);
            	doFilterStoreList(menuIdlist);
             }
        });
       
	}
	
	/**
	 * 筛选的高级技术点统计（包括签约、片区，智能）
	 * @param tabPosition
	 * @param firstPosition
	 * @param secondPosition
	 */
	private void filterCommitEvent(int tabPosition, int firstPosition,int secondPosition) {
		// Titles are matched by substring, so a title holding more than one key commits each
		// matching event.
		if (menuViewItems.get(tabPosition).getTitle().contains(getString(R.string.store_pianqu))){
			UTUtil.commit("citypartner_fenpei_select_pianqu");
		}
		if (menuViewItems.get(tabPosition).getTitle().contains(getString(R.string.store_qianyue))) {
			UTUtil.commit("citypartner_fenpei_select_sign");
		}
		// The firstPosition check keeps getItems().get(-1) from being reached when only the tab
		// was picked.
		if (firstPosition != -1 && menuViewItems.get(tabPosition).getTitle().contains(getString(R.string.store_zhineng))) {
			if (menuViewItems.get(tabPosition).getItems().get(firstPosition).getTitle().contains(getString(R.string.store_dongxiao))) {
				UTUtil.commit("citypartner_fenpei_select_dongxiao");
			}
			if (menuViewItems.get(tabPosition).getItems().get(firstPosition).getTitle().contains(getString(R.string.store_gvm))) {
				UTUtil.commit("citypartner_fenpei_select_gmv");
			}
			if (menuViewItems.get(tabPosition).getItems().get(firstPosition).getTitle().contains(getString(R.string.store_kongzhi))) {
				UTUtil.commit("citypartner_fenpei_select_absence");
			}
		}
	}
	/**
	 * 请求列表 筛选列表
	 * @param list
	 */
	private void doFilterStoreList(List<String> list){
		showDialog();
		remoteApiClient.sendStoreGetStoreList(handler, 10006, keyWord, longitude, latitude,list,String.valueOf(pageNo),String.valueOf(pageSize));
	}

	@Override
	public void onBackPressed() {
		// Finishes only when the tab view reports it did not handle the back press itself.
		if (!expandTabView.onPressBack()) {
			finish();
		}
    }

	/**
	 * 初始化ListView监听控件
	 */
	protected void initListener() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In batch mode, back asks to confirm leaving batch mode instead of closing the
				// screen.
				if (mStoreLvAdaper.getCheckable()) {
					showBatchCancelDialog();
				} else {
					finish();
				}
			}
		});

		storeLv.setXListViewListener(new RefreshAndLoadMoreListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A null menu means the menu request has not succeeded, so a refresh asks for it
				// again.
				if (menuViewItems == null) {
					showDialog();
					remoteApiClient.sendStoreGetMemuData(handler, 10005);  
				}

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String refreshTime = formatter.format(curDate);
		        storeLv.setRefreshTime(refreshTime);
				pageNo = 0;
				// Refresh shows no progress dialog, because the list's own refresh indicator is
				// showing. The handler stops that indicator when the reply arrives.
				remoteApiClient.sendStoreGetStoreList(handler, 10006, keyWord, longitude, latitude,menuIdlist,String.valueOf(pageNo),String.valueOf(pageSize));
			}

			@Override
			public void onLoadMore() {
				// pageNo is not increased here; the reply's pageNo sets it, so a failed load-more
				// leaves the page unchanged.
				remoteApiClient.sendStoreGetStoreList(handler, 10006, keyWord, longitude, latitude,menuIdlist,String.valueOf(pageNo+1),String.valueOf(pageSize));
			}
		});

		storeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's first row is not a store, so positions are one ahead of storeModels;
				// for example, position 3 is store index 2.
				int index = position-1;
				if (index>=0 && index<storeModels.size()){
					if(mStoreLvAdaper.getCheckable()){
						StoreLvAdaper.StoreLvItemView holder = (StoreLvAdaper.StoreLvItemView) view.getTag();
						// The checkbox still shows the old state here: checked means this tap
						// deselects the row. The toggle below then flips it.
						if (holder.isCheckBtn.isChecked()) {
							selectNums.remove(index);
						} else {
							selectNums.add(index);
						}
						setSelectNumTvContainerVisible();

						// When every row is selected, the select-all button turns into cancel-all;
						// otherwise it reverts.
						if (selectNums.size() == storeModels.size()) {
							isSelectALL = true;
							selectAllBtn.setSelected(true);
							selectAllBtn.setText(getString(R.string.store_cancel_select_all));
						} else {
							isSelectALL = false;
							selectAllBtn.setSelected(false);
							selectAllBtn.setText(getString(R.string.store_select_all));
						}
						holder.isCheckBtn.toggle(); 
						// Records the new state by index in the adapter's static map, which
						// getSelectStoreList reads when allocating.
						StoreLvAdaper.getIsSelected().put(index, holder.isCheckBtn.isChecked());
					}else{
						Intent intent = new Intent(StoreListActivity.this, StoreDetailActivity.class);
						 //传递的参数数组
						intent.putExtra("mStoreModel", (Parcelable) storeModels.get(index));
						intent.putExtra("keyWord", keyWord);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						startActivity(intent);
					}
				}

			}
		});

		// Single allocation sends a one-element list with the same extras as batch allocation.
		mStoreLvAdaper.setOnAllocateClickListener(new StoreLvAdaper.OnAllocateClickListener() {
			@Override
			public void onClick(int position) {
				UTUtil.commit("citypartner_fenpei_list_singleact");
				Intent intent = new Intent(StoreListActivity.this, StoreAllocateActivity.class);
				ArrayList<StoreModel> models = new ArrayList<StoreModel>();
				models.add(storeModels.get(position));
				intent.putExtra("keyWord", keyWord);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putParcelableArrayListExtra("storeModels", models);
				startActivity(intent);
			}
		});

		batchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UTUtil.commit("citypartner_fenpei_list_piliang");
				if (!mStoreLvAdaper.getCheckable()) {
					mStoreLvAdaper.setCheckBoxVisble(true);					
					// In this branch getCheckable is false, so this turns checkable mode on.
					mStoreLvAdaper.setCheckable(mStoreLvAdaper.getCheckable() ? false : true);	
					// Slides the bottom bar in by 50dp; the confirmation dialog runs the reverse
					// animation.
					AnimateUtil.animateY(bottomLayout, 0, UIHelper.dip2Pixel(50));
					batchBtn.setBackgroundResource(R.drawable.store_cancel_bg);
					batchBtn.setText(getString(R.string.cancel));
					batchBtn.setTextSize(16);
					batchBtn.setTextColor(getResources().getColor(R.color.toolbar_bg_color));
					batchBtn.setCompoundDrawables(null, null, null, null);
					storeSearchIb.setVisibility(View.GONE);
					storeMapIb.setVisibility(View.GONE);
				} else {
					showBatchCancelDialog();
				}
			}
		});

		selectAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelectALL = !isSelectALL;

				if (isSelectALL) {
					selectAllBtn.setText(getString(R.string.store_cancel_select_all));
					selectAllBtn.setSelected(true);
					mStoreLvAdaper.selectAll();
					// selectNums is a set, so rows that were already selected are not counted
					// twice.
					for (int i = 0; i < storeModels.size(); i++) {
						selectNums.add(i);
					}
					setSelectNumTvContainerVisible();
				} else {
					cancelSelectAll();
				}
			}
		});

		allocateAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built from the adapter's selection map, not from selectNums.
				ArrayList<StoreModel> mStoreModels = getSelectStoreList(mStoreLvAdaper);

				// Only a non-empty selection opens allocation; an empty one shows an error toast.
				if (mStoreModels.size() > 0 && mStoreModels != null) {
					UTUtil.commit("citypartner_fenpei_list_multiact");
					Intent intent = new Intent(StoreListActivity.this, StoreAllocateActivity.class);
					 //传递的参数
					intent.putExtra("keyWord", keyWord);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putParcelableArrayListExtra("storeModels", mStoreModels);
					startActivity(intent);
				} else {
					UIHelper.showToastAsCenter(StoreListActivity.this, getString(R.string.store_ensure_select_error));
				}
			}
		});

		storeSearchIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UTUtil.commit("citypartner_fenpei_listsearch");
				Intent intent = new Intent(StoreListActivity.this, StoreSearchActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
		});
		
		storeMapIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreListActivity.this, StoreMapSingleActivity.class);
				// The map receives every loaded store, not just the selected ones.
				intent.putParcelableArrayListExtra("storeModels", storeModels);
				intent.putExtra("isJustShow", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 更新被选中条目数量说明
	 */
	private void setSelectNumTvContainerVisible() {
		// With nothing selected the count label is hidden; otherwise it shows the count.
		if (selectNums.size() <= 0) {
			selectNumTvContainer.setVisibility(View.GONE);
		} else {
			selectNumTvContainer.setVisibility(View.VISIBLE);
			selectNumTv.setText(selectNums.size() + "");
		}
	}

	/**
	 * 取消全选对话框
	 */
	private void showBatchCancelDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getString(R.string.store_ensure_cancel_select_all));
		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming leaves batch mode: it turns checkable off, restores the batch
				// button's look, shows search and map again and clears the selection.
				mStoreLvAdaper.setCheckable(!mStoreLvAdaper.getCheckable());
				batchBtn.setBackgroundResource(R.drawable.store_batch_bg);
				batchBtn.setText(getString(R.string.store_batch));
				batchBtn.setTextColor(Color.WHITE);
				batchBtn.setTextSize(12);
				Drawable drawable1 = getResources().getDrawable(R.drawable.store_batch_icon_bg);
				// setCompoundDrawables draws the drawable at its bounds, so they are set to its
				// intrinsic minimum size first.
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				batchBtn.setCompoundDrawables(null, drawable1, null, null);
				storeSearchIb.setVisibility(View.VISIBLE);
				cancelSelectAll();
				storeMapIb.setVisibility(View.VISIBLE);
				AnimateUtil.animateY(bottomLayout, UIHelper.dip2Pixel(50), 0);
			}
		});
		alert.show();
	}


	/**
	 * 得到被选中的商户list
	 * 
	 * @param storeLvAdaper
	 * @return
	 */
	private ArrayList<StoreModel> getSelectStoreList(StoreLvAdaper storeLvAdaper) {
		ArrayList<StoreModel> mStores = new ArrayList<StoreModel>();
		// Walks storeModels by index and keeps the stores whose entry in the adapter's map is
		// true.
		for (int i = 0; i < storeModels.size(); i++) {
			if (StoreLvAdaper.getIsSelected().get(i)) {
				mStores.add(storeModels.get(i));
			}
		}
		return mStores;
	}

	/**
	 * 取消全选
	 */
	private void cancelSelectAll() {
		selectAllBtn.setText(getString(R.string.store_select_all));
		selectAllBtn.setSelected(false);
		// Clears the adapter map, the index set and the label, but stays in batch mode.
		mStoreLvAdaper.cancelSelectALL();
		selectNums.clear();
		selectNumTvContainer.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key in batch mode opens the confirmation and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && mStoreLvAdaper.getCheckable()) {
			showBatchCancelDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showDialog() {
		// One dialog is created on first use and shown again afterwards.
		if (progressDialog == null) {
			progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		} else {
			progressDialog.show();
		}
	}

	private void canAllocate() {
		// Users who are neither city sales nor area managers get no per-row allocate action and no
		// batch button.
		if (!CrmUserRoleUtils.isCitySalesOrAreaManager()) {
			mStoreLvAdaper.setCanAllocate(false);
			batchBtn.setVisibility(View.GONE);
		}
	}

	private void initStoreListView(List<StoreModel> models) {
		// Appends to the current list; callers clear it first when replacing. A null list changes
		// nothing.
		if(models != null) {
			for (int i = 0; i < models.size(); i++) {
				storeModels.add(models.get(i));
			}
			mStoreLvAdaper.notifyDataSetChanged();
		} 
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, failed or not, closes the dialog and ends the pull state. On page 0
			// both indicators stop, since a load-more from the first page still has pageNo 0.
			UIHelper.closeProgress(progressDialog);
			 // Every reply, failed or not, closes the dialog and ends the pull state. On page 0
			 // both indicators stop, since a load-more from the first page still has pageNo 0.
			 if (pageNo == 0) {
				 storeLv.stopRefresh();
				 storeLv.stopLoadMore();
			 } else {
				 storeLv.stopLoadMore();
			 }
			 
			 if (MessageHelper.process(msg, StoreListActivity.this)) {
				RemoteApiResponse res = (RemoteApiResponse) msg.obj;
				switch (msg.what) {
				case 10005:
					if(res.obj != null){
						// One tab per top-level item, and menuIdlist gets one entry for each, in
						// order.
						menuViewItems = (TabViewJsonHelper.jsonToMenuItem(res.obj));
						expandTabView.initData(menuViewItems);
						for (int i = 0; i < menuViewItems.size(); i++) {
							if(i == 0){
								for (int k = 0; k < menuViewItems.get(i).getItems().size(); k++) {
									if(signID.equals(menuViewItems.get(i).getItems().get(k).getId())){
										expandTabView.setTitle(menuViewItems.get(i).getItems().get(k).getTitle(), i);
										break;
									}
			                    }
								menuIdlist.add(i, signID);
							}else{
								menuIdlist.add(i, "");
							}
						}
					}
					break;
				case 10006:
					if (res.obj != null) {
						// The page number comes from the reply, so pageNo follows what the server
						// actually returned.
						pageNo = Integer.valueOf(res.obj.optString("pageNo"));
						// Page 0 replaces the list and clears the selection. Later pages append,
						// keeping old selections but turning select-all off, since new rows start
						// unselected.
						if (pageNo == 0) {
							cancelSelectAll();
							storeModels.clear();
						}else{
							isSelectALL = false;
							selectAllBtn.setSelected(false);
							selectAllBtn.setText(getString(R.string.store_select_all));
						}
						List<StoreModel> models = StoreJsonHelper.jsonToStoreList(res.obj);
						initStoreListView(models);
						// Load-more stays on only when the reply's hasNext is true; optBoolean
						// returns false when the key is missing.
						storeLv.setPullLoadEnable(true);
						if(!res.obj.optBoolean("hasNext")) {
							storeLv.setPullLoadEnable(false);
						}
						Logger.v(TAG,res.obj.toString());
						// After a first page is shown, the list scrolls back to its top.
						if (storeModels.size() >0 && pageNo == 0) {
							storeLv.setSelection(0);
						}
					}
					break;

				default:
					break;
				}
			}		
		}
	};
}

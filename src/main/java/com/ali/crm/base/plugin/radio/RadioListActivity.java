/*
 * Shows a paged list of radio items fetched from the remote API and controls playback through
 * RadioService. Loading waits for the service binding: onServiceConnected registers the state
 * listener, hands radioList to the service and requests page 1. Each reply reaches the handler,
 * which merges the page into radioList, syncs the service again, re-marks the item that is
 * playing, and starts playback after the first non-empty load. Pull-to-refresh goes back to page
 * 1, and scrolling to the bottom asks for the next page. pageStart, isLoading and isStopRefresh
 * are the state these paths share.
 */
package com.ali.crm.base.plugin.radio;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.RadioModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class RadioListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = RadioListActivity.class.getSimpleName();

    private RadioModel playingSongUI;

    /**
     * remoteApiClient
     */
    private RemoteApiClient remoteApiClient;

    /**
     * 进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 服务端返回的数据
     */
    private ArrayList<RadioModel> radioList = new ArrayList<RadioModel>();

    /**
     * A 1-based page index. onRefresh resets it to 1, onLoadMore increments it, and a failed later
     * page decrements it.
     */
    private int pageStart = 1;
    /**
     * The requested page size. After each reply it is replaced by the server's pageSize, which
     * defaults to 10.
     */
    private int pageSize = 10;

    /**
     * 是否是加载最后一页
     */
    private boolean isStopRefresh = true;

    /**
     * Set by onLoadMore and cleared by every handler message; it blocks further scroll loads while
     * a page is being fetched.
     */
    private boolean isLoading;

    /**
     * service
     */
    private RadioService.MusicPlaybackLocalBinder radioServiceBinder;

    /**
     * 是否已在首次加载数据后自动开始播放
     */
    private boolean hasStartAuto;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.i(TAG, "onServiceConnected");
            radioServiceBinder = (RadioService.MusicPlaybackLocalBinder) iBinder;
            radioServiceBinder.registerOnPlaybackStateChangeListener(onPlaybackStateChangeListener);
            // Handed over while the list is still empty, before the first request; the handler
            // syncs again after each non-empty page.
            radioServiceBinder.syncCurrentPlayList(radioList);

            // Fetching waits until the binding exists because the handler calls radioServiceBinder
            // when a page arrives.
            doSearch(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.i(TAG, "onServiceDisconnected");

            if (radioServiceBinder != null) {
                radioServiceBinder.unregisterOnPlaybackStateChangeListener(onPlaybackStateChangeListener);
            }
        }
    };

    /**
     * 播放状态改变回调
     */
    private OnPlaybackStateChangeListener onPlaybackStateChangeListener = new OnPlaybackStateChangeListener() {
        @Override
        public void onMusicPlayed(RadioModel playingSong) {
            // Redraws every row so each play or pause icon is bound again from its item's state.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicPaused(RadioModel playingSong) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicStopped(RadioModel playingSong) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayNewSong(RadioModel playingSong) {

        }

        @Override
        public void onPlayProgressUpdate(int progress) {

        }
    };

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every reply, success or failure, first clears the dialog, the refresh spinner and
            // isLoading, so loading is not left stuck after an error.
            boolean result = false;
            UIHelper.closeProgress(progressDialog);
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            if (MessageHelper.process(msg, RadioListActivity.this)) {
                // msg.obj is read as a RemoteApiResponse only when MessageHelper.process returns
                // true.
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    // 10120 is the request code that doSearch passes to getRadioList.
                    case 10120:
                        // Defaults to an empty array for a null body. optJSONArray can still
                        // return null when "data" is missing, which is why the null checks follow.
                        JSONArray responseArray = new JSONArray();
                        if (response.obj != null)
                            responseArray = response.obj.optJSONArray("data");
                        // Page 1 replaces the list and later pages append to it.
                        if (pageStart == 1)
                            radioList.clear();

                        if (response.obj != null)
                            pageSize = response.obj.optInt("pageSize",10);

                        // A short page marks the end. With pageSize 10, a reply of 7 rows sets
                        // isStopRefresh, while exactly 10 rows keeps paging on, so the next scroll
                        // asks for one more page. A null array leaves paging on.
                        if (responseArray != null && responseArray.length() < pageSize)
                            isStopRefresh = true;
                        else isStopRefresh = false;

                        if (responseArray != null)
                            for (int i = 0; i < responseArray.length(); i++) {
                                RadioModel model = new RadioModel(responseArray.optJSONObject(i));
                                radioList.add(model);
                            }

                        // Checked against the whole list, so the toast appears only when nothing
                        // has loaded at all.
                        if (radioList.size() <= 0)
                            UIHelper.showToastAsCenter(RadioListActivity.this, getString(R.string.search_no_result));

                        // Syncing with the service and starting auto-play happen only when this
                        // page brought rows.
                        if (responseArray != null && responseArray.length() > 0) {


                            radioServiceBinder.syncCurrentPlayList(radioList);
                            // Rows are rebuilt from JSON on each reply, so the playing mark is
                            // applied again by finding the service's current item by msg id. A
                            // negative position means that item is not in the list.
                            RadioModel playingSong = (RadioModel) radioServiceBinder.getCurrentPlayInfo().getParcelable("playing_music_item");
                            if (playingSong != null) {
                                int playPos = RadioService.seekPosInListById(radioList, playingSong.getMsgId());
                                if (playPos >= 0)
                                    radioList.get(playPos).setState(RadioService.State.Playing);
                            }
                            if (!hasStartAuto){//仅在首次加载到数据后自动开始播放
                                Intent intent = new Intent(RadioListActivity.this,RadioService.class);
                                // Unlike a tap on an icon, this play intent carries no
                                // request_play_id.
                                intent.setAction("com.ali.crm.intent.action.ACTION_PLAY");
                                startService(intent);
                                hasStartAuto = true;
                            }

                        }
                        // The footer spinner shows only while more pages remain.
                        adapter.setHasMoreData(!isStopRefresh);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                result = true;
            } else if (pageStart > 1) {
                // A failed page is asked for again by the next load.
                pageStart--;
            }
            // True means the message was handled.
            return result;
        }

    });


    private RadioListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTUtil.commit("Radiostation_list");
        setContentView(R.layout.radio_list);
        remoteApiClient = new RemoteApiClient(this);
        initView();
        Intent radioServiceIntent = new Intent(this,RadioService.class);
        bindService(radioServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }


    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        if (radioServiceBinder != null) {
            radioServiceBinder.unregisterOnPlaybackStateChangeListener(onPlaybackStateChangeListener);
            radioServiceBinder = null;
        }
        super.onDestroy();
    }

    /**
     * Requests the current pageStart and pageSize, and the reply arrives in the handler under
     * 10120. With showprogress, the dialog is stored so the handler can close it.
     */
    private void doSearch(boolean showprogress) {
        if (showprogress)
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // No further pages are requested once the list holds 500 rows; a refresh of page 1 is always sent.
        if(pageStart == 1 || radioList.size() < 500){
            remoteApiClient.getRadioList(handler, 10120, pageStart, pageSize);
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler_view;

    private void initView() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new BackButtonOnClickListener(this));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.radio));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);

        recycler_view = (RecyclerView) findViewById(R.id.radio_recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new LineDecoration(this));
        recycler_view.addOnScrollListener(onScrollListener);
        // The adapter holds the same radioList that the handler fills, so notifyDataSetChanged is
        // enough to show new pages.
        adapter = new RadioListAdapter(this,radioList);
        adapter.setOnItemClickListener(onItemClickListener);
        recycler_view.setAdapter(adapter);

    }

    /**
     * RecyclerView的滚动事件监听，包括识别底部，顶部等滚动事件
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // canScrollVertically(1) is false once the list cannot move further down, meaning the
            // bottom has been reached.
            boolean isRebound = !recyclerView.canScrollVertically(1);
            // No load starts while one started by onLoadMore is still pending, or after the last
            // page has been seen.
            if(isRebound && !isStopRefresh && !isLoading){
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }

        }
    };
    @Override
    public void onRefresh() {
        // Restarts paging. radioList is cleared only when the reply for page 1 arrives, so the old
        // rows stay visible until then.
        pageStart = 1;
        doSearch(false);
    }

    public void onLoadMore() {
        // Shows the footer spinner at once; the handler sets it again from the reply.
        adapter.setHasMoreData(true);
        isLoading = true;
        pageStart++;
        doSearch(false);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // For item rows the adapter position equals the radioList index, because the footer is
            // the last row.
            RadioModel model = radioList.get(position);

            Intent intent = new Intent(RadioListActivity.this,RadioService.class);
            intent.putExtra("request_play_id", model.getMsgId());
            intent.putExtra("click_item_in_list", true);
            // A row click opens the article. An icon click toggles playback of this item through
            // the service.
            if (view.getId() == R.id.ann_msg_item) {
                // 跳转文章
                UTUtil.commit("Radiostation_details");
                Router.route(model.getUri());

            } else if (view.getId() == R.id.msg_imageView) {
                // The icon toggles: a Playing item is paused and any other state plays. The intent
                // carries the item's id and the click_item_in_list flag.
                if (model.getState() == RadioService.State.Playing)
                    intent.setAction("com.ali.crm.intent.action.ACTION_PAUSE");
                else
                    intent.setAction("com.ali.crm.intent.action.ACTION_PLAY");
                startService(intent);
            }
        }

    };
}

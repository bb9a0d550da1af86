/*
 * Shows the sales leads for one customer in a pull-to-refresh list. onCreate reads the customer's
 * globalId from the intent, builds the list and adapter, then asks RemoteApiClient for the leads
 * with message code 502. The reply arrives in handler, which rebuilds the shared list from the
 * "leadsInfo" JSON array and notifies the adapter. Pulling down repeats the same request without a
 * progress dialog. LeadsListAdapter always adds one trailing load-more row after the leads, and
 * LeadsItemHolder binds one lead to five text fields with alternating backgrounds.
 */
package com.ali.crm.base.plugin.customer.leads;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LeadsModel;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView leadsView;

    private TextView backButton;

    /**
     * The adapter keeps a reference to this same list, so the handler clears and refills it in
     * place and only needs to call notifyDataSetChanged, without setting a new adapter.
     */
    private ArrayList<LeadsModel> list = new ArrayList<LeadsModel>();

    private LeadsListAdapter adapter;

    private ProgressDialog progressDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RemoteApiClient remoteApiClient;

    /**
     * Taken once from the launching intent and sent unchanged with every request, including
     * refreshes.
     */
    private String globalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leads_info);

        remoteApiClient = new RemoteApiClient(this);
        backButton = (TextView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.leads_info));

        globalId = getIntent().getExtras().getString("globalId");

        // Must run before getLeads, because the handler touches swipeRefreshLayout and adapter as
        // soon as a reply arrives.
        initRefreshList();
        getLeads(true);
    }

    /**
     * The first load passes true to show a blocking progress dialog; a pull-to-refresh passes
     * false because the swipe spinner already shows progress. The reply comes back through handler
     * with what == 502.
     */
    public void getLeads(boolean showProgress) {
        if (showProgress) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        }
        remoteApiClient.sendGetLeads(handler, 502, globalId);
    }

    private void initRefreshList() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        leadsView = (RecyclerView) findViewById(R.id.leads);

        leadsView.setLayoutManager(new LinearLayoutManager(this));
        leadsView.setHasFixedSize(true);
        leadsView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LeadsListAdapter(this, list);
        leadsView.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UIHelper.closeProgress(progressDialog);
            swipeRefreshLayout.setRefreshing(false);
            if (MessageHelper.process(msg, LeadsActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 502:
                        // Cleared before refilling, so a refresh replaces the rows instead of
                        // appending duplicates.
                        list.clear();
                        JSONArray jsonArray = res.obj.optJSONArray("leadsInfo");
                        if (jsonArray != null) {
                            for (int i = 0; i != jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                LeadsModel leads = new LeadsModel();
                                // createTime, origin, companyName and contactInfo fall back to a
                                // single space when StringUtil.isNull flags them. address is
                                // copied as optString returns it, which is "" for a missing key.
                                if (!StringUtil.isNull(obj.optString("createTime"))) {
                                    leads.createTime = obj.optString("createTime");
                                }else {
                                    leads.createTime = " ";
                                }
                                if (!StringUtil.isNull(obj.optString("origin"))) {
                                    leads.origin = obj.optString("origin");
                                }else {
                                    leads.origin = " ";
                                }
                                if (!StringUtil.isNull(obj.optString("companyName"))) {
                                    leads.companyName = obj.optString("companyName");
                                }else {
                                    leads.companyName = " ";
                                }
                                if (!StringUtil.isNull(obj.optString("contactInfo"))) {
                                    leads.contactInfo = obj.optString("contactInfo");
                                }else {
                                    leads.contactInfo = " ";
                                }

                                leads.address = obj.optString("address");
                                list.add(leads);
                            }
                        }
                        // Called even when nothing was added, so rows from an earlier load
                        // disappear after an empty refresh.
                        adapter.notifyDataSetChanged();
                        // The list is never null here; the toast shows whenever the reply held
                        // zero leads or no "leadsInfo" array.
                        if (list == null || list.size()==0) {
                            UIHelper.showToastAsCenter(getApplicationContext(), R.string.no_result);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        getLeads(false);
    }

    /**
     * getItemCount returns the number of leads plus one, and the last position is always the
     * load-more footer. Example: 3 leads give a count of 4, where positions 0–2 are leads and
     * position 3 is the footer. With no leads, position 0 is the footer.
     */
    class LeadsListAdapter extends RecyclerView.Adapter {

        private Context context;

        /**
         * False by default, which keeps the footer's progress view hidden until
         * setHasMoreData(true) is called.
         */
        private boolean hasMoreData;

        private List<LeadsModel> list;

        public static final int VIEW_TYPE_ITEM = 0;
        public static final int VIEW_TYPE_LOAD_MORE = 1000;

        private OnItemClickListener onItemClickListener;

        public LeadsListAdapter(Context context, List<LeadsModel> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Compares against getItemCount, so the footer position moves as the list grows or
            // shrinks.
            return position == getItemCount() - 1 ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return list.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case VIEW_TYPE_LOAD_MORE:
                    // Inflated with attachToRoot false, because RecyclerView attaches item views
                    // itself.
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
                    viewHolder = new LoadMoreItemHolder(context, itemView);
                    break;
                default:
                    itemView = LayoutInflater.from(context).inflate(R.layout.list_leads, parent, false);
                    viewHolder = new LeadsItemHolder(context, itemView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_LOAD_MORE:
                    LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                    viewHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
                    break;
                default:
                    LeadsItemHolder viewHolder1 = (LeadsItemHolder) holder;
                    // Because the footer comes last, item positions 0..size-1 map straight onto
                    // list indices with no offset.
                    viewHolder1.setData(list.get(position), position);
                    // This may pass null when no listener was set; LeadsItemHolder.onClick checks
                    // for null before calling it.
                    viewHolder1.setOnItemClickListener(onItemClickListener);
                    break;
            }
        }

        public void setHasMoreData(boolean isMoreData) {
            hasMoreData = isMoreData;
        }

    }

    /**
     * Holds the five text fields of one lead row, and forwards clicks on the whole row to the
     * adapter's OnItemClickListener.
     */
    class LeadsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnItemClickListener onItemClickListener;

        TextView createTime;
        TextView origin;
        TextView companyName;
        TextView contactInfo;
        TextView address;
        View itemView;

        Context context;

        public LeadsItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;

            // The holder is its own click listener, so a click anywhere on the row goes to
            // onClick.
            itemView.setOnClickListener(this);

            this.itemView = itemView;

            createTime = (TextView) itemView.findViewById(R.id.createTime);
            origin = (TextView) itemView.findViewById(R.id.origin);
            companyName = (TextView) itemView.findViewById(R.id.companyName);
            contactInfo = (TextView) itemView.findViewById(R.id.contactInfo);
            address = (TextView) itemView.findViewById(R.id.address);
        }

        public void setData(LeadsModel model, int position) {
            createTime.setText(model.createTime);
            origin.setText(model.origin);
            companyName.setText(model.companyName);
            contactInfo.setText(model.contactInfo);
            address.setText(model.address);

            // Alternates the row backgrounds: position 0 gets light blue, position 1 grey-white,
            // position 2 light blue again, and so on.
            if (position % 2 != 0) {
                itemView.setBackgroundResource(R.drawable.work_btn_white_grey);
            } else {
                itemView.setBackgroundResource(R.drawable.work_list_light_blue_bg);
            }

        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or the
            // data is waiting for layout; such clicks are ignored.
            if (onItemClickListener != null && getAdapterPosition() != -1) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

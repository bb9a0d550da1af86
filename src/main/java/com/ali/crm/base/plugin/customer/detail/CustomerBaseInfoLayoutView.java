/*
 * Shows a customer's base-info screen built from one customer JSON object and sends its buttons to
 * other screens. doCreateView inflates the layout and finds the three list containers. initViews
 * then stores the JSON in mCustomeInfo, fills the header, email, address, linkmen, last visit,
 * dynamic entries and follow-up block, and wires click and long-click handlers. showServiceNodes
 * is called on its own with a separate list. Later clicks read mCustomeInfo, linkmen and
 * serviceNodes back, so both setup methods must run after the view exists and before their buttons
 * are pressed.
 */
package com.ali.crm.base.plugin.customer.detail;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.R;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.model.VisitRecordModel;
import com.ali.crm.base.plugin.customer.CustomerInfoDataHelper;
import com.ali.crm.base.plugin.customer.adapter.CustomerDynamicConfigListAdapter;
import com.ali.crm.base.plugin.customer.leads.LeadsActivity;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmanUtil;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmansActivity;
import com.ali.crm.base.plugin.customer.linkman.LinkmanListAdapter;
import com.ali.crm.base.plugin.customer.modifyLocation.FindLocationActivity;
import com.ali.crm.base.plugin.customer.panorama.PanoramaOrdersActivity;
import com.ali.crm.base.plugin.customer.serviceNodes.CustomerServiceNodesActivity;
import com.ali.crm.base.plugin.customer.serviceNodes.serviceNodesListAdapter;
import com.ali.crm.base.plugin.customer.transfer.CustomerOwnerTransferActivity;
import com.ali.crm.base.plugin.customer.visitRecord.CustomerVisitRecordsActivity;
import com.ali.crm.base.plugin.linkmen.CustomerAddLinkmanActivity;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.base.util.CrmUserRoleUtils;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener by overriding the base fragment's onClick, and as the
 * long-click listener for the name, email and address views.
 */
public class CustomerBaseInfoLayoutView extends BaseFragment implements View.OnLongClickListener {
    private static final String TAG = CustomerBaseInfoLayoutView.class.getSimpleName();
    private CustomerDetailActivity mActivity;
    private LinkmanListAdapter adapter;
    private serviceNodesListAdapter serviceAdapter;
    private TextView emailTextView;
    private TextView addrTextView;
    /**
     * Main linkmen from the last initViews call. call, makePhoneCall and edit index into it by the
     * row view's id, so it has to match the rows the adapter built.
     */
    public List<LinkmanModel> linkmen;
    /**
     * Full list from the last showServiceNodes call. It is handed whole to the service nodes
     * screen even when only two rows are shown here.
     */
    public ArrayList<ServerNode> serviceNodes;
    private LinearLayoutForListView linkmenView;
    private LinearLayoutForListView serviceNodesView;
    /**
     * Customer JSON kept by initViews. Every onClick branch that reads it belongs to a button that
     * gets its listener in initViews, after this field is set.
     */
    private JSONObject mCustomeInfo;

    /**
     * This same list instance serves for the adapter's whole life. initDynamicConfigList clears
     * and refills it in place instead of replacing it, because the adapter is built once over this
     * reference.
     */
    private ArrayList<DynamicItemModel> mDynamicItemModels = new ArrayList<DynamicItemModel>();
    private LinearLayoutForListView dynamicConfigLv;
    private CustomerDynamicConfigListAdapter mDynamicConfigListAdapter;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a CustomerDetailActivity. getGlobalId, doFollowUp and
        // the request codes used later all come from it.
        mActivity = (CustomerDetailActivity)getActivity();
        fragmentView = inflater.inflate(R.layout.work_customer_base_info_view, container, false);

        linkmenView =  (LinearLayoutForListView) fragmentView.findViewById(R.id.linkmen);
        serviceNodesView = (LinearLayoutForListView) fragmentView.findViewById(R.id.service_nodes);
        dynamicConfigLv = (LinearLayoutForListView) fragmentView.findViewById(R.id.dynamicConfigLv);

        return fragmentView;
    }

    /**
     * Old rows are removed first, so repeated calls do not stack up. An empty or null list hides
     * the whole service nodes button. A list of one or two nodes is shown in full, and the "more"
     * label and arrow are hidden.
     */
    public void showServiceNodes(ArrayList<ServerNode> serviceNodes) {
        serviceNodesView.removeAllViews();
        this.serviceNodes = serviceNodes;
        if (this.serviceNodes != null && this.serviceNodes.size() > 0) {
            this.fragmentView.findViewById(R.id.btn_service_nodes).setVisibility(View.VISIBLE);
            final TextView moreNodes = (TextView) fragmentView.findViewById(R.id.find_more_nodes);
            final ImageView more_nodes_next = (ImageView) fragmentView.findViewById(R.id.find_more_nodes_next);
            if (this.serviceNodes.size() < 3) {
                moreNodes.setVisibility(View.GONE);
                more_nodes_next.setVisibility(View.GONE);
                serviceAdapter = new serviceNodesListAdapter(mActivity, this.serviceNodes);
            } else {
                moreNodes.setVisibility(View.VISIBLE);
                more_nodes_next.setVisibility(View.VISIBLE);
                // The label is the prefix string, then the total count, then a closing
                // parenthesis. Five nodes give the prefix followed by "5)".
                StringBuilder builder = new StringBuilder();
                builder.append(mActivity.getString(R.string.customer_look_more_prefix))
                    .append(this.serviceNodes.size())
                    .append(")");
                moreNodes.setText(builder.toString());
                // The listener that opens the full node list is attached only in this
                // three-or-more branch.
                fragmentView.findViewById(R.id.btn_service_nodes).setOnClickListener(this);
                // showlist holds only nodes 0 and 1. The size is at least three here, so both
                // indexes exist.
                ArrayList<ServerNode> showlist = new ArrayList<ServerNode>();
                showlist.add(this.serviceNodes.get(0));
                showlist.add(this.serviceNodes.get(1));
                serviceAdapter = new serviceNodesListAdapter(mActivity, showlist);
            }
            serviceNodesView.setAdapter(serviceAdapter);
        } else {
            this.fragmentView.findViewById(R.id.btn_service_nodes).setVisibility(View.GONE);
        }
    }

    public void initViews(JSONObject customeInfo) {

        // With no created view or no data, nothing is touched and mCustomeInfo keeps its previous
        // value.
        if(fragmentView == null || customeInfo == null) {
            return;
        }
        // Stored before any listener is wired, because the follow-up button and the other buttons
        // read it when clicked.
        mCustomeInfo = customeInfo;

        String str = CustomerInfoDataHelper.optStringValue("custBaseInfo", "locationConfirmed", customeInfo);
        // Only the exact lowercase "y" hides the unconfirmed-location tag. Any other string shows
        // it.
        if (str.equals("y")) {
            // affirm
            fragmentView.findViewById(R.id.affirmTag).setVisibility(View.GONE);

        } else {
            // unaffirm
            fragmentView.findViewById(R.id.affirmTag).setVisibility(View.VISIBLE);
        }

        initLeadsFollowUpView(customeInfo);

        initDynamicConfigList(customeInfo);

        CustomerInfoDataHelper.showHeader(fragmentView, customeInfo);
        fragmentView.findViewById(R.id.tv_customer_name).setOnLongClickListener(this);

        emailTextView = (TextView)fragmentView.findViewById(R.id.btn_customer_email);
        emailTextView.setOnLongClickListener(this);
        // The email goes through StringUtil.replaceNullString before display. The address below is
        // shown exactly as the helper returns it.
        emailTextView.setText(StringUtil.replaceNullString(CustomerInfoDataHelper.optStringValue("custBaseInfo", "email", customeInfo)));
        addrTextView = (TextView)fragmentView.findViewById(R.id.btn_customer_address);
        addrTextView.setOnLongClickListener(this);
        addrTextView.setText(CustomerInfoDataHelper.optStringValue("custBaseInfo", "mailingAddress", customeInfo));
        addrTextView.setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_owner_map).setOnClickListener(this);
        // Old linkman rows are cleared before the new adapter is set. The click and long-click
        // listeners go on the container, and both handlers work on the view they receive.
        linkmenView.removeAllViews();


        linkmenView.setOnclickListener(linkManClickListener);
        linkmenView.setOnLongClickListener(linkManLongClickListener);

        linkmen = CustomerLinkmanUtil.getMainLinkmens(customeInfo);
        // The empty hint shows when there are no main linkmen. The adapter is still created over
        // the empty list.
        if(linkmen.size() <= 0) {
            fragmentView.findViewById(R.id.linkmen_empty).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.linkmen_empty).setVisibility(View.GONE);
        }
        adapter = new LinkmanListAdapter(mActivity, mActivity.getGlobalId(), linkmen);
        linkmenView.setAdapter(adapter);
        ImageView btn_add_linkman = (ImageView)fragmentView.findViewById(R.id.btn_add_linkman);
        btn_add_linkman.setImageDrawable(ImageUtils.tintDrawable(mActivity, R.drawable.add_customer, R.color.search_orange));
        btn_add_linkman.setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_owner_linkMans).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_customer_account).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_owner_visit).setOnClickListener(this);
        // The last-visit label changes only when a non-blank date was parsed. Otherwise the
        // layout's existing text stays.
        VisitRecordModel visit = getLastVisitRecord(customeInfo);
        if (StringUtil.isNotBlank(visit.getDate())) {
            TextView visitTV = (TextView)fragmentView.findViewById(R.id.btn_customer_visitInfo);
            StringBuilder builder = new StringBuilder();
            // The label is the last-visit string, then the parsed date, then ")".
            builder.append(mActivity.getString(R.string.customer_last_visit))
                .append(visit.getDate())
                .append(")");
            visitTV.setText(builder.toString());
        }
        fragmentView.findViewById(R.id.btn_owner_orders).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_owner_leads).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_owner_transfer).setOnClickListener(this);

        fragmentView.findViewById(R.id.workCustomerBaseInfoModifyLocationBtn).setOnClickListener(this);

        return;
    }

    /**
     * Entries that are not JSON objects are skipped. A missing desc or pluginUri becomes an empty
     * string through optString. An absent array leaves the list empty, and the container is then
     * hidden.
     */
    private void initDynamicConfigList(JSONObject customeInfo) {

        if (customeInfo != null) {
            JSONArray dynamicConfigList = customeInfo.optJSONArray("dynamicConfigList");
            mDynamicItemModels.clear();
            if (dynamicConfigList != null) {
                for (int index = 0; index < dynamicConfigList.length(); index++) {
                    DynamicItemModel dynamicItem;
                    JSONObject dynamicItemObj = dynamicConfigList.optJSONObject(index);
                    if (dynamicItemObj != null) {
                        dynamicItem = new DynamicItemModel();
                        dynamicItem.desc = dynamicItemObj.optString("desc");
                        dynamicItem.pluginUri = dynamicItemObj.optString("pluginUri");
                        mDynamicItemModels.add(dynamicItem);
                    }
                }
            }

            // The adapter is built only on the first call. Later calls reuse it and rely on
            // notifyDataSetChanged below to pick up the refilled list.
            if (mDynamicConfigListAdapter == null) {
                mDynamicConfigListAdapter = new CustomerDynamicConfigListAdapter(this.getActivity(), mDynamicItemModels);
                dynamicConfigLv.setAdapter(mDynamicConfigListAdapter);
            }
            if (mDynamicItemModels.size() > 0) {
                dynamicConfigLv.setVisibility(View.VISIBLE);
            } else {
                dynamicConfigLv.setVisibility(View.GONE);
            }
            mDynamicConfigListAdapter.notifyDataSetChanged();
        }


    }

    /**
     * The follow-up block shows only when is_in_virtual_depot equals "y", ignoring case, and the
     * user has the sales role. If either check fails, the block is hidden.
     */
    private void initLeadsFollowUpView(JSONObject customeInfo) {
        String isInVirtualDepot = CustomerInfoDataHelper.optStringValue("directopportunityInfo", "is_in_virtual_depot", customeInfo);
        if ("y".equalsIgnoreCase(isInVirtualDepot) && CrmUserRoleUtils.isSales()) {
            fragmentView.findViewById(R.id.followUpLayout).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.followUpBtn).setOnClickListener(this);
        } else {
            removeLeadsFollowUpView();
        }
    }

    public void removeLeadsFollowUpView() {
        fragmentView.findViewById(R.id.followUpLayout).setVisibility(View.GONE);
    }

    /**
     * The clicked row's id is used as its index in linkmen. Row ids must therefore run from 0 in
     * the same order as the list.
     */
    private void call(View v) {

        int position = v.getId();
        LinkmanModel mLinkman = linkmen.get(position);
        CustomerLinkmanUtil.call(mLinkman, mActivity);

    }
    /**
     * Indexes linkmen by row id in the same way as call, then hands the entry to a different
     * CustomerLinkmanUtil method.
     */
    private void makePhoneCall(View v) {

        int position = v.getId();
        LinkmanModel mLinkman = linkmen.get(position);
        CustomerLinkmanUtil.makePhoneCall(mLinkman, mActivity);

    }

    /**
     * Copies the text of the row's phone view rather than the whole row. The toast appears at the
     * row's screen x and at half its screen y. Returning true consumes the long press.
     */
    View.OnLongClickListener linkManLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            TextView phoneTv = (TextView) view.findViewById(R.id.phone);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            //复制到剪切板
            android.content.ClipboardManager cm = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText(null, phoneTv.getText().toString()));
            UIHelper.showTipToast(mActivity, mActivity.getString(R.string.customer_already_copy), location[0], location[1] / 2, false);
            return true;
        }
    };

    /**
     * Indexes linkmen by row id like call, and passes the host's globalId together with the
     * linkman.
     */
    private void edit(View v) {
        int position = v.getId();
        LinkmanModel mLinkman = linkmen.get(position);
        CustomerLinkmanUtil.edit(mLinkman, mActivity.getGlobalId(), mActivity);
    }

    /**
     * Users who are not in the sales role and whose login type is 2 get a permission toast and no
     * dialog. Everyone else gets a three-item chooser.
     */
    View.OnClickListener linkManClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            //只有销售才能拨打电话
            if(!CrmUserRoleUtils.isSales() && LoginManager.getLoginType() == 2) {
                UIHelper.showToastAsCenter(mActivity, mActivity.getString(R.string.customer_call_permission));
                return;
            }

            UTUtil.updateSpmUrl(mActivity, "basic_data.d4");
            // The extra event is committed only when the host was opened with isFromEcology set to
            // true.
            if(mActivity.getIntent().getBooleanExtra("isFromEcology", false)) {
                UTUtil.commit("ecologicalmap_detailcall");
            }

            // The item order must match the switch below: index 0 goes to makePhoneCall, index 1
            // to call, and index 2 to edit.
            String[] items = {mActivity.getString(R.string.customer_free_call_linkman),mActivity.getString(R.string.customer_local_call_linkman),mActivity.getString(R.string.customer_edit_linkman)};
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.customer_select_call))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            switch (id) {
                                case 0:
                                    makePhoneCall(v);
                                    break;
                                case 1:
                                    call(v);
                                    break;
                                case 2:
                                    edit(v);
                                    break;
                            }
                        }
                    }).show();
        }
    };

    /**
     * Reads only the first visitInfo entry, a slash-separated string of date, sales name, method,
     * linkman name and content. "a/b/c/d/e" fills all five fields. "a/b/c" sets three fields,
     * fails at index 3, and the catch logs the error and returns the partly filled model. Any
     * extra slashes cut the content at the next slash.
     */
    private VisitRecordModel getLastVisitRecord(JSONObject customeInfo) {
        // The model is returned even on empty or bad input, so the caller never gets null and
        // checks the date instead.
        VisitRecordModel visit = new VisitRecordModel();
        try {
            if (customeInfo != null) {
                JSONArray jsonObjs = customeInfo.optJSONArray("visitInfo");
                if (jsonObjs != null && jsonObjs.length() > 0) {
                    String firstVisitStr = jsonObjs.getString(0);
                    String[] fields = firstVisitStr.split("/");
                    visit.setDate(fields[0]);
                    visit.setSalesName(fields[1]);
                    visit.setMethod(fields[2]);
                    visit.setLinkmanName(fields[3]);
                    visit.setContent(fields[4]);
                }
            }
        } catch (Exception e) {
            Logger.i("getLastVisitRecord", "解析访问记录字符串时候出现错误：" + e.getLocalizedMessage());
        }
        return visit;
    }


    /**
     * Only the name, email and address views copy their text. Because true is returned in every
     * case, any view using this listener has its long press consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        int[] location = new int[2];
        int id = view.getId();
        if (id == R.id.btn_customer_email || id == R.id.btn_customer_address || id == R.id.tv_customer_name) {
            view.getLocationOnScreen(location);
            //复制到剪切板
            android.content.ClipboardManager cm = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText(null,
                    ((TextView)view).getText().toString()));
            // The toast is placed at the view's screen x and at half its screen y, matching the
            // linkman long-press toast.
            UIHelper.showTipToast(mActivity, mActivity.getString(R.string.customer_already_copy), location[0], location[1] / 2, false);
        }
        return true;
    }


    /**
     * Dispatches on the view id. super.onClick runs after every branch except the early return
     * taken when aliId is empty.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        Bundle bundle;
        if (id == R.id.btn_owner_linkMans) {
            UTUtil.updateSpmUrl(mActivity, "basic_data.d3");
            intent = new Intent(mActivity, CustomerLinkmansActivity.class);
            bundle = new Bundle();
            bundle.putString("globalId", mActivity.getGlobalId());
            intent.putExtras(bundle);
            // This uses the same request code LINK_MAN_CHANGED as btn_add_linkman, so results from both
            // screens come back under one code.
            mActivity.startActivityForResult(intent, CustomerDetailActivity.LINK_MAN_CHANGED);
        } else if (id == R.id.btn_owner_map || id == R.id.btn_customer_address) {

            bundle = new Bundle();
            bundle.putString("globalId", mActivity.getGlobalId());
            bundle.putString("latitude", CustomerInfoDataHelper.optStringValue("custBaseInfo", "latitude", mCustomeInfo));
            bundle.putString("longitude", CustomerInfoDataHelper.optStringValue("custBaseInfo", "longitude", mCustomeInfo));
            bundle.putString("companyName", CustomerInfoDataHelper.optStringValue("custBaseInfo", "companyName", mCustomeInfo));
            bundle.putString("companyAddr", CustomerInfoDataHelper.optStringValue("custBaseInfo", "mailingAddress", mCustomeInfo));
            bundle.putString("provinceCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "provinceCode", mCustomeInfo));
            bundle.putString("provinceDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "provinceDesc", mCustomeInfo));
            bundle.putString("cityCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "cityCode", mCustomeInfo));
            bundle.putString("cityDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "cityDesc", mCustomeInfo));
            bundle.putString("districtCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "districtCode", mCustomeInfo));
            bundle.putString("districtDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "districtDesc", mCustomeInfo));
            bundle.putString("countryCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "countryCode", mCustomeInfo));
            bundle.putString("countryDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "countryDesc", mCustomeInfo));
            bundle.putBoolean("isFromEcology", mActivity.getIntent().getBooleanExtra("isFromEcology", false));
            bundle.putBoolean("addrConfirm",
                    CustomerInfoDataHelper.optStringValue("custBaseInfo", "locationConfirmed", mCustomeInfo).equals("y") ? true : false);
            ActivityFacade.goToCustomerShowMapNoActivity(mActivity, bundle);
        } else if (id == R.id.btn_add_linkman) {
            UTUtil.commit("customerdetail_addcontact");
            UTUtil.updateSpmUrl(mActivity, "basic_data.d2");
            intent = new Intent(mActivity, CustomerAddLinkmanActivity.class);
            intent.putExtra("globalId", mActivity.getGlobalId());
            mActivity.startActivityForResult(intent, CustomerDetailActivity.LINK_MAN_CHANGED);
        } else if (id == R.id.btn_service_nodes) {
            UTUtil.updateSpmUrl(mActivity, "basic_data.d5");
            intent = new Intent(mActivity, CustomerServiceNodesActivity.class);
            // The full stored list is sent, not just the two rows shown in this view.
            intent.putParcelableArrayListExtra("serviceNodes", this.serviceNodes);
            mActivity.startActivity(intent);
        } else if (id == R.id.btn_customer_account) {
            // custBaseInfo is read directly here rather than through CustomerInfoDataHelper. An
            // empty aliId shows a toast and stops before any routing.
            JSONObject custBaseInfo = mCustomeInfo.optJSONObject("custBaseInfo");
            String aliId = custBaseInfo.optString("aliId");
            if (StringUtil.isEmpty(aliId)) {
                UIHelper.showToastAsCenter(mActivity, "aliId is empty!");
                return;
            }
            // The aliId is appended to the widget URI as it is.
            Router.route("widget://payFundDetailInfo?aliId=" + aliId);
        } else if (id == R.id.btn_owner_visit) {
            UTUtil.updateSpmUrl(mActivity, "basic_data.d7");
            intent = new Intent(mActivity, CustomerVisitRecordsActivity.class);
            bundle = new Bundle();
            bundle.putString("globalId", mActivity.getGlobalId());
            bundle.putString("CUSTOMER_INFO_KEY", mCustomeInfo.toString());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (id == R.id.btn_owner_orders) {
            // Nothing happens when orderInfo is absent. Otherwise the array is sent as a JSON
            // string extra, next to the bundle carrying globalId.
            if (mCustomeInfo.optJSONArray("orderInfo")!= null) {
                UTUtil.updateSpmUrl(mActivity, "basic_data.d8");
                intent = new Intent(mActivity, PanoramaOrdersActivity.class);
                bundle = new Bundle();
                bundle.putString("globalId", mActivity.getGlobalId());

                intent.putExtra("orderInfo",mCustomeInfo.optJSONArray("orderInfo").toString());

                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        } else if (id == R.id.btn_owner_leads) {
            UTUtil.updateSpmUrl(mActivity, "basic_data.d9");
            intent = new Intent(mActivity, LeadsActivity.class);
            bundle = new Bundle();
            bundle.putString("globalId", mActivity.getGlobalId());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (id == R.id.btn_owner_transfer) {
            // Transfer, leads and visit records each get the host's globalId. Visit records also
            // get the whole customer JSON as a string.
            UTUtil.updateSpmUrl(mActivity, "basic_data.d10");
            intent = new Intent(mActivity, CustomerOwnerTransferActivity.class);
            bundle = new Bundle();
            bundle.putString("globalId", mActivity.getGlobalId());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (id == R.id.workCustomerBaseInfoModifyLocationBtn) {

            UTUtil.commit("geographicalposition_modify");
            UTUtil.updateSpmUrl(mActivity, "basic_data.d1");
            intent = new Intent(mActivity, FindLocationActivity.class);
            bundle = new Bundle();
            Logger.v(TAG, "customeInfo: " + mCustomeInfo.toString());
            bundle.putString("globalId", mActivity.getGlobalId());
            bundle.putString("latitude", CustomerInfoDataHelper.optStringValue("custBaseInfo", "latitude", mCustomeInfo));
            bundle.putString("longitude", CustomerInfoDataHelper.optStringValue("custBaseInfo", "longitude", mCustomeInfo));
            bundle.putString("provinceCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "provinceCode", mCustomeInfo));
            bundle.putString("provinceDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "provinceDesc", mCustomeInfo));
            bundle.putString("cityCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "cityCode", mCustomeInfo));
            bundle.putString("cityDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "cityDesc", mCustomeInfo));
            bundle.putString("districtCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "districtCode", mCustomeInfo));
            bundle.putString("districtDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "districtDesc", mCustomeInfo));
            // Unlike the map branch, this bundle carries usedActivity and no company name or
            // ecology flag.
            bundle.putInt("usedActivity", 2);
            bundle.putString("companyAddr", CustomerInfoDataHelper.optStringValue("custBaseInfo", "mailingAddress", mCustomeInfo));
            bundle.putString("countryCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "countryCode", mCustomeInfo));
            bundle.putString("countryDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "countryDesc", mCustomeInfo));
            intent.putExtras(bundle);
            // Request code LOCATION_CHANGED keeps the location result apart from the LINK_MAN_CHANGED linkman results.
            mActivity.startActivityForResult(intent, CustomerDetailActivity.LOCATION_CHANGED);
        } else if (id == R.id.followUpBtn) {
            // The opportunity id from directopportunityInfo is handed to the host's doFollowUp,
            // which runs the follow-up.
            mActivity.doFollowUp(CustomerInfoDataHelper.optStringValue("directopportunityInfo", "oppId", mCustomeInfo));
        }
        super.onClick(v);
    }
}

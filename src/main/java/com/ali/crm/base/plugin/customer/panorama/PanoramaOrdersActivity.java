/*
 * Shows a customer's orders as a list built from a JSON array passed in the launching intent.
 * onCreate reads the "orderInfo" string extra through getOrderInfo and turns each element into an
 * OrderModel in the shared static list. It shows a no-result toast when nothing was loaded, and
 * only then creates the adapter, which takes a snapshot of that list. The adapter binds each
 * order's name, range, status and execute amount to a reused row layout through a holder kept in
 * the row view's tag.
 */
package com.ali.crm.base.plugin.customer.panorama;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.model.OrderModel;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.uikit.LinearLayoutForListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页面
 */
public class PanoramaOrdersActivity extends BaseActivity {
    /**
     * Log tag used when the order JSON cannot be parsed.
     */
    private static final String TAG = "PanoramaOrdersActivity";
    
    private LinearLayoutForListView ordersView;
    private OrderListAdapter adapter;
    
    /**
     * Shared by every instance of this page. Its contents are whatever the most recent onCreate
     * loaded; each adapter keeps its own copy, taken when the adapter is created.
     */
    public static ArrayList<OrderModel> list = new ArrayList<OrderModel>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.panorama_orders);
        findViewById(R.id.back).setOnClickListener(new BackButtonOnClickListener(this));
        ordersView = (LinearLayoutForListView) findViewById(R.id.orders);
        // Emptied before parsing so orders loaded by an earlier launch of this page do not appear
        // in this one.
        list.clear();
        
        Bundle bundle = this.getIntent().getExtras();  
        JSONArray orderInfoArr = getOrderInfo(bundle);
        if (null != orderInfoArr) {
            // Each element is read with optJSONObject and each field with optString, so a missing
            // field becomes an empty string instead of an exception; for example {"name":"A"}
            // yields name "A" with empty range, status and amount.
            for (int i = 0; i < orderInfoArr.length(); i++) {
                JSONObject orderInfo = orderInfoArr.optJSONObject(i);
                OrderModel model = new OrderModel();
                model.name = orderInfo.optString("name");
                model.range = orderInfo.optString("range");
                model.status = orderInfo.optString("status");
                model.executeAmount = orderInfo.optString("executeAmount");
                list.add(model);
            }
        }
        
        // A missing extra, unparsable JSON and an empty array all reach this point with zero
        // orders, so one toast covers each case; the page still gets an empty adapter.
        if (null != list && list.size() == 0) {
            UIHelper.showToastAsCenter(this.getApplicationContext(), R.string.no_result);
        }
        
        // Must stay after the parsing loop: the adapter copies the static list in its field
        // initializer, so creating it earlier would give it an empty snapshot.
        adapter = new OrderListAdapter(this);
        ordersView.setAdapter(adapter);
    }
    
    /**
     * Returns null when the "orderInfo" extra is absent or is not a valid JSON array; the parse
     * error is logged, not rethrown.
     */
    private JSONArray getOrderInfo(Bundle bundle) {
        JSONArray orderInfoArr = null;
        String orderInfo = bundle.getString("orderInfo");
        if (null != orderInfo) {
            try {
                orderInfoArr = new JSONArray(orderInfo);
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
        
        return orderInfoArr;
    }
    
    /**
     * Serves rows from its own copy of the static list, so later changes to
     * PanoramaOrdersActivity.list do not change what this adapter shows.
     */
    class OrderListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<OrderModel> list = new ArrayList<OrderModel>(PanoramaOrdersActivity.list);
        
        public OrderListAdapter(Context context) {
            this.context = context;
        }
        
        @Override
        public int getCount() {
            return list.size();
        }
        
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the rows carry no other key here.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItemView item = null;
            // A row is inflated only when there is no view to reuse; its four TextViews are looked
            // up once and stored in the tag, so a reused row skips the findViewById calls.
            if (convertView == null) {
                item = new OrderItemView();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_order_item, null);
                
                // 初始化订单item的各个组件
                item.tvProduct = (TextView) convertView.findViewById(R.id.tv_product);
                item.tvRange = (TextView) convertView.findViewById(R.id.tv_range);
                item.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                item.tvExecuteAmount = (TextView) convertView.findViewById(R.id.tv_executeAmount);
                
                convertView.setTag(item);
            } else {
                item = (OrderItemView) convertView.getTag();
            }
            // 绑定数据到对应组件
            item.tvProduct.setText(list.get(position).name);
            item.tvRange.setText(list.get(position).range);
            item.tvStatus.setText(list.get(position).status);
            item.tvExecuteAmount.setText(list.get(position).executeAmount);
            return convertView;
        }
        
        /**
         * Holder for one row's four views, stored as that row view's tag.
         */
        private class OrderItemView {
            TextView tvProduct;
            TextView tvRange;
            TextView tvStatus;
            TextView tvExecuteAmount;
        }
    }
}

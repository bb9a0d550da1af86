/*
 * Shows the service nodes passed in the launching intent as a parcelable list under
 * "serviceNodes", rendered one per row by serviceNodesListAdapter; the back view closes the
 * screen.
 */
package com.ali.crm.base.plugin.customer.serviceNodes;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.detail.ServerNode;

import java.util.List;

/**
 * 客户服务节点界面
 * 功能：显示客户的服务节点列表
 */
public class CustomerServiceNodesActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    public List<ServerNode> serviceNodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_show_service_nodes);

        // The adapter keeps this list by reference.
        serviceNodes = getIntent().getParcelableArrayListExtra("serviceNodes");
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(new serviceNodesListAdapter(this, serviceNodes));

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        super.onClick(v);
    }


}

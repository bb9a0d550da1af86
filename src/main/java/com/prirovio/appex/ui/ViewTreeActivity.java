/*
 * Lists the current DOM tree taken from the inspector's DOM module. When no DOM instance exists
 * yet, it shows a toast telling the user to open the inspector or connect to the server, then
 * closes. Otherwise it takes a reference on the document in onCreate and releases it in onDestroy,
 * so the two calls stay paired over the activity's life.
 */
package com.prirovio.appex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.prirovio.appex.R;
import com.prirovio.appex.inspector.protocol.module.DOM;
import com.prirovio.appex.ui.adapter.ViewTreeListAdapter;

public class ViewTreeActivity extends Activity {
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appex_activity_view_tree);
        instantiationViews();
        if (DOM.getInstanceOrNull() == null) {
            Toast.makeText(this, "打开chrome://inspect或连接AppEx服务端以激活视图树", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            DOM.getInstanceOrNull().getDocument().addRef();
            list.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is built from the tree as returned by getDOMTree at creation time, which
            // is called only once here.
            ViewTreeListAdapter adapter = new ViewTreeListAdapter(DOM.getInstanceOrNull().getDOMTree());
            list.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DOM.getInstanceOrNull() != null) {
            DOM.getInstanceOrNull().getDocument().release();
        }
    }

    private void instantiationViews() {
        list = findViewById(R.id.list);
    }
}

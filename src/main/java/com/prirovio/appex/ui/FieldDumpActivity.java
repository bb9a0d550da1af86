/*
 * Lists the fields of one object handed over through FieldTransferStation. launch() stores the
 * object and passes its key as the "key" extra. onCreate() looks it up again, titles the page with
 * the class name and hash code, and fills a FieldListAdapter.
 */
package com.prirovio.appex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovio.appex.R;
import com.prirovio.appex.ui.adapter.FieldListAdapter;
import com.prirovio.appex.ui.util.ClassNameUtil;
import com.prirovio.appex.ui.util.FieldTransferStation;

/**
 * 变量dump页
 */
public class FieldDumpActivity extends Activity {

    private RecyclerView list;

    private TextView     title;

    private TextView     value;

    private Object       target;

    public static void launch(Context context, Object target) {
        Intent intent = new Intent(context, FieldDumpActivity.class);
        // A null target starts nothing, so this screen opens only for a stored object.
        if (target != null) {
            String key = FieldTransferStation.storage(target);
            intent.putExtra("key", key);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appex_activity_field_dump);

        instantiationViews();

        String key = getIntent().getStringExtra("key");
        target = FieldTransferStation.outbound(key);
        if (target != null) {
            // Title is the ClassNameUtil name, then "@", then the decimal hashCode.
            title.setText(ClassNameUtil.getClassName(target.getClass()) + "@" + target.hashCode());
        } else {
            Toast.makeText(this, "解析失败", Toast.LENGTH_SHORT).show();
            // finish() only schedules closing, so the adapter below is still built, here with a
            // null target.
            finish();
        }

        list.setLayoutManager(new LinearLayoutManager(this));
        FieldListAdapter adapter = new FieldListAdapter(target);
        list.setAdapter(adapter);
    }

    private void instantiationViews() {
        list = (RecyclerView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);
        value = (TextView) findViewById(R.id.value);
    }
}

/*
 * Screen showing one reflected Field: its name, its declared type and an ExtendChainAdapter list.
 * Objects cannot travel in an Intent, so launch() parks the field and an optional target in
 * FieldTransferStation and passes only the returned string keys. onCreate() reads them back with
 * outbound(). With a target, the list and the value text use the target; without one, the list is
 * built from the Field itself.
 */
package com.prirovio.appex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prirovio.appex.R;
import com.prirovio.appex.ui.adapter.ExtendChainAdapter;
import com.prirovio.appex.ui.util.FieldTransferStation;

import java.lang.reflect.Field;

/**
 * 变量详情页
 */
public class FieldDetailActivity extends Activity {

    private RecyclerView list;

    private TextView     title;

    private TextView     value;

    private TextView     type;

    private Field        field;

    private Object       target;

    public static void launch(Context context, @Nullable Object target, @NonNull Field field) {
        Intent intent = new Intent(context, FieldDetailActivity.class);
        if (target != null) {
            // The target is optional; without one no "object" extra is set, and getStringExtra in
            // onCreate returns null for it.
            String targetKey = FieldTransferStation.storage(target);
            intent.putExtra("object", targetKey);
        }
        String fieldKey = FieldTransferStation.storage(field);
        intent.putExtra("field", fieldKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before instantiationViews, because findViewById searches it.
        setContentView(R.layout.appex_activity_field_detail);

        instantiationViews();

        // 解析object
        String targetKey = getIntent().getStringExtra("object");
        // Whether target is null here decides below whether the list and the value text come from
        // the target or from the field.
        target = FieldTransferStation.outbound(targetKey);

        // 解析field
        String fieldKey = getIntent().getStringExtra("field");
        // launch() always stores a Field under "field", which this cast depends on.
        field = (Field) FieldTransferStation.outbound(fieldKey);

        // 设置
        title.setText(field.getName());
        list.setLayoutManager(new LinearLayoutManager(this));
        // Example: launched with a target, the adapter walks the target; launched with none, it
        // walks the Field object.
        ExtendChainAdapter adapter = new ExtendChainAdapter(target == null ? field : target);
        list.setAdapter(adapter);
        type.setText(field.getType().getCanonicalName());

        // 如果是加载output的信息
        if (target != null) {
            value.setText(target.toString());
        }
    }

    private void instantiationViews() {
        list = (RecyclerView) findViewById(R.id.list);
        value = (TextView) findViewById(R.id.value);
        type = (TextView) findViewById(R.id.type);
        title = (TextView) findViewById(R.id.title);
    }
}

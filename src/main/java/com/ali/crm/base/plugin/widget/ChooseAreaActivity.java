/*
 * Lets the user drill down an area hierarchy (optionally country, then province, city and
 * district) loaded level by level from a remote query, and returns the chosen codes. Tapping a row
 * stores the item in the slot for its level and calls doSearch for the next level, using the
 * item's code as parent. doSearch records the level and parent so handleMessage can tag the rows
 * it gets back. loadParent moves back one level and reloads that list. The ensure button's
 * visibility and its checks depend on limitLevel and on which slots are filled. A confirmed choice
 * goes back as a bundle of codes plus the joined label.
 */
package com.ali.crm.base.plugin.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CommonAreaItemModel;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseAreaActivity extends BaseActivity implements android.os.Handler.Callback {

    // region 成员变量
    private Handler handler                      = new Handler(this);
    private ListView listview;
    private TextView tvAll;
    private TextView btnEnsure;
    private AreaListAdapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<CommonAreaItemModel> list;
    private RemoteApiClient mRemoteApiClient;
    /**
     * Level and parent code of the latest doSearch. handleMessage tags each returned row with
     * them, so they must still match the request whose response is being handled.
     */
    private String parentId;
    private String bizType;
    private String type;
    /**
     * The deepest item chosen so far, or null before any choice; loadParent moves it back one
     * level.
     */
    private CommonAreaItemModel current;
    /**
     * One slot per level. A tap fills the slot for its level, and loadParent clears the slot of
     * the level being left and every deeper slot.
     */
    private CommonAreaItemModel currentCountry, currentProvince, currentCity, currentDistrict;
    private boolean needCountry;
    /**
     * 最大可选地址等级-->默认为区级别,可选country,province,city,district
     */
    private String limitLevel;

    // endregion----

    // region 接口实现
    public static final String INTENT_BIZ_TYPE = "bizType";
    public static final String INTENT_NEED_COUNTRY = "needCountry";
    public static final String INTENT_LIMIT_LEVEL = "limitLevel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_choose_area);

        // Without a bizType no query can be made, so the screen closes before any view is set up.
        bizType = getIntent().getStringExtra(INTENT_BIZ_TYPE);
        if (StringUtil.isBlank(bizType)) {
            finish();
            return;
        }
        needCountry = getIntent().getBooleanExtra(INTENT_NEED_COUNTRY, false);
        limitLevel = getIntent().getStringExtra(INTENT_LIMIT_LEVEL);

        list = new ArrayList<CommonAreaItemModel>();
        mRemoteApiClient = new RemoteApiClient(this);

        listview = (ListView) findViewById(R.id.listview);
        tvAll = (TextView) findViewById(R.id.tv_all);

        findViewById(R.id.back).setOnClickListener(this);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(this);
        btnEnsure.setVisibility(View.INVISIBLE);

        adapter = new AreaListAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(ListViewItemClickListener);

        // The first list is the top level: countries when needCountry is set, otherwise provinces,
        // both with parent "-1".
        if (!needCountry) {
            doSearch("province", "-1");
        } else {
            doSearch("country", "-1");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            // At the top level (nothing chosen, or the first level's slot still empty) back leaves
            // with RESULT_OK and no data; otherwise it moves up one level.
            if (current == null || (!needCountry && currentProvince == null)
                    || (needCountry && currentCountry == null)) {
                setResult(RESULT_OK, null);
                finish();
                return;
            } else {
                loadParent();
            }
        } else if (viewId == R.id.btn_ensure) {
            // Each branch requires the level named by limitLevel. "country" only counts when
            // needCountry is set, so limitLevel "country" without it, or null, or any other value,
            // falls to the last branch and requires a district.
            if (StringUtil.equals(limitLevel, "country") && needCountry) {
                if (currentCountry == null) {
                    UIHelper.showToastAsCenter(getApplicationContext(),
                            R.string.address_no_country_level);
                    return;
                }
            } else if (StringUtil.equals(limitLevel, "province")) {
                if (currentProvince == null) {
                    UIHelper.showToastAsCenter(getApplicationContext(),
                            R.string.address_no_province_level);
                    return;
                }
            } else if (StringUtil.equals(limitLevel, "city")) {
                if (currentCity == null) {
                    UIHelper.showToastAsCenter(getApplicationContext(),
                            R.string.address_no_city_level);
                    return;
                }
            } else {
                if (currentDistrict == null) {
                    UIHelper.showToastAsCenter(getApplicationContext(),
                            R.string.address_select_full);
                    return;
                }
            }
            Intent intent = new Intent();
            Bundle bun = new Bundle();
            // current is the deepest chosen item, and the description is the joined path that
            // updateLabel built.
            bun.putSerializable("selected_area", current);
            bun.putString("selected_area_desc", tvAll.getText().toString());
            // The country key is written only when countries are in use. Every other level is
            // always present, with "" for a level not chosen; for example, a chosen province and
            // city give district "".
            if (needCountry) {
                if (currentCountry != null) {
                    bun.putString("country", currentCountry.code);
                } else {
                    bun.putString("country", "");
                }
            }
            if (currentProvince != null) {
                bun.putString("province", currentProvince.code);
            } else {
                bun.putString("province", "");
            }
            if (currentCity != null) {
                bun.putString("city", currentCity.code);
            } else {
                bun.putString("city", "");
            }
            if (currentDistrict != null) {
                bun.putString("district", currentDistrict.code);
            } else {
                bun.putString("district", "");
            }
            intent.putExtras(bun);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onClick(v);
    }

    // endregion------

    // region 核心方法

    AdapterView.OnItemClickListener ListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // Dispatches on the tapped row's type. Each level stores the item and loads its
            // children with the item's code as parent. A district is the last level, so it only
            // shows the ensure button.
            current = list.get(index);
            if (current.type.equals("country")) {
                currentCountry = current;
                updateLabel();
                doSearch("province", current.code);
            } else if (current.type.equals("province")) {
                currentProvince = current;
                updateLabel();
                doSearch("city", current.code);
            } else if (current.type.equals("city")) {
                currentCity = current;
                updateLabel();
                doSearch("district", current.code);
            } else if (current.type.equals("district")) {
                currentDistrict = current;
                updateLabel();
                btnEnsure.setVisibility(View.VISIBLE);
            }
        }
    };

    private void updateLabel() {
        if (current == null) {
            tvAll.setText(getString(R.string.text_please_choose));
            tvAll.setTextColor(Color.parseColor("#999999"));
        } else {
            tvAll.setTextColor(Color.parseColor("#FF6600"));
            // Joins the filled slots with "-". Example without needCountry: province "A" and city
            // "B" give "A-B"; with needCountry and country "C" chosen, the result is "C-A-B".
            StringBuilder sb = new StringBuilder();
            if (currentCountry != null) {
                sb.append(currentCountry.desc);
            }
            if (currentProvince != null) {
                if (needCountry) {
                    sb.append("-");
                }
                sb.append(currentProvince.desc);
            }
            if (currentCity != null) {
                sb.append("-" + currentCity.desc);
            }
            if (currentDistrict != null) {
                sb.append("-" + currentDistrict.desc);
            }
            tvAll.setText(sb.toString());
        }
    }

    /**
     * 最终查询方法
     * 
     * @param type 类型
     * @param parentId 父级id
     */
    private void doSearch(String type, String parentId) {
        this.type = type;
        this.parentId = parentId;
        // The dialog is kept in a field so handleMessage can close it when the response arrives.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, mRemoteApiClient);
        // 5004 is the message id that handleMessage switches on for this query's response.
        mRemoteApiClient.sendCommonQueryAppGb(handler, 5004, type,
                parentId, bizType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same top-level exit as the back button, but here it only checks whether current is
            // null.
            if (current == null) {
                setResult(RESULT_OK, null);
                finish();
                return true;
            } else {
                loadParent();
            }
        }
        return false;
    }

    /**
     * 加载父级
     */
    private void loadParent() {
        // Each branch clears the current level and deeper slots, points current at the parent
        // item, and reloads the list the user picked from. Example: from a city, the city and
        // district slots are cleared, current becomes the province, and its cities are fetched
        // again.
        if (current != null) {
            if (current.type.equals("country")) {
                currentCountry = null;
                currentProvince = null;
                currentCity = null;
                currentDistrict = null;
                current = null;
                doSearch("country", "-1");
                updateLabel();
            } else if (current.type.equals("province")) {
                currentProvince = null;
                currentCity = null;
                currentDistrict = null;
                // When countries are in use, the parent is the chosen country. Otherwise provinces
                // are the top level and current becomes null.
                if (needCountry) {
                    current = currentCountry;
                    doSearch("province", current.code);
                } else {
                    current = null;
                    doSearch("province", "-1");
                }
                updateLabel();
            } else if (current.type.equals("city")) {
                currentCity = null;
                currentDistrict = null;
                current = currentProvince;
                updateLabel();
                doSearch("city", current.code);
            } else if (current.type.equals("district")) {
                currentDistrict = null;
                current = currentCity;
                updateLabel();
                doSearch("district", current.code);
            }
        }
    }

    // endregion------

    @Override
    public boolean handleMessage(Message msg) {
        // Rows are rebuilt only when MessageHelper.process accepts the message. The progress
        // dialog is closed in every case, and returning true marks the message as handled.
        if (MessageHelper.process(msg, this)) {
            RemoteApiResponse res = (RemoteApiResponse) msg.obj;
            switch (msg.what) {
                case 5004:
                    // The ensure button appears once the level named by limitLevel has been
                    // chosen. With no limitLevel or any other value, a district is needed,
                    // matching the checks in onClick.
                    if (StringUtil.equals(limitLevel, "country")) {
                        if (currentCountry == null && needCountry) {
                            btnEnsure.setVisibility(View.INVISIBLE);
                        } else {
                            btnEnsure.setVisibility(View.VISIBLE);
                        }
                    } else if (StringUtil.equals(limitLevel, "province")) {
                        if (currentProvince == null) {
                            btnEnsure.setVisibility(View.INVISIBLE);
                        } else {
                            btnEnsure.setVisibility(View.VISIBLE);
                        }
                    } else if (StringUtil.equals(limitLevel, "city")) {
                        if (currentCity == null) {
                            btnEnsure.setVisibility(View.INVISIBLE);
                        } else {
                            btnEnsure.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (currentDistrict == null) {
                            btnEnsure.setVisibility(View.INVISIBLE);
                        } else {
                            btnEnsure.setVisibility(View.VISIBLE);
                        }
                    }
                    // Replaces the rows of the shared list in place. Each row gets the type and
                    // parentId stored by the latest doSearch, not values taken from the response.
                    list.clear();
                    JSONArray jsonArray = res.obj.optJSONArray("appgbs");
                    // Runs until the index reaches the array length, so an empty "appgbs" array
                    // leaves the list empty.
                    for (int i = 0; i != jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        list.add(new CommonAreaItemModel(json.optString("code"), json
                                .optString("desc"), parentId, type));
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        UIHelper.closeProgress(progressDialog);
        return true;
    }

    /**
     * Holds the activity's own list object, so rows changed in handleMessage show up after
     * notifyDataSetChanged without passing in a new list.
     */
    class AreaListAdapter extends BaseAdapter {

        private ArrayList<CommonAreaItemModel> list = null;
        private Context                        context;

        public AreaListAdapter(Context c, ArrayList<CommonAreaItemModel> list) {
            this.list = list;
            this.context = c;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomItemView itemView;
            // A new row inflates the layout and keeps its views in the tag; a recycled row reads
            // them back from the tag.
            if (convertView == null) {
                itemView = new CustomItemView();

                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.customer_choose_area_item, null);

                itemView.name = (TextView) convertView.findViewById(R.id.name);
                itemView.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                convertView.setTag(itemView);
            } else {
                itemView = (CustomItemView) convertView.getTag();
            }
            itemView.name.setText(this.list.get(position).desc);
            // Left padding grows by level (45, 65, 85). Provinces and cities show an arrow because
            // they lead to another level; districts do not.
            if (this.list.get(position).type.equals("province")) {
                itemView.name.setPadding(45, 10, 30, 10);
                itemView.arrow.setVisibility(View.VISIBLE);
            } else if (this.list.get(position).type.equals("city")) {
                itemView.name.setPadding(65, 10, 30, 10);
                itemView.arrow.setVisibility(View.VISIBLE);
            } else if (this.list.get(position).type.equals("district")) {
                itemView.name.setPadding(85, 10, 30, 10);
                itemView.arrow.setVisibility(View.GONE);
            }
            convertView.setBackgroundResource(R.drawable.work_btn_white_grey);
            return convertView;
        }

        private class CustomItemView {

            TextView name;
            private ImageView arrow;
        }
    }
}

/*
 * Records a visit to one customer. It first fetches the customer's detail by the globalId passed
 * in the launching intent, then builds the form from that JSON: one checkbox per contact, visit
 * and next-visit dates, and radio groups for visit type, visit tool and key person. A single
 * Handler receives every server reply, told apart by the codes 500 (customer detail), 701 (visit
 * saved) and 4200 (coordinates resolved to an address). If the visit tool is the one valued "3"
 * and the customer's location is not confirmed, submitting first opens a location-confirmation
 * screen, and the record is sent again when that screen returns OK. An optional address block,
 * wired only when showAddrView is true, fills country, province, city, county, street and
 * coordinates from an area picker, a map screen or a one-shot device location fix.
 */
package com.ali.crm.base.plugin.customer.visitRecord;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.customer.ChooseAreaActivity;
import com.ali.crm.base.plugin.customer.CustomerInfoDataHelper;
import com.ali.crm.base.plugin.customer.modifyLocation.FindLocationActivity;
import com.ali.crm.base.plugin.locate.amap.LocateActivity;
import com.ali.crm.base.plugin.widget.AudioInputActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.DateUtil;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.DateInputViewOnClickListener;
import com.ali.crm.uikit.RadioGroupWrap;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户-添加拜访记录
 */
public class AddVisitRecordActivity extends BaseActivity implements AMapLocationListener {

    private static final String TAG = "AddVisitRecordActivity";

    /**
     * Used both as the visit-type radio values and as the is_revisit value sent with the record;
     * "0" is the choice that shows the address block.
     */
    private static final String VISIT_TYPE_FIRST = "0";
    private static final String VISIT_TYPE_RETURN = "1";
    /**
     * Request code for the location-confirmation screen, also passed to it as the "usedActivity"
     * extra; a RESULT_OK reply to this code triggers a resubmit.
     */
    public static final int FIND_LOC = 1;

    private ProgressDialog progressDialog;
    private RemoteApiClient remoteApiClient;
    private Button submitBtn;
    private TextView backButton;
    private LinearLayout linkmenView;
    private EditText visitDesc;
    /**
     * Keys are positions in linkmen of the checked contacts; an entry is added on check and
     * removed on uncheck, so every stored value is true and an empty map means no contact is
     * chosen.
     */
    private HashMap<Integer,Boolean> linkmenMap;//选中的联系人序号
    //联系人列表
    public static List<LinkmanModel> linkmen = new ArrayList<LinkmanModel>();
    private EditText visitDate;
    private EditText nextVisitDate;
    private RadioGroup rgVisitType;
    private RadioGroupWrap rgVisitTypeWrap;
    private RadioGroup rgVisitTool;
    private RadioGroupWrap rgVisitToolWrap;
    private RadioGroup rgVisitKeyMan;
    private RadioGroupWrap rgVisitKeyManWrap;

    // 访问地址信息
    private Button btnChooseArea;
    private EditText etStreet;
    private String streetPrefix;
    private String country;
    private String province;
    private String city;
    private String county;
    private Button btnLocate;
    private TextView checkLoctionTv;
    private TextView btnRefreshLocation;
    /**
     * Holds "latitude,longitude" from the map screen or a device fix; while empty, no address
     * lookup is sent.
     */
    private String coordinates = "";
    /**
     * Gates the whole address block: its views are looked up and its listeners set only when this
     * is true, so the address fields must not be touched otherwise.
     */
    public boolean showAddrView = false;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    private String globalId;
    private CheckBox assistantCheckBox;//是否助攻
    /**
     * Set once initView has run; submitting before the customer detail has loaded does nothing.
     */
    private boolean isInitView;
    private JSONObject customeInfo;
    /**
     * True while the visit tool valued "3" is chosen and the location is not confirmed; it sends
     * submit through the location-confirmation screen instead of the server.
     */
    private boolean isDropInVisit  = false;
    private AMapLocationClient mLocationClient;
    private String addrStr;
    /**
     * Copied from custBaseInfo.locationConfirmed when the detail arrives; only the value "y" lets
     * the tool valued "3" submit directly.
     */
    private String addrEnsure="";
    private AMapLocationClientOption mLocationOption;

    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_visit_record);
        remoteApiClient = new RemoteApiClient(this);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));
        assistantCheckBox = (CheckBox) findViewById(R.id.cb_is_assistant);
        submitBtn = (Button) findViewById(R.id.btn_submit_visit);
        submitBtn.setOnClickListener(this);

        // The form itself is not built here; initView runs only after the detail request below
        // answers with code 500.
        globalId = getIntent().getExtras().getString("globalId");
        getCustomerDetail(globalId);

    }

    /**
     * Builds the form from customeInfo, so it must run after the detail reply has been parsed.
     */
    private void initView() {
        isInitView = true;
        //联系人
        linkmenView = (LinearLayout) findViewById(R.id.chk_linkmen);
        linkmenMap = new HashMap<Integer, Boolean>();

        linkmen = getLinkmenList();
        for (LinkmanModel man : linkmen) {
            CheckBox chk = new CheckBox(this);
            chk.setText(man.name + "  " + man.sex + "  " + man.position);
            chk.setTextSize(13);
            chk.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.checkbox_rectangle_selector));
            chk.setMinHeight(UIHelper.dip2Pixel(40));
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton ck, boolean isCheck) {

                    // Rows and separators share the container, so checkboxes sit at even child
                    // positions 0, 2, 4. Halving out the separators gives the contact's list
                    // position: child 4 gives 4 - 2 = 2. This relies on the container holding
                    // nothing but these rows.
                    int index = linkmenView.indexOfChild(ck);
                    index = index - index/2;
                    if(isCheck){
                        linkmenMap.put(index,isCheck);
                    }else if(linkmenMap.containsKey(index)){
                        linkmenMap.remove(index);
                    }
                }
            });
            linkmenView.addView(chk);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // Adds a one-pixel separator after each row except the last.
            if (linkmen.indexOf(man) < linkmen.size() - 1) {
                View line = new View(this);
                line.setLayoutParams(params);
                line.setBackgroundResource(R.drawable.horizontal_separation_line_repeat);
                linkmenView.addView(line);
            }
        }
        //拜访日期
        visitDate = (EditText) findViewById(R.id.input_visit_date);
        // TYPE_NULL keeps the soft keyboard away, so dates change only through the date picker
        // listener; both fields start at today in yyyy-MM-dd form.
        visitDate.setInputType(InputType.TYPE_NULL);
        visitDate.setText(sf.format(Calendar.getInstance().getTime()));
        visitDate.setOnTouchListener(new DateInputViewOnClickListener(this, visitDate));

        nextVisitDate = (EditText) findViewById(R.id.input_next_visit_date);
        nextVisitDate.setInputType(InputType.TYPE_NULL);
        nextVisitDate.setText(sf.format(Calendar.getInstance().getTime()));
        nextVisitDate.setOnTouchListener(new DateInputViewOnClickListener(this, nextVisitDate));
        //是否复访
        rgVisitType = (RadioGroup) findViewById(R.id.rg_visit_type);
        final LinearLayout layout_visitAddrInfo = (LinearLayout) findViewById(R.id.visit_addr_info);

        RadioGroupWrap.RadioGroupActionCallBack callBackAction = new RadioGroupWrap.RadioGroupActionCallBack() {
            public void doAction(Object value) {
                Logger.v(TAG, "value:" + value);
                // Value "0" is a first visit, which shows the address block; any other value hides
                // it. Both only act when showAddrView is on.
                if(value.toString().equals("0")){
                    if(showAddrView){
                        layout_visitAddrInfo.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(showAddrView){
                        layout_visitAddrInfo.setVisibility(View.GONE);
                    }
                }
            }
        };

        int contractStatus = 0;
        JSONObject custBaseInfo = customeInfo.optJSONObject("custBaseInfo");
        if (custBaseInfo != null) {
            contractStatus = custBaseInfo.optInt("contractStatus");
        }
        rgVisitTypeWrap = new RadioGroupWrap(rgVisitType, new int[]{
                R.id.rbtn_visit_type_1,
                R.id.rbtn_visit_type_2},
                new String[]{VISIT_TYPE_FIRST, VISIT_TYPE_RETURN}, callBackAction);

        // For contract status 10, 15 or 20 the record is forced to the first-visit option and the
        // return-visit button is disabled; any other status starts on return visit.
        if (contractStatus == 10 || contractStatus == 15 || contractStatus == 20) {
            rgVisitTypeWrap.setValue(VISIT_TYPE_FIRST);
            findViewById(R.id.rbtn_visit_type_2).setEnabled(false);
        }else{
            rgVisitTypeWrap.setValue(VISIT_TYPE_RETURN);
        }


        RadioGroupWrap.RadioGroupActionCallBack rgVisitToolWrapCallBack = new RadioGroupWrap.RadioGroupActionCallBack(){
            public void doAction(Object value)  {
                // The tool valued "3" with an unconfirmed location switches the button to "next
                // step" and marks the visit as drop-in; any other choice, or a confirmed location,
                // restores plain submit.
                if (value.toString().equals("3") && !addrEnsure.equals("y")) {
                    isDropInVisit = true;
                    submitBtn.setText(getString(R.string.modify_customer_location_next_step));
                } else {
                    isDropInVisit = false;
                    submitBtn.setText(getString(R.string.submit));
                }
        }};

        //拜访方式
        rgVisitTool = (RadioGroup) findViewById(R.id.rg_visit_tool);
        // The radio buttons map, in order, to the visit_type values "3", "1" and "5".
        rgVisitToolWrap = new RadioGroupWrap(rgVisitTool, new int[]{
                R.id.rbtn_visit_tool_1,
                R.id.rbtn_visit_tool_2,
                R.id.rbtn_visit_tool_3},
                new String[]{"3", "1", "5"}, rgVisitToolWrapCallBack);
        //是否接触关键人
        rgVisitKeyMan = (RadioGroup) findViewById(R.id.rg_visit_key_man);
        rgVisitKeyManWrap = new RadioGroupWrap(rgVisitKeyMan, new int[]{
                R.id.rbtn_visit_key_man_1,
                R.id.rbtn_visit_key_man_2},
                new String[]{"0", "1"});
        //拜访描述
        visitDesc = (EditText) findViewById(R.id.input_visit_desc);
        findViewById(R.id.customer_visit_voice_input).setOnClickListener(this);

        if(showAddrView){
            // Applies the initial visibility for the default set above, since setValue may not
            // have shown the block before this check.
            if(rgVisitTypeWrap.getValue().equals("0")){
                layout_visitAddrInfo.setVisibility(View.VISIBLE);
            }
            //拜访地址
            //下拉选择地址
            btnChooseArea = (Button) findViewById(R.id.btn_visit_choose_area);
            etStreet = (EditText) findViewById(R.id.et_visit_street);
            //定位
            btnLocate = (Button) findViewById(R.id.btn_visit_locate);
            checkLoctionTv = (TextView)findViewById(R.id.check_location_hint);
            btnRefreshLocation  = (TextView)findViewById(R.id.btn_visit_refresh_location);
            btnChooseArea.setOnClickListener(this);
            btnLocate.setOnClickListener(this);
            btnRefreshLocation.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        // Request codes used below: 3003 voice input, 300 area picker, 500 map locate.
        int i = v.getId();
        if (i == R.id.btn_submit_visit) {
            doSendVisitRecord();

        } else if (i == R.id.customer_visit_voice_input) {
            UTUtil.commit("clickvoiceinput_recordvisit");
            Intent in = new Intent(this, AudioInputActivity.class);
            startActivityForResult(in, 3003);
        } else if (i == R.id.btn_visit_choose_area) {
            Intent intent = new Intent(this, ChooseAreaActivity.class);
            startActivityForResult(intent, 300);
        } else if (i == R.id.btn_visit_locate) {
            Intent intent = new Intent(this, LocateActivity.class);
            intent.putExtra("coordinates", coordinates);
            startActivityForResult(intent, 500);
        } else if (i == R.id.btn_visit_refresh_location) {
            // A device fix replaces coordinates and street in onLocationChanged; the hint stays
            // visible until a fix succeeds.
            startLocate();
            checkLoctionTv.setVisibility(View.VISIBLE);
        }
        // The base class still receives every click after this dispatch.
        super.onClick(v);
    }

    /**
     * Reads customeInfo.linkmen into models; empty text fields pass through
     * StringUtil.replaceNullString. Without customer info or a linkmen array the list is empty,
     * and the form then has no contacts, so submit always stops at the contact check.
     */
    private List<LinkmanModel> getLinkmenList() {

        List<LinkmanModel> list = new ArrayList<LinkmanModel>();
        if (customeInfo != null) {
            JSONArray linkmenList = customeInfo.optJSONArray("linkmen");
            if (linkmenList != null) {
                for (int i = 0; i < linkmenList.length(); i++) {
                    JSONObject obj = linkmenList.optJSONObject(i);
                    LinkmanModel linkman = new LinkmanModel();
                    linkman.id = obj.optString("id");
                    linkman.name = obj.optString("name");
                    linkman.mobile = StringUtil.replaceNullString(obj.optString("mobile"));
                    linkman.phone = StringUtil.replaceNullString(obj.optString("phone"));
                    linkman.position = StringUtil.replaceNullString(obj.optString("position"));
                    linkman.sex = StringUtil.replaceNullString(obj.optString("sex"));
                    linkman.countryCode = StringUtil.replaceNullString(obj.optString("countryCode"));
                    list.add(linkman);
                }
            }
        }
        return list;
    }


    /**
     * Handles the responses of the remote API requests.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Coordinate-resolution replies skip MessageHelper and do not close the progress
            // dialog. Status 911 carries the resolved area, which overwrites the picked area and
            // the street text.
            if (msg.what == 4200 ) {
                RemoteApiResponse res = (RemoteApiResponse)msg.obj;
                if(res.status == 911){
                    JSONObject dataObj = res.obj;
                    streetPrefix = dataObj.optString("selected_area_desc");
                    country = dataObj.optString("country");
                    province = dataObj.optString("province");
                    city = dataObj.optString("city");
                    county = dataObj.optString("county");
                    String street = dataObj.optString("street");
                    btnChooseArea.setText(streetPrefix);
                    if(street != null){
                        etStreet.setText(street);
                    }
                } else {
                    UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
                }
            }else {
                // Replies to codes 500 and 701 are acted on only when MessageHelper.process
                // accepts the message.
                if (MessageHelper.process(msg, AddVisitRecordActivity.this)) {
                    RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                    switch (msg.what) {
                        case 500:
                            try {
                                // Parses a fresh copy of the detail; any parse or view-building
                                // error is only printed, which leaves isInitView false, so submit
                                // stays a no-op.
                                customeInfo = new JSONObject(res.obj.toString());
                                addrEnsure = CustomerInfoDataHelper.optStringValue("custBaseInfo", "locationConfirmed", customeInfo);
                                initView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 701: {
                            // A 701 status means the record was saved: the screen returns
                            // RESULT_OK to its caller and closes. Any other status shows the
                            // server memo and keeps the form.
                            if (res.status == 701) {
                                UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.visit_add_success));
                                UTUtil.commit("submit_recordvisit");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
                            }
                        }
                        break;
                    }
                }
                // Runs for every non-4200 message, whether or not it was processed, so the dialog
                // from detail or submit is always dismissed.
                UIHelper.closeProgress(progressDialog);
            }
        }
    };


    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // The area picker and the map screen are matched by the result code they return, 300 and
        // 500, not by the request code.
        switch (resultCode) {
            case 300://选择地址返回
                Bundle extras = data.getExtras();
                if (extras != null) {
                    streetPrefix = extras.getString("selected_area_desc");
                    country = extras.getString("country");
                    province = extras.getString("province");
                    city = extras.getString("city");
                    county = extras.getString("county");
                    btnChooseArea.setText(streetPrefix);
                }
                break;
            case 500://定位返回
                Bundle extras1 = data.getExtras();
                if (extras1 != null) {
                    coordinates = extras1.getString("coordinates");
                    Logger.i(TAG, "onActivityResult a point" + extras1.getString("latitude"));
                    Logger.i(TAG, "onActivityResult a point" + extras1.getString("longitude"));
                    Logger.i(TAG, "onActivityResult a point" + extras1.getString("coordinates"));
                    // A returned point is turned into an address by the server; the reply arrives
                    // on code 4200.
                    if (coordinates != null) {
                        doResloveCoordinates();
                    }
                }
                break;
        }
        // The location-confirmation screen returning OK clears the drop-in state first, so the
        // resubmit below goes to the server instead of reopening that screen.
        if (requestCode == FIND_LOC) {
            if (resultCode == RESULT_OK) {
                isDropInVisit = false;
                submitBtn.setText(getString(R.string.submit));
                doSendVisitRecord();
            }
        }
        if (requestCode == 3003 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            // Dictated text is appended to what is already typed, and the cursor moves to the end.
            visitDesc.setText(visitDesc.getText().toString() + result);
            visitDesc.setSelection(visitDesc.getText().length());
            UTUtil.commitKeyValue("voiceinput_recordvisit", "text", result);
        }


    }

    private void  doResloveCoordinates(){
        // An empty or null coordinate string sends nothing.
        if (coordinates != null && !"".equals(coordinates)) {
            remoteApiClient.sendResloveCoordinates(handler, 4200, coordinates);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and stops: visit type,
     * visit tool, at least one contact, then for a first visit with the address block shown a
     * street and all four area parts, then dates, then key person and description.
     */
    private void doSendVisitRecord() {
        if (!isInitView) {
            return;
        }
        if (rgVisitTypeWrap.isEmpty()) {
            UIHelper.showToastAsCenter(this, R.string.add_visit_type_required);
            return;
        }

        if (rgVisitToolWrap.isEmpty()) {
            UIHelper.showToastAsCenter(this, R.string.add_visit_tools_required);
            return;
        }
        if (linkmenMap.isEmpty()) {
            UIHelper.showToastAsCenter(this, R.string.add_visit_linkmen_required);
            return;
        }
        if(showAddrView && VISIT_TYPE_FIRST.equals(rgVisitTypeWrap.getValue())){
            if(("").equals(etStreet.getText().toString().trim())){
                UIHelper.showToastAsCenter(this, R.string.add_visit_street_required);
                return;
            }
            if(country == null || ("").equals(country) ||
                province == null || ("").equals(province) ||
                city == null  || ("").equals(city) ||
                    county == null || ("").equals(county) ){
                UIHelper.showToastAsCenter(this, R.string.add_visit_address_required);
                return;
            }
        }

        String visitDateStr = this.visitDate.getText().toString();
        String nextVisitDateStr = this.nextVisitDate.getText().toString();
        Date visitDate = DateUtil.parseDate(visitDateStr);
        Date nextVisitDate = DateUtil.parseDate(nextVisitDateStr);
        // If either date fails to parse, both date checks are skipped.
        if (visitDate != null && nextVisitDate != null) {
            if (nextVisitDate.before(visitDate)) {
                UIHelper.showToastAsCenter(this, R.string.add_visit_date_valid);
                return;
            }

            //判断拜访记录的日期在当前周，不可以在当前周之前的日期
            GregorianCalendar cal = new GregorianCalendar();
            Date date = new Date();
            cal.setTime(date);
            // Finds this week's Monday, counting Monday to Sunday. Calendar numbers Sunday as 1
            // and Monday as 2, so Wednesday (4) moves back 2 - 4 = -2 days, and Sunday, as the
            // week's last day, moves back 6 days.
            int dow = cal.get(Calendar.DAY_OF_WEEK);
            switch (dow) {
                case Calendar.SUNDAY:
                    cal.add(Calendar.DAY_OF_MONTH, -6);
                    break;
                default:
                    cal.add(Calendar.DAY_OF_MONTH, 2 - cal.get(Calendar.DAY_OF_WEEK));

            }
            // Formatting then reparsing drops the time of day, so a visit dated any time on Monday
            // still passes.
            String mondayStr = sf.format(cal.getTime());
            if (visitDate.before(DateUtil.parseDate(mondayStr))) {
                UIHelper.showToastAsCenter(this, R.string.add_visit_date_in_this_week);
                return;
            }
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("isSign", "n");

        if (assistantCheckBox.isChecked()) {
            params.put("isAssistant", "y");
        } else {
            params.put("isAssistant", "n");
        }
        params.put("globalId", globalId);
        StringBuffer sb = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        // Ids and names come from the same key set, so their orders match, though HashMap gives no
        // fixed order. Positions 0 and 2 would give "id0,id2" and the names in the same order.
        for (Integer index : linkmenMap.keySet()) {
            sb.append(linkmen.get(index).id);
            sb.append(",");
            sbName.append(linkmen.get(index).name);
            sbName.append(",");
        }
        // Each pass appends a comma to both buffers, so when sb is non-empty sbName is too and
        // both lose exactly their last comma.
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length() - 1);
            sbName.deleteCharAt(sbName.length() - 1);
        }
        String linkmenStr = sb.toString();

        String visitTypeStr = rgVisitTypeWrap.getValue();
        String visitToolStr = rgVisitToolWrap.getValue();

        params.put("linkman_id", linkmenStr);
        params.put("linkman_name", sbName.toString());
        params.put("is_revisit", visitTypeStr);
        params.put("visit_type", visitToolStr);
        params.put("visit_date", visitDateStr);
        params.put("precontract_date", nextVisitDateStr);
        Logger.v(TAG, "visitToolStr: " + visitToolStr);

        String visitKeyManStr = rgVisitKeyManWrap.getValue();
        String visitDescStr = visitDesc.getText().toString();

        // Key person and description are checked last and together; if either is blank the request
        // is not sent.
        if (StringUtil.hasBlankStr(new String[]{visitKeyManStr, visitDescStr})) {
            UIHelper.showToastAsCenter(this, R.string.add_visit_all_required);
        } else {
            params.put("key_person", visitKeyManStr);
            params.put("visit_desc", visitDescStr);

            // Address fields are sent only for a first visit with the address block shown; a
            // return visit sends none of them.
            if(rgVisitTypeWrap.getValue().equals("0") && showAddrView){
                params.put("visit_country", country);
                params.put("visit_province", province);
                params.put("visit_city", city);
                params.put("visit_county", county);
                params.put("coordinates", coordinates);
                params.put("visit_street", etStreet.getText().toString().trim());
            }
            // 上门拜访且客户位置未确认，需要先确认位置
            if (isDropInVisit) {
                Intent intent = new Intent(this, FindLocationActivity.class);

                // Starts from the launching extras, which include globalId, and adds the
                // customer's stored location, area codes and names, and mailing address from
                // custBaseInfo.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("latitude", CustomerInfoDataHelper.optStringValue("custBaseInfo", "latitude", customeInfo));
                bundle.putString("longitude", CustomerInfoDataHelper.optStringValue("custBaseInfo", "longitude", customeInfo));
                bundle.putString("provinceCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "provinceCode", customeInfo));
                bundle.putString("provinceDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "provinceDesc", customeInfo));
                bundle.putString("cityCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "cityCode", customeInfo));
                bundle.putString("cityDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "cityDesc", customeInfo));
                bundle.putString("districtCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "districtCode", customeInfo));
                bundle.putInt("usedActivity", FIND_LOC);
                bundle.putString("districtDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "districtDesc", customeInfo));
                bundle.putString("countryCode", CustomerInfoDataHelper.optStringValue("custBaseInfo", "countryCode", customeInfo));
                bundle.putString("countryDesc", CustomerInfoDataHelper.optStringValue("custBaseInfo", "countryDesc", customeInfo));
                bundle.putString("companyAddr", CustomerInfoDataHelper.optStringValue("custBaseInfo", "mailingAddress", customeInfo));
                bundle.putString("locationConfirmed", CustomerInfoDataHelper.optStringValue("custBaseInfo", "locationConfirmed", customeInfo));

                intent.putExtras(bundle);
                startActivityForResult(intent, FIND_LOC);
            } else {

                // The dialog opened here is closed by the handler when the 701 reply arrives.
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
                remoteApiClient.sendAddVisitRecord(handler, 701, params);
            }

        }
    }

    /**
     * Opens the progress dialog before the request; the handler's code 500 branch both builds the
     * form and, through the shared close, dismisses the dialog.
     */
    private void getCustomerDetail(String globalId) {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        remoteApiClient.sendGetCustomerDetail(handler, 500, globalId);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A missing fix or a nonzero error code stops locating without touching coordinates or the
        // form.
        if (location == null || location.getErrorCode() != 0) {
            stopLocate();
            return;
        }

        // The fix is stored as "latitude,longitude", the same form the map screen returns.
        coordinates = new String(location.getLatitude()  + "," + location.getLongitude());
        if(showAddrView){
            doResloveCoordinates();
            // The provider's "desc" extra becomes the street text; without it the street is
            // cleared. The server lookup above may overwrite it again when its reply arrives.
            Bundle extras = location.getExtras();
            addrStr = "";
            if (extras != null) {
                String amapLocationDesc = extras.getString("desc");
                if (amapLocationDesc != null) {
                    addrStr = amapLocationDesc;
                }
            }
            etStreet.setText(addrStr);
            checkLoctionTv.setVisibility(View.GONE);
        }
        // Locating is one-shot: the client is released after the first callback, so each refresh
        // click starts a new request.
        stopLocate();


    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops locating when the screen leaves the foreground.
        stopLocate();
    }

    /**
     * Destroys the client and clears both references so the next startLocate builds a new one.
     */
    private void stopLocate(){
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }
    /**
     * Creates the client only when none exists, in battery-saving mode, and reports fixes to
     * onLocationChanged; a failure to start is only printed.
     */
    private void startLocate(){
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            mLocationClient.setLocationOption(mLocationOption);
        }
        try{
            mLocationClient.startLocation();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}

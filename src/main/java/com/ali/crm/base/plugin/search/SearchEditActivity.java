/*
 * Lets the user edit a list of at most five numeric area codes passed in through an intent extra.
 * Five fixed rows from the layout show the codes. Adding or deleting changes quhaoList, saves it
 * through LocalAccessor under a per-user key, and redraws the rows with initQuhaoViews. Before
 * each save the search_country string is appended and then removed, so the stored array ends with
 * it while the in-memory list holds only codes. On finish, the current list goes back to the
 * caller in the starting intent with RESULT_OK.
 */
package com.ali.crm.base.plugin.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;

/**
 * 编辑区号
 */
public class SearchEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener{

    private EditText search_input_quhao;
    private ArrayList<String> quhaoList;
    private LinearLayout ll_first;
    private LinearLayout ll_search_add;
    private ArrayList<View> quhaoViews = new ArrayList<>();

    private View searchAdd;
    /**
     * The intent that started this activity, reused as the result in finish.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_edit);

        resultIntent = getIntent();

        initViews();
    }

    private void initViews(){
        TextView titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(getString(R.string.complete));
        titleRight.setOnClickListener(new BackButtonOnClickListener(this));

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.search_edit_quhao));

        ll_first = (LinearLayout) findViewById(R.id.ll_first);
        ll_search_add = (LinearLayout) findViewById(R.id.ll_search_add);
        search_input_quhao = (EditText) findViewById(R.id.search_input_quhao);
        search_input_quhao.addTextChangedListener(this);
        searchAdd = findViewById(R.id.search_add);
        searchAdd.setOnClickListener(this);

        // A missing extra is treated as an empty list.
        quhaoList = getIntent().getStringArrayListExtra(CustomerSearchFragment.KEY_QUHAO_LIST);

        if (quhaoList == null) {
            quhaoList = new ArrayList<String>();
        }

        // Rows are found by the resource names search_edit_item1 to search_edit_item5. quhaoViews
        // must hold all five before initQuhaoViews indexes into it.
        for(int i = 0; i < 5; i++){
            int itemId = getResources().getIdentifier("search_edit_item" + (i + 1), "id", getPackageName());
            // Copied to a final local so each delete listener keeps its own row index.
            final int finalI = i;
            View view = findViewById(itemId);
            view.findViewById(R.id.search_edit_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTUtil.commit("deleteareacode_modifyareacode");
                    // The row index matches the list index because initQuhaoViews fills the rows
                    // in list order.
                    quhaoList.remove(quhaoList.get(finalI));
                    quhaoList.add(getString(R.string.search_country));
                    LocalAccessor.getInstance(SearchMainActivity.SEARCH).saveArray(PluginManager.getUserKey(CustomerSearchFragment.KEY_QUHAO_LIST), quhaoList);
                    quhaoList.remove(getString(R.string.search_country));
                    initQuhaoViews();
                }
            });

            quhaoViews.add(view);
        }

        initQuhaoViews();
    }

    private void initQuhaoViews(){
        int size = quhaoList.size();
        // Keeps only the first five codes, matching the five rows; for example, 7 codes become 5
        // and the add row is hidden.
        quhaoList = size > 5 ? StringUtil.subList(quhaoList, 0, 5) : quhaoList;
        size = quhaoList.size();

        ll_first.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        // The add row is hidden once five codes are shown.
        ll_search_add.setVisibility(size > 4 ? View.GONE : View.VISIBLE);

        for(int i = 0; i < size; i++){
            quhaoViews.get(i).setVisibility(View.VISIBLE);
            ((TextView)quhaoViews.get(i).findViewById(R.id.search_edit_item_text)).setText(quhaoList.get(i));
        }

        // Rows past the list size are hidden, such as the row left over after a delete.
        for(int i = size; i < 5; i++){
            quhaoViews.get(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_add) {
            doSearchAdd();
        }
        // Passed on to the base activity for every view, including search_add.
        super.onClick(v);
    }

    @Override
    public void finish() {
        // Returns the list as edited, without the search_country entry.
        resultIntent.putStringArrayListExtra(CustomerSearchFragment.KEY_QUHAO_LIST, quhaoList);
        setResult(RESULT_OK,resultIntent);
        super.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The add control is enabled only while the trimmed text is not blank.
        String inputText = s.toString().trim();
        if(StringUtil.isBlank(inputText)){
            searchAdd.setEnabled(false);
        }else{
            searchAdd.setEnabled(true);
        }
    }

    private void doSearchAdd() {
        // The checks run in order and stop at the first failure with a toast: digits only, at most
        // four characters, not already listed, and fewer than five codes.
        String inputText = search_input_quhao.getText().toString().trim();
        if(!StringUtil.isNumeric(inputText)){
            UIHelper.showToastAsCenter(this, getString(R.string.search_edit_must_numeric));
            return;
        }
        if(inputText.length() > 4){
            UIHelper.showToastAsCenter(this, getString(R.string.search_edit_cannot_out));
            return;
        }
        if(quhaoList.contains(inputText)){
            UIHelper.showToastAsCenter(this, getString(R.string.search_edit_exist));
            return;
        }
        if(quhaoList.size() > 4){
            UIHelper.showToastAsCenter(this, getString(R.string.search_edit_size_out));
            return;
        }

        UTUtil.commit("addareacode_modifyareacode");
        // Clearing the input makes afterTextChanged disable the add control again.
        search_input_quhao.setText("");
        quhaoList.add(inputText);
        // Appended only for the saved array and removed right after, so the shown list keeps only
        // codes.
        quhaoList.add(getString(R.string.search_country));
        LocalAccessor.getInstance(SearchMainActivity.SEARCH).saveArray(PluginManager.getUserKey(CustomerSearchFragment.KEY_QUHAO_LIST), quhaoList);
        quhaoList.remove(getString(R.string.search_country));
        initQuhaoViews();
    }
}

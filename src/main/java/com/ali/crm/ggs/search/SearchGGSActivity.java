/*
 * Configures the base search screen for the "searchGGS" method with the area panel hidden, and
 * gives it its own storage names. It accepts a search only when the input has at least three
 * non-blank characters. Item taps route to the customer's uri or open the full in-library result
 * list.
 */
package com.ali.crm.ggs.search;

import android.content.Intent;
import android.os.Bundle;

import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.ggs.R;

public class SearchGGSActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The contains check makes the suffix apply once per process, since the names are static.
        // Example: "search" becomes "searchSearchGGSActivity".
        if(SEARCH!=null && !SEARCH.contains(this.getClass().getSimpleName())){
            SEARCH += this.getClass().getSimpleName();
            KEY_SELECTED += this.getClass().getSimpleName();
            KEY_QUHAO_LIST += this.getClass().getSimpleName();
            KEY_HISTORY_LIST += this.getClass().getSimpleName();
        }
        // Set before super.onCreate, because initViews and initData read both fields.
        isShowQuhaoLayout = false ;
        searchMethod = "searchGGS";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(CustomerModel model) {
        // A null item opens the in-library result screen, passing the current keyWords and
        // areaCode along with this screen's extras.
        if(model == null){
            Intent intent = new Intent(this,SearchResultGGSActivity.class);
            Bundle bundle = getIntent().getExtras();
            bundle.putString("title",getString(R.string.search_inlib_customer));
            bundle.putString("keyWords",params.get("keyWords").toString());
            bundle.putString("areaCode",params.get("areaCode").toString());
            bundle.putString("range","inLibrary");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if(model.uri == null || model.uri.equals("")){
            UIHelper.showToastAsCenter(this, getString(R.string.search_cannot_look));
        }else if(model.canViewCustomerDetail){
            Router.route(model.uri);
        }else{
            UIHelper.showToastAsCenter(this, getString(R.string.search_cannot_look));
        }
    }

    @Override
    public void doSearchAction(String inputText){
        UTUtil.commit("ggs_searchcustomer_search");
        if(StringUtil.isBlank(inputText)) {
            UIHelper.showToastAsCenter(this, getString(R.string.search_input_cannot_none));
            return;
        }
        // The length is counted after trimming: "ab " has 2 characters and only gets a toast.
        if(inputText.trim().length()<3){
            UIHelper.showToastAsCenter(this, getString(R.string.ggs_search_length_more_than_3));
        }else {
            handleSearchInput(inputText,"");
        }
    }

}

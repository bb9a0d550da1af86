package com.alibaba.android.riskmanager.component.view.sdk;

import android.alibaba.support.util.NetworkUtil;
import android.content.Context;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads city data from the server and looks up address entries by their parent code.
 * 1.{@linkplain #getInstance(Context)} to get the shared instance
 * 2.{@linkplain #startAsyncTask()} to fetch the data from the server
 * 3.{@linkplain #findChildrenByCode(String)} to look up children of a code
 */
public class CityDataTask {

    public static final String CITY_DATA = "city_data";


    public static final String CUSTOMER_ADMITTANCE = "customer_admittance";

    public static CityDataTask mCityDataTask;

    public Context mContext;

    /**
     * Shared by all instances and filled in place by bindData. Lookups return empty lists until
     * data has been bound.
     */
    public static final CityData mCityData = new CityData();

    /**
     * Not synchronized. Each call replaces the stored context, so the last caller's context is
     * kept.
     */
    public static CityDataTask getInstance(Context context) {
        if (null == mCityDataTask) {
            mCityDataTask = new CityDataTask();
        }
        mCityDataTask.mContext = context;
        return mCityDataTask;
    }

    public static void requestData(Context context) {
        if (null == mCityDataTask) {
            mCityDataTask = new CityDataTask();
        }
        mCityDataTask.mContext = context;
        mCityDataTask.startAsyncTask();
    }

    /**
     * Start new task if the network is connected.
     */
    public void startAsyncTask() {
        // When offline, the request is dropped and nothing retries it later.
        if (NetworkUtil.isNetworkConnected()) {
            new CityDataAsyncTask().execute(2, new String[0]);
        }
    }

    public class CityDataAsyncTask extends AsyncTask<String, Void, CityData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CityData doInBackground(String... params) {
            CityData tRet = null;
            try {
                tRet = BizCityData.getInstance().getCityData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return tRet;
        }

        @Override
        protected void onPostExecute(CityData cityData) {
            super.onPostExecute(cityData);
            // Runs after doInBackground. A null result from a failed load leaves the shared data
            // unchanged.
            bindData(cityData);
        }
    }

    /**
     * Copies version and address codes of the given data into the shared city data.
     * @param cityData the loaded data, ignored when null
     */
    public void bindData(CityData cityData) {
        if (cityData != null) {
            mCityData.version = cityData.version;
            // The map is replaced, not merged, so codes missing from the new data disappear.
            // refresh is not copied.
            mCityData.addressCodeLst = cityData.addressCodeLst;
        }
    }

    /**
     * Scans every code and returns the items whose parent code equals code, in map iteration
     * order. Entries whose value does not have exactly two elements are skipped. Returns an empty
     * list when no data is loaded or code is null.
     */
    public ArrayList<CityData.CityDataItem> findChildrenByCode(String code) {
        ArrayList<CityData.CityDataItem> arrayList = new ArrayList<CityData.CityDataItem>();
        Map<String, ArrayList<String>> addressCodeLst = mCityData.addressCodeLst;
        if (addressCodeLst != null) {
            Iterator<Map.Entry<String, ArrayList<String>>> iterator =
                    addressCodeLst.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<String>> item = iterator.next();
                if (null != item) {
                    // value holds the name at index 0 and the parent code at index 1
                    ArrayList<String> value = item.getValue();
                    if (value.size() == 2 && value.get(1).equals(code)) {
                        CityData.CityDataItem itt = new CityData.CityDataItem();
                        itt.fatherId = value.get(1);
                        itt.selfId = item.getKey();
                        itt.name = value.get(0);
                        arrayList.add(itt);
                    }
                }
            }
        }
        return arrayList;
    }
}

/*
 * Fetches the country list for the registration screen and passes the viewer the current location,
 * the flag base URL and the countries sorted by name. getCountryList shows a loading indicator and
 * sends one RegisterServiceImpl request. Each callback first checks that mViewer is still set and
 * active, because onDestory clears it. On success the list goes through
 * generateCountryDataWithSortLetter and then sortCountryList, in that order, since the comparator
 * reads the sortLetters the first step writes. Every outcome that reaches a live view logs a
 * Get_CountryList_Result event with result "T" or "F".
 */
package com.ali.user.mobile.icbu.register.presenter;

import android.text.TextUtils;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.register.ui.countrylist.RegisterCountryListView;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.model.OceanCountryCodeContextResult;
import com.ali.user.mobile.register.model.OceanRegisterInitcontextResponseData;
import com.ali.user.mobile.register.service.icbu.impl.RegisterServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class RegisterCountryListPresenter implements BasePresenter {

    /**
     * View that receives loading, list and failure calls; it is null after onDestory, so each use
     * is preceded by a null and isActive check.
     */
    private RegisterCountryListView mViewer;

    public RegisterCountryListPresenter() {

    }

    public RegisterCountryListPresenter(RegisterCountryListView viewer) {
        mViewer = viewer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestory() {
        mViewer = null;
    }

    private static final String TAG = RegisterCountryListPresenter.class.getSimpleName();

    /**
     * get country list from server
     */
    public void getCountryList() {
        // No request is sent without a live view, so no loading indicator is shown that no
        // callback could dismiss.
        if (null == mViewer || !mViewer.isActive()) {
            return;
        }
        mViewer.showLoading();
        RegisterServiceImpl registerService = new RegisterServiceImpl();
        registerService.initContryList(new RpcRequestCallback() {

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                mViewer.dismissLoading();
                OceanRegisterInitcontextResponseData countryListData = (OceanRegisterInitcontextResponseData) rpcResponse;
                // A response without returnValue counts as a failure: it logs "F" and calls
                // getCountryListFail, after loading was already dismissed above.
                if (null != countryListData.returnValue && null != mViewer) {
                    Properties properties = new Properties();
                    properties.setProperty("result", "T");
                    UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
                    OceanCountryCodeContextResult result = (OceanCountryCodeContextResult) countryListData.returnValue;
                    // Tagging must run before sorting because PinyinComparator compares the
                    // sortLetters values written by generateCountryDataWithSortLetter.
                    mViewer.showCountryList(result.currentLocation,
                            result.flagBaseUrl, sortCountryList(generateCountryDataWithSortLetter(result.countryList)));
                } else {
                    Properties properties = new Properties();
                    properties.setProperty("result", "F");
                    UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
                    mViewer.getCountryListFail();
                }
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                mViewer.dismissLoading();
                mViewer.getCountryListFail();
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                mViewer.dismissLoading();
                mViewer.getCountryListFail();
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
            }
        });
    }

    /**
     * Generate country data with sort letters
     */
    private List<RegisterCountryModel> generateCountryDataWithSortLetter(
                                                                         List<RegisterCountryModel> countries) {
        // Writes sortLetters in place and returns the same list, or null for a null list. A name
        // starting with A–Z in either case gets that letter in upper case, so "brazil" gets "B";
        // any other first character gets "#", so "Åland" gets "#". A null or empty name leaves
        // that entry's sortLetters as it was.
        if (null == countries) {
            return null;
        }

        for (int i = 0; i < countries.size(); i++) {
            RegisterCountryModel temp = countries.get(i);
            String str = temp.countryName;
            // 转换为首字母大写
            if (!TextUtils.isEmpty(str)) {
                // Only the first character decides the letter; the rest of the name is used later
                // by the comparator.
                String pinyin = str.substring(0, 1).toUpperCase();
                if (pinyin.matches("[A-Z]")) { // 判断是否为字母
                    temp.sortLetters = pinyin.toUpperCase();
                } else {
                    temp.sortLetters = "#";
                }
            }
        }
        return countries;
    }

    /**
     * sort by country name, retrying up to three times on failure
     */
    public List<RegisterCountryModel> sortCountryList(
        List<RegisterCountryModel> dataList) {
        // Returns the same list object, sorted in place when Collections.sort completes.
        if (null == dataList) {
            return null;
        }

        // Up to three attempts (i = 0, 1, 2). An exception from the comparator, such as a null
        // sortLetters reaching equals, is printed and the sort is tried again. After three
        // failures the list is returned without any guarantee of order.
        for (int i = 0; i <= 2; i++) {
            try {
                // "@" 排在最前, "#" 排在最后, 其余按名称排序
                Collections.sort(dataList, new PinyinComparator());
                return dataList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dataList;
    }

    /**
     * Orders "@" entries first and "#" entries last. All other entries, including two with the
     * same letter, are ordered by upper-cased country name. Because a letter tag is the first
     * letter of the name, ordering by name also keeps the letter groups together.
     */
    private class PinyinComparator implements Comparator<RegisterCountryModel> {

        @Override
        public int compare(RegisterCountryModel o1, RegisterCountryModel o2) {

            boolean sameLetter = o1.sortLetters.equals(o2.sortLetters);
            // Both special cases apply only when the letters differ. Two "@" or two "#" entries
            // fall through to the name comparison. Example: "@" vs "B" gives -1, and "B" vs "#"
            // also gives -1.
            if (!sameLetter && (o1.sortLetters.equals("@") || o2.sortLetters.equals("#"))) {
                return -1;
            } else if (!sameLetter && (o1.sortLetters.equals("#") || o2.sortLetters.equals("@"))) {
                return 1;
            } else {

                // Null or empty names are treated as "", so they sort before any non-empty name in
                // the same group.
                String str1 = o1.countryName;
                if (TextUtils.isEmpty(str1)) {
                    str1 = "";
                }

                String str2 = o2.countryName;
                if (TextUtils.isEmpty(str2)) {
                    str2 = "";
                }

                str1 = str1.toUpperCase();
                str2 = str2.toUpperCase();

                // Case-insensitive through toUpperCase: "china" vs "CHINA" gives 0, and "BRAZIL"
                // vs "CHINA" gives a negative value.
                return str1.equals(str2) ? 0 : str1.compareTo(str2);
            }
        }

    }
}

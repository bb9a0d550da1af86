// Stand-in for the community UI library, which no registry serves: the common part of its message screens: a list filled from one request.
package com.umeng.common.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ResFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the list when the view is made and shows one line of text a row; an empty
 * list shows "nothing yet".
 */
abstract class MessageListFragment<T extends Response> extends Fragment {

    private ArrayAdapter<String> mAdapter;

    /** Path of the request under the community server. */
    protected abstract String path();

    protected abstract Class<T> responseClass();

    /** The lines that the answer shows. */
    protected abstract List<String> rows(T response);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText(ResFinder.getString("umeng_comm_no_content"));
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        list.setAdapter(mAdapter);
        load();
        return root;
    }

    private void load() {
        Request<T> request = new Request<T>(path(), new Listeners.SimpleFetchListener<T>() {
            @Override
            public void onComplete(T response) {
                if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0) {
                    mAdapter.clear();
                    mAdapter.addAll(rows(response));
                }
            }
        });
        request.addBodyParams("start", 0);
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(responseClass());
    }

    /** "name: text", or the text alone when there is no name. */
    static String line(String name, String text) {
        return name == null || name.length() == 0 ? String.valueOf(text) : name + ": " + text;
    }
}

/*
 * First screen of a multi-photo picker: it lists the image folders and passes the selection limits
 * on to a per-folder screen. A caller fills an intent with getIntent. onCreate shows a toast and
 * finishes if external storage is not mounted; otherwise it takes the ImageExplorerModel, builds
 * the title, the list and the adapter. Tapping a folder starts ImageFolderDetailsActivity for a
 * result, and an OK result is handed straight back to this screen's caller before it finishes.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.UIHelper;

public class ImageExplorerActivity extends BaseActivity {
    private static final int IMAGE_PICKER = 1;

    private static final String EXTRA_HAVE_SELECT_COUNT = "extra_have_select_count";
    private static final String EXTRA_MAX_SELECT_COUNT = "extra_max_select_count";
    private static final String EXTRA_MAX_FILE_SIZE = "extra_max_file_size";

    private ImageExplorerModel mModel;
    private ListView mList;
    ImageExplorerAdapter mAdapter;

    private int mHaveSelect;
    private int mMaxSelect;
    private long mMaxSize;

    /**
     * Fills the caller's intent in place and returns that same object, with ImageExplorerActivity
     * as its target class.
     */
    public static Intent getIntent(Intent intent, int haveSelect, int maxSelect, long maxSize){
        intent.setClass(WorkAppContext.getApplication(), ImageExplorerActivity.class);
        intent.putExtra(EXTRA_HAVE_SELECT_COUNT, haveSelect);
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelect);
        intent.putExtra(EXTRA_MAX_FILE_SIZE, maxSize);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this branch finishes early, mModel and mList stay null, which is why onDestroy
        // checks both.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            UIHelper.showToastAsCenterForLong(
                    getApplicationContext(),
                    getString(R.string.photo_insert_sdcard));
            finish();
        } else {
            setContentView(R.layout.image_explorer);
            mModel = ImageExplorerModel.getStrongInstance(getApplicationContext());

            initTitle();
            initViews();
            // initViews must run before initData, because initData attaches the adapter to mList.
            initData(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        if(mList != null){
            mList.setAdapter(null);
            mAdapter = null;
        }

        if(mModel != null){
            mModel.release();
            mModel = null;
        }
        super.onDestroy();
    }

    private void initTitle(){
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.photo_album));

        View rightBtn = findViewById(R.id.title_rightbtn);
        rightBtn.setVisibility(View.INVISIBLE);
        View back = findViewById(R.id.title_leftbtn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_leftbtn){
            finish();
        }
        // The base class still gets every click, including the back click after finish has been
        // called.
        super.onClick(v);
    }

    private void initViews(){
        mList = (ListView) findViewById(R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageExplorerModel.FolderItem item = (ImageExplorerModel.FolderItem)mAdapter.getItem(position);
                // Passes this activity's own intent to the static helper, which sets a new target
                // class on that same object. The extras this screen received travel on together
                // with the folder id, name and limits.
                startActivityForResult(ImageFolderDetailsActivity.getIntent(getIntent(), item.id, item.name,
                        mHaveSelect, mMaxSelect, mMaxSize), IMAGE_PICKER);
            }
        });
    }

    private void initData(Intent intent){
        // Defaults: one photo at most, none already selected, and 1024*1024*20 = 20,971,520 bytes
        // as the file size limit.
        mMaxSelect = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 1);
        mHaveSelect = intent.getIntExtra(EXTRA_HAVE_SELECT_COUNT, 0);
        mMaxSize = intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 1024*1024*20);

        mAdapter = new ImageExplorerAdapter(getApplicationContext(), mModel);
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result leaves this screen open, so the user can open another
        // folder.
        if(requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK){
            setResult(resultCode, data);
            finish();
        }
    }
}

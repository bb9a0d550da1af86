/*
 * Lets the user pick one PDF from the files stored on the device and returns that choice to the
 * caller. The list is built from the "liveFileList" store, which maps encrypted file ids to local
 * file paths. If the launching intent names a file in "attchUrl", that entry is preselected, or it
 * is downloaded, saved and added to the top of the list. The ensure button returns the "what" code
 * plus the selected file's id and name. Each row's delete icon removes the entry from the store,
 * the disk and the list. models is the single list shared by the loader, the click handlers and
 * PDFAdapter.
 */
package com.ali.crm.base.plugin.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.SecretInfoGetter;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.FileUploadDownloadUtil;
import com.ali.crm.base.util.FileUtils;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

public class SelectPDFActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = SelectPDFActivity.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private PDFAdapter adapter;
    /**
     * Every PDFAdapter row reads this list, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<PDFModel> models = new ArrayList<PDFModel>();
    /**
     * Read from the "attchUrl" extra; when it is blank, no sync or download happens.
     */
    private String fileId;
    private String fileName;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pdf);
        initView();
        initData();
    }

    private void initView() {
        TextView backBtn = (TextView) findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new BackButtonOnClickListener(this));
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.live_pdf_list));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.pdf_list);
        adapter = new PDFAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.ensure).setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // initData only appends, so the list must be cleared first or every refresh would
        // duplicate all entries.
        models.clear();
        initData();
    }

    /**
     * Runs on create and on every pull-to-refresh. Each store entry becomes one unselected model;
     * the key is decrypted back to the file id and the value is taken as the local path.
     */
    private void initData() {
        fileId = getIntent().getStringExtra("attchUrl");
        fileName = getIntent().getStringExtra("fileName");

        Map<String, ?> map = LocalAccessor.getInstance("liveFileList").getAll();
        if (map != null) {
            Iterator<? extends Map.Entry<String, ?>> userIterator = map.entrySet().iterator();
            while (userIterator.hasNext()) {
                Map.Entry<String, ?> user = userIterator.next();
                Logger.d(TAG, "getKey:" + user.getKey() + " getValue:" + user.getValue());
                String decryptFileId = Global.getDynamicDataEncryptComp()
                    .dynamicDecrypt(user.getKey());
                models.add(new PDFModel(decryptFileId, user.getValue().toString(), false));
            }
        }
        if (StringUtil.isNotBlank(fileId)) {
            syncFile();
        }
        // Counted right after syncFile returns; a download it started adds its entry later in
        // onResponse, so that entry is not part of this count.
        if (models.size() == 0) {
            UIHelper.showToastAsCenter(this, getString(R.string.live_pdf_empty));
        }
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Marks the first model whose id equals fileId as selected; when none matches, the file is
     * downloaded instead.
     */
    private void syncFile() {
        // 判断本地文件是否有选中文件
        boolean hasLocal = false;
        for (PDFModel model : models) {
            if (StringUtil.equals(model.getFileId(), fileId)) {
                model.setSelected(true);
                hasLocal = true;
                break;
            }
        }
        if (!hasLocal) {
            // 本地没有，则下载文件
            final String desFilePath = StorageUtils.getFileDir(WorkAppContext.getApplication(), "pdf");
            progressDialog = UIHelper.showProDialog(this, "", getString(R.string.dlg_msg_wait), null);
            // The request URL is the string from SecretInfoGetter.get(22) followed by fileId, and
            // FileCallBack writes the result into the "pdf" directory under fileName.
            FileUploadDownloadUtil.downloadFile(SecretInfoGetter.get(22) + fileId, new FileCallBack(desFilePath, fileName) {
                @Override
                public void inProgress(float progress, long total) {
                    Logger.d(TAG, "progress: " + progress + " total: " + total);
                }

                @Override
                public void onError(Call call, Exception e) {
                    Logger.e(TAG, "onError: " + e.getMessage());
                    UIHelper.showToastAsCenter(SelectPDFActivity.this, getString(R.string.live_download_fail));
                    UIHelper.closeProgress(progressDialog);
                }

                @Override
                public void onResponse(File file) {
                    Logger.d(TAG, "onResponse: " + file.getAbsolutePath());
                    String encryptFileId = Global.getDynamicDataEncryptComp()
                        .dynamicEncrypt(fileId);
                    // Saving the encrypted id with the path means the next initData finds the file
                    // locally and skips the download.
                    LocalAccessor.getInstance("liveFileList").saveString(encryptFileId, file.getAbsolutePath());
                    // Put at index 0 as the selected row. Entries loaded by initData start
                    // unselected, so this becomes the single selection unless the user tapped a
                    // row during the download.
                    models.add(0, new PDFModel(fileId, file.getAbsolutePath(), true));
                    adapter.notifyDataSetChanged();
                    UIHelper.closeProgress(progressDialog);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps at most one row selected. The tapped row toggles and every other row is cleared.
        // With three rows and row 1 already selected, tapping row 1 leaves all three unselected.
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setSelected(i == position ? !models.get(i).isSelected() : false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ensure) {
            Intent intent = new Intent();
            intent.putExtra("what", getIntent().getIntExtra("what", 0));
            // Only the first selected model is returned. With none selected, RESULT_OK is still
            // set but carries only "what".
            for (PDFModel model : models) {
                if (model.isSelected()) {
                    intent.putExtra("attchUrl", model.getFileId());
                    // The returned name is derived from the stored path, not from the original
                    // fileName extra.
                    intent.putExtra("fileName", FileUtils.getFileName(model.getFilePath()));
                    break;
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onClick(v);
    }

    class PDFAdapter extends BaseAdapter {
        private Context context;

        public PDFAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since models have no numeric id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: child views are looked up once per inflated row and
            // cached in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.select_pdf_item, parent, false);
                viewHolder.select = (ImageView) convertView.findViewById(R.id.select);
                viewHolder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final PDFModel model = models.get(position);
            viewHolder.select.setImageResource(model.isSelected() ? R.drawable.radiobutton_selected : R.drawable.radiobutton_unselected);
            viewHolder.file_name.setText(FileUtils.getFileName(model.getFilePath()));
            // Recycled rows get a fresh listener on every bind, so the delete always targets the
            // model now shown in that row.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(model);
                }
            });
            return convertView;
        }

        private void showDialog(final PDFModel model) {
            DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The store key is rebuilt by encrypting the file id again, in the same way
                    // onResponse built it when saving.
                    String encryptFileId = Global.getDynamicDataEncryptComp()
                        .dynamicEncrypt(model.getFileId());
                    LocalAccessor.getInstance("liveFileList").remove(encryptFileId);
                    File file = new File(model.getFilePath());
                    file.delete();
                    // Removal goes by object identity with the model captured for this row, so a
                    // position shift since binding does no harm.
                    models.remove(model);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener cancellistener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            };

            UIHelper.showDialog(context, -1, null, context.getString(R.string.add_linkman_confirm_delete), context.getString(R.string.ensure), oklistener, null, null, context.getString(R.string.cancel), cancellistener);
        }
    }

    class ViewHolder {
        ImageView select;
        TextView file_name;
        ImageView delete;
    }
}

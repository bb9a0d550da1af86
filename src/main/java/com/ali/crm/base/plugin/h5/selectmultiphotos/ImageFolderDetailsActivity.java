/*
 * Shows the images of one media folder in a grid, lets the user pick up to a limit that also
 * counts picks made elsewhere, and returns the picks as the activity result. The launching intent,
 * built by getIntent, carries folder id, name, counts and size limit; initData rebuilds the
 * adapter from the shared model's query, and onNewIntent repeats that. Compression progress and
 * failures from ImageSelectManager arrive through SelectCallback and are relayed as messages to
 * MyHandler, which updates the views. The model is strongly referenced in onCreate and released in
 * onDestroy.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.FileHelper;
import com.ali.crm.base.util.UIHelper;

import java.lang.ref.WeakReference;

public class ImageFolderDetailsActivity extends BaseActivity implements ImageSelectManager.SelectCallback {
	private static final int MSG_HIDE_PROGRESS = 2;

	private static final int MSG_UPDATE_SIZE = 3;

	private static final int MSG_SHOW_PROGRESS = 1;

	private static final int MSG_FAIL_SELECT = 4;

	private static final String EXTRA_FOLDER_ID = "extra_folder_id";
	private static final String EXTRA_FOLDER_NAME = "extra_folder_name";
	private static final String EXTRA_MAX_SELECT_COUNT = "extra_max_select_count";
	private static final String EXTRA_HAVE_SELECT_COUNT = "extra_have_select_count";
	private static final String EXTRA_MAX_FILE_SIZE = "extra_max_file_size";

	/**
	 * Fills the caller's intent in place and returns it; haveSelect is the count already picked
	 * elsewhere and maxSize is handed on to ImageSelectManager.
	 */
	public static Intent getIntent(Intent intent, String folderId, String folderName, 
			int haveSelect, int maxSelect, long maxSize) {
		intent.setClass(WorkAppContext.getApplication(), ImageFolderDetailsActivity.class);
		intent.putExtra(EXTRA_FOLDER_ID, folderId);
		intent.putExtra(EXTRA_FOLDER_NAME, folderName);
		intent.putExtra(EXTRA_HAVE_SELECT_COUNT, haveSelect);
		intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelect);
		intent.putExtra(EXTRA_MAX_FILE_SIZE, maxSize);
		return intent;
	}

	ImageFolderDetailsAdapter mAdapter;

	private ImageExplorerModel mModel;

	private TextView mTitle;

	private GridView mGridView;

	private Button mOriginBtn;
	private TextView mSizeTextView;
	private TextView mSendBtn;

	private ProgressBar mProgress;

	private Button mCompressBtn;

	private MyHandler mHandler;

	private int mMaxSelect;
	private int mHaveSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_folder);
		// This strong reference is paired with release() in onDestroy.
		mModel = ImageExplorerModel.getStrongInstance(getApplicationContext());
		initTitle();
		initViews();
		initData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		initData(intent);
	}

	@Override
	protected void onDestroy() {
		// Pending messages go first so MyHandler cannot act on views while the adapter is being
		// cleared.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mGridView.setAdapter(null);
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mModel.release();
		mModel = null;
		super.onDestroy();
	}

	private void initTitle() {
		mTitle = (TextView) findViewById(R.id.title);

		mSendBtn = (TextView) findViewById(R.id.title_rightbtn);
		mSendBtn.setText(getString(R.string.complete));
		mSendBtn.setVisibility(View.INVISIBLE);
		mSendBtn.setOnClickListener(this);

		findViewById(R.id.title_leftbtn).setOnClickListener(this);
	}

	/**
	 * Compress and origin share setCompress, which gets true only for the compress button.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_leftbtn) {
			finish();
		} else if (id == R.id.title_rightbtn) {
			sendSelectResult();
		} else if (id == R.id.btn_compress || id == R.id.btn_origin) {
			setCompress(id == R.id.btn_compress);
		}
		super.onClick(v);
	}

	private void initViews() {
		mGridView = (GridView) findViewById(R.id.grid_view);
		mOriginBtn = (Button) findViewById(R.id.btn_origin);
		mCompressBtn = (Button) findViewById(R.id.btn_compress);
		mSizeTextView = (TextView) findViewById(R.id.tv_size);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mOriginBtn.setOnClickListener(this);
		mCompressBtn.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				(ImageFolderDetailsActivity.this).onImageItemClick(position);
			}
		});
	}
	
	/**
	 * Error marks are cleared before switching modes.
	 */
	void setCompress(boolean checked) {
		mAdapter.clearErrorItems();
		mAdapter.setImageCompress(checked);
		setCompressBtnState(checked);
	}

	/**
	 * The button of the active mode is disabled, so the pair acts as a toggle.
	 */
	private void setCompressBtnState(boolean checked) {
		mCompressBtn.setEnabled(!checked);
		mOriginBtn.setEnabled(checked);
	}

	/**
	 * While compressing, the mode buttons and send are blocked.
	 */
	private void setBtnClickable(boolean clickable) {
		mCompressBtn.setClickable(clickable);
		mOriginBtn.setClickable(clickable);
		mSendBtn.setClickable(clickable);
	}

	/**
	 * A missing folder id closes the activity. Defaults: at most 1 pick, none made earlier, and 20
	 * * 1024 * 1024 = 20971520 as size limit. The folder query runs on the calling thread.
	 */
	private void initData(Intent intent) {
		String folderId = intent.getStringExtra(EXTRA_FOLDER_ID);
		if (folderId == null) {
			finish();
			return;
		}
		String folderName = intent.getStringExtra(EXTRA_FOLDER_NAME);
		mTitle.setText(folderName);
		mMaxSelect = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 1);
		mHaveSelect = intent.getIntExtra(EXTRA_HAVE_SELECT_COUNT, 0);
		mMaxSize = intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 20 * 1024 * 1024);
		mAdapter = new ImageFolderDetailsAdapter(getApplicationContext(), 
				mModel,
				mModel.getImagesByFolderId(folderId), new ImageSelectManager(mModel, this, mMaxSize));
		mGridView.setAdapter(mAdapter);
		mHandler = new MyHandler(this);
	}

	/**
	 * Does nothing without a selection; otherwise returns the launching intent with the picks
	 * under "extra_attachment".
	 */
	void sendSelectResult() {
		if (mAdapter.getSelecedtItemCount() > 0) {
			Intent intent = getIntent();
			intent.putParcelableArrayListExtra("extra_attachment", mAdapter.getSelectedItems());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private long mMaxSize;

	@Override
	public void onPreCompress() {
		// Sent as a message so that view changes run in MyHandler rather than in the callback.
		mHandler.obtainMessage(MSG_SHOW_PROGRESS).sendToTarget();
	}

	@Override
	public void onPostCompress() {
		mHandler.obtainMessage(MSG_HIDE_PROGRESS).sendToTarget();
		
	}


	@Override
	public void onSuccessed(long originSizeSum) {
	}
	
	@Override
	public void onFailed(int result) {
		// The error code travels in arg1 for showFailedToast.
		mHandler.obtainMessage(MSG_FAIL_SELECT, result, 0).sendToTarget();
	}

	void showProgress() {
		setBtnClickable(false);
		mSizeTextView.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	void hideProgress() {
		setBtnClickable(true);
		mSizeTextView.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	void updateSize(long sizeSum) {
		// Zero clears the label; other sums are formatted by FileHelper.
		if (sizeSum == 0) {
			mSizeTextView.setText("");
		} else {
			String text = FileHelper.getLengthFloatString(sizeSum);
			mSizeTextView.setText(text);
		}
	}

	// result is the error code reported by ImageSelectManager
	void showFailedToast(int result) {
		// Unknown codes are ignored. Code 3 also refreshes the send button and switches back to
		// original mode; code 5 switches the buttons to compress mode; both redraw the grid.
		if (result == 1) {
			showToast(getString(R.string.photo_too_large_compress));
		} else if (result == 2) {
			showToast(getString(R.string.photo_too_large_select_other));
		} else if (result == 3) {
			showToast(getString(R.string.photo_compress_failure));
			updateSendBtn();
			setCompressBtnState(false);
			mAdapter.notifyDataSetChanged();
		} else if (result == 4) {
			showToast(getString(R.string.photo_format_not_support));
		} else if (result == 5) {
			showToast(getString(R.string.photo_contain_too_large));
			setCompressBtnState(true);
			mAdapter.notifyDataSetChanged();
		}
	}

	void onImageItemClick(int position) {
		// Only new picks are limited: with 2 picked elsewhere, a limit of 9 and 7 picked here, 2 +
		// 7 >= 9 refuses another, yet tapping a picked image still deselects it.
		if (!mAdapter.isItemSelected(position) 
				&& mHaveSelect + mAdapter.getSelecedtItemCount() >= mMaxSelect) {
			showToast(getString(R.string.photo_most_prefix) + mMaxSelect 
					+ getString(R.string.photo_most_suffix));
			return;
		}
		// On a successful toggle, error marks are cleared and the send button follows the new
		// count.
		if (mAdapter.toggleSelect(position)) {
			mAdapter.clearErrorItems();
			updateSendBtn();
		}
	}

	private void updateSendBtn() {
		if (mAdapter.getSelecedtItemCount() > 0) {
			mSendBtn.setVisibility(View.VISIBLE);
		} else {
			mSendBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void showToast(String text) {
		UIHelper.showToastAsCenter(getApplicationContext(), text);
	}

	private void showToast(int res) {
		UIHelper.showToastAsCenter(getApplicationContext(), res);
	}

	/**
	 * Built in initData on the main thread, so it handles messages there; the weak reference keeps
	 * queued messages from holding a finished activity.
	 */
	static class MyHandler extends Handler {

		final WeakReference<ImageFolderDetailsActivity> mRefs;

		MyHandler(ImageFolderDetailsActivity activity) {
			mRefs = new WeakReference<ImageFolderDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the activity is destroyed or collected are dropped.
			ImageFolderDetailsActivity act = mRefs.get();
			if (act != null && act.mAdapter != null) {
				switch (msg.what) {
				case MSG_SHOW_PROGRESS:
						act.showProgress();
					break;
				case MSG_HIDE_PROGRESS :
						act.hideProgress();
					break;
				case MSG_UPDATE_SIZE:
						// MSG_UPDATE_SIZE must carry a Long in obj.
						act.updateSize((Long) msg.obj);
					break;
				case MSG_FAIL_SELECT:
					act.showFailedToast(msg.arg1);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		}
	}
}

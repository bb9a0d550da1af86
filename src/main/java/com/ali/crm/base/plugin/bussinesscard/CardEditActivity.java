/*
 * Shows a scanned business card image beside an editable list of the recognized fields, then saves
 * or forwards the edited result. The card face arrives in the launching intent; its stored JSON
 * "result" object is split into a contact list and a company list that back the adapter. Adapter
 * callbacks edit, relabel, add and remove items in those lists, and every button first calls
 * parseToResultJson, which rebuilds resultJson from the lists and puts it back into responseJson.
 * Save writes contacts, a new local card and the face with the edited JSON off the main thread,
 * while the search buttons start other screens with the same data.
 */
package com.ali.crm.base.plugin.bussinesscard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.model.CardInfoItem;
import com.ali.crm.base.plugin.search.SearchInlibActivity;
import com.ali.crm.base.plugin.search.SearchMainActivity;
import com.ali.crm.base.util.BizLineHelper;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.dao.CardDao;
import com.alibaba.icbu.ocr.sdk.dao.CardFaceDao;
import com.alibaba.icbu.ocr.sdk.listener.BackButtonOnClickListener;
import com.alibaba.icbu.ocr.sdk.model.Card;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.utils.ContactHelper;
import com.alibaba.icbu.ocr.sdk.utils.Logger;
import com.alibaba.icbu.ocr.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.log.LogManager;

public class CardEditActivity extends BaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, CardInfoAdapter.OnRecyclerViewListener {
	private static final String TAG = CardEditActivity.class.getSimpleName();
	private View ll_main;
	private ImageView iv_scan_image;
	private RecyclerView rv_result;
	private PhotoViewAttacher mAttacher;
	/**
	 * Card face from the intent: its compressed image is displayed, its old JSON is parsed into
	 * the lists, and save stores it linked to a new card with the edited JSON.
	 */
	private CardFace face;
	/**
	 * Index 0 starts as the "names" item created in initData and the long-press handler never
	 * deletes it; the parse step rejects a blank value there.
	 */
	private List<CardInfoItem<String, String>> contactInfoList;
	/**
	 * Company rows come after the contact rows in the adapter, so its index is the adapter
	 * position minus the contact count minus one.
	 */
	private List<CardInfoItem<String, String>> companyInfoList;
	LinearLayoutManager mLinearLayoutManager;
	CardInfoAdapter mAdapter;

	private Intent resultIntent;
	/**
	 * Whole parsed response, or an empty object if parsing failed; parseToResultJson replaces its
	 * "result" entry and save stores it as the modified JSON.
	 */
	private JSONObject responseJson;
	private JSONObject resultJson;
	/**
	 * The "rotation" entry is kept apart from the editable items and re-attached when resultJson
	 * is rebuilt.
	 */
	private JSONObject rotationJson;

	private ProgressDialog progressDialog;
	/**
	 * True once any company item is keyed "remark"; while true, the key popup offers "remark" only
	 * from the remark row itself, keeping it to one item.
	 */
	private boolean existRemarkItem = false;
	/**
	 * Set when the key popup was opened from the remark row, so relabeling that row to another key
	 * clears existRemarkItem.
	 */
	private boolean clickedRemarkItem = false;
	private PopupWindow popupWindow;
	public static final int PERMISSION_REQUEST_CODE_CONTACTS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_edit);
		// initView must come first: it reads the face from the intent and finds the image view
		// that initData fills.
		initView();
		initData();
		// The adapter is built after initData because the two lists are created there.
		mAdapter = new CardInfoAdapter(this, contactInfoList, companyInfoList);
		mAdapter.setOnRecyclerViewListener(this);
		rv_result.setAdapter(mAdapter);
	}

	private void initView() {
		resultIntent = getIntent();
		face = resultIntent.getParcelableExtra("face");
		// 设置标题
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(R.string.card_info);
		// 返回按钮
		View back = findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new BackButtonOnClickListener(CardEditActivity.this));

		ll_main = findViewById(R.id.ll_main);
		// Lets onGlobalLayout resize the image whenever the layout changes, such as when the soft
		// keyboard opens.
		ll_main.getViewTreeObserver().addOnGlobalLayoutListener(this);
		iv_scan_image = (ImageView) findViewById(R.id.scan_image);
		rv_result = (RecyclerView) findViewById(R.id.rv_card_info);

		mLinearLayoutManager = new LinearLayoutManager(this);
		rv_result.setLayoutManager(mLinearLayoutManager);

		// The conflict-search and add-linkman buttons are shown and wired only for users on one of
		// these two business lines.
		if(BizLineHelper.checkHasBizLineCurrentUser("CGS") ||
				BizLineHelper.checkHasBizLineCurrentUser("CSP")) {
			final View card_conflict_search = findViewById(R.id.card_conflict_search);
			card_conflict_search.setVisibility(View.VISIBLE);
			card_conflict_search.setOnClickListener(this);
			final View card_add_linkman = findViewById(R.id.card_add_linkman);
			card_add_linkman.setVisibility(View.VISIBLE);
			card_add_linkman.setOnClickListener(this);
		}

		findViewById(R.id.card_save).setOnClickListener(this);
	}

	private void initData() {
		// Routes the PhotoView library's logging through OcrLogger.
		LogManager.setLogger(new OcrLogger());
		if (!TextUtils.isEmpty(face.getCompressedPath())) {
			iv_scan_image.setImageBitmap(BitmapFactory.decodeFile(face.getCompressedPath()));
		}
		// Adds pinch-zoom and pan to the scanned image.
		mAttacher = new PhotoViewAttacher(iv_scan_image);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

		contactInfoList = new ArrayList<CardInfoItem<String, String>>();
		companyInfoList = new ArrayList<CardInfoItem<String, String>>();
		// Placeholder with an empty value so index 0 exists even when no name was recognized.
		CardInfoItem<String, String> nameCardInfoItem = new CardInfoItem<String, String>("names", "");
		contactInfoList.add(nameCardInfoItem);

		try {
			// If parsing fails, the catch below substitutes an empty object so later puts and
			// toString calls still have a target.
			responseJson = new JSONObject(face.getOld_json());
			resultJson = responseJson.optJSONObject("result");

			if (null != resultJson) {
				// ascRgType 为 1 时不读取之前的识别结果
				if (resultIntent.getIntExtra("ascRgType", 0) != 1) {
					Iterator<String> keys = resultJson.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// Every key other than rotation is normalized by identifyItemKey, so a key
						// such as "faxes" is loaded as "others".
						if (!"rotation".equals(key)) {
							JSONArray jsArray = resultJson.optJSONArray(key);
							String itemKey = identifyItemKey(key);
							addItemsToInfoList(itemKey, jsArray);
						} else {
							rotationJson = resultJson.optJSONObject(key);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null == responseJson) responseJson = new JSONObject();
		}
	}

	/**
	 * Routes one recognized array into the lists by key; each element's "mText" is the value and
	 * the element itself becomes the item's position data.
	 */
	public void addItemsToInfoList(String key, JSONArray jsArray) {
		if (null == jsArray) {
			return;
		}

		int len = jsArray.length();

		if (len > 0) {
			// All names merge into item 0 joined by commas, with position data from the first:
			// ["Li","Wang"] gives "Li,Wang".
			if ("names".equals(key)) {
				for (int i = 0; i < len; i++) {
					JSONObject jsObject = jsArray.optJSONObject(i);
					if (i == 0) {
						contactInfoList.get(0).setValue(jsObject.optString("mText"));
						contactInfoList.get(0).setPosition(jsObject);
					} else {
						String name = contactInfoList.get(0).getValue();
						contactInfoList.get(0).setValue(name + "," + jsObject.optString("mText"));
					}
				}
			} else if ("workTels".equals(key)) {
				for (int i = 0; i < len; i++) {
					JSONObject jsObject = jsArray.optJSONObject(i);
					String value = jsObject.optString("mText");
					// Spaces are stripped before the mobile test, and numbers that pass are
					// relabeled "mobiles" but stay in the contact list.
					value = value.replaceAll(" ", "");
					CardInfoItem<String, String> cardInfoItem;
					if (ContactHelper.isMobileNumber(value)) {
						cardInfoItem = new CardInfoItem<String, String>("mobiles", value);
					} else {
						cardInfoItem = new CardInfoItem<String, String>("workTels", value);
					}
					cardInfoItem.setPosition(jsObject);
					contactInfoList.add(cardInfoItem);
				}
			} else if ("remark".equals(key)) {
				String value = "";
				CardInfoItem<String, String> cardInfoItem = new CardInfoItem<String, String>(key, value);
				for (int i = 0; i < len; i++) {
					JSONObject jsObject = jsArray.optJSONObject(i);
					if (i == 0) {
						cardInfoItem.setPosition(jsObject);
					}
					value += jsObject.optString("mText");
				}
				cardInfoItem.setValue(value);
				companyInfoList.add(cardInfoItem);
				existRemarkItem = true;
			} else {
				for (int i = 0; i < len; i++) {
					JSONObject jsObject = jsArray.optJSONObject(i);
					String value = jsObject.optString("mText");
					CardInfoItem<String, String> cardInfoItem = new CardInfoItem<String, String>(key, value);
					cardInfoItem.setPosition(jsObject);

					// Emails go to the contact list; companies are inserted at the front of the
					// company list, so loading A then B yields B, A; every other key is appended.
					if ("emails".equals(key)) {
						contactInfoList.add(cardInfoItem);
					} else if ("companys".equals(key)) {
						companyInfoList.add(0, cardInfoItem);
					} else {
						companyInfoList.add(cardInfoItem);
					}
				}
			}
		}
	}

	/**
	 * Whitelist of keys kept as-is; any other key, including "faxes", "qq" or "zips", becomes
	 * "others".
	 */
	public String identifyItemKey(String key) {
		if ("names".equals(key) || "workTels".equals(key) || "mobiles".equals(key) || "telephones".equals(key)
				|| "emails".equals(key) || "companys".equals(key) || "addresses".equals(key) || "titles".equals(key)
				|| "websites".equals(key) || "remark".equals(key)) {
			return key;
		}
		return "others";
	}

	/**
	 * Maps a key to its localized label for the key popup; an unmatched key comes back unchanged.
	 * workTels and telephones share one label, so revertString turns both into workTels.
	 */
	public String replaceString(String key) {
		if ("names".equals(key)) {
			key = getString(R.string.card_name);
		} else if ("workTels".equals(key)) {
			key = getString(R.string.card_tel);
		} else if ("mobiles".equals(key)) {
			key = getString(R.string.card_mobile);
		} else if ("telephones".equals(key)) {
			key = getString(R.string.card_tel);
		} else if ("faxes".equals(key)) {
			key = getString(R.string.card_fax);
		} else if ("addresses".equals(key)) {
			key = getString(R.string.card_address);
		} else if ("emails".equals(key)) {
			key = getString(R.string.card_email);
		} else if ("companys".equals(key)) {
			key = getString(R.string.card_company);
		} else if ("qq".equals(key)) {
			key = getString(R.string.card_QQ);
		} else if ("zips".equals(key)) {
			key = getString(R.string.card_zip);
		} else if ("titles".equals(key)) {
			key = getString(R.string.card_title);
		} else if ("websites".equals(key)) {
			key = getString(R.string.card_website);
		} else if ("remark".equals(key)) {
			key = getString(R.string.card_remark);
		} else if ("others".equals(key)) {
			key = getString(R.string.card_unknown);
		}
		return key;
	}

	/**
	 * Reverses replaceString by substring match in this fixed order, so the first label contained
	 * in the text wins; both the other and unknown labels map to "others", and text with no label
	 * is returned as is.
	 */
	public String revertString(String key) {
		if (key.contains(getString(R.string.card_name))) {
			key = "names";
		} else if (key.contains(getString(R.string.card_tel))) {
			key = "workTels";
		} else if (key.contains(getString(R.string.card_mobile))) {
			key = "mobiles";
		} else if (key.contains(getString(R.string.card_fax))) {
			key = "faxes";
		} else if (key.contains(getString(R.string.card_address))) {
			key = "addresses";
		} else if (key.contains(getString(R.string.card_email))) {
			key = "emails";
		} else if (key.contains(getString(R.string.card_website))) {
			key = "websites";
		} else if (key.contains(getString(R.string.card_company))) {
			key = "companys";
		} else if (key.contains(getString(R.string.card_QQ))) {
			key = "qq";
		} else if (key.contains(getString(R.string.card_zip))) {
			key = "zips";
		} else if (key.contains(getString(R.string.card_title))) {
			key = "titles";
		} else if (key.contains(getString(R.string.card_remark))) {
			key = "remark";
		} else if (key.contains(getString(R.string.card_other))) {
			key = "others";
		} else if (key.contains(getString(R.string.card_unknown))) {
			key = "others";
		}
		return key;
	}

	private void save() {
		// The dialog cannot be cancelled, so the user waits until onPostExecute closes it and
		// finishes the screen.
		progressDialog = UIHelper.showProDialogWithoutCancelable(this, "", "Loading");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// 保存到手机联系人
				ContactHelper.saveToContactsInBatch(CardEditActivity.this, resultJson);

				Card card = new Card();
				// 生成唯一的名片id
				String cardId = UUID.randomUUID().toString();
				// The random UUID is both the card's id and the face's card_id, linking the two
				// rows.
				card.setX_id(cardId);
				card.setTag(0);
				// 保存这张名片卡至本地数据库
				new CardDao(CardEditActivity.this).addCard(card);

				// 关联名片面数据
				face.setCard_id(cardId);
				face.setAdd_date(System.currentTimeMillis());
				face.setModify_date(System.currentTimeMillis());
				// 编辑后的json
				face.setModify_json(responseJson.toString());
				face.setTag(0);
				new CardFaceDao(CardEditActivity.this).addCardFace(face);

				// 未上传名片面计数+1
				LocalAccessor.getInstance(BusinessCardHelper.OCR).saveInt("unUploadedCardFaceCounts", LocalAccessor.getInstance(
						BusinessCardHelper.OCR).getInt("unUploadedCardFaceCounts", 0) + 1);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				UIHelper.closeProgress(progressDialog);
				finish();
			}

		}.execute();
	}

	@Override
	public void onInfoKeyClick(View view, int position) {
		Logger.d(TAG, "onInfoKeyClick(), position: " + position);

		List<String> infoTypeList = new ArrayList<String>();

		// Contact rows offer mobile, work phone and email labels; any other row type gets the
		// company-side labels.
		if (CardInfoAdapter.CONTACT_INFO_ITEM == mAdapter.getItemViewType(position)) { // contactInfo

			infoTypeList.add(replaceString("mobiles"));
			infoTypeList.add(replaceString("workTels"));
			infoTypeList.add(replaceString("emails"));
		} else { // companyInfo
			infoTypeList.add(replaceString("companys"));
			infoTypeList.add(replaceString("titles"));
			infoTypeList.add(replaceString("addresses"));
			infoTypeList.add(replaceString("websites"));

			// "remark" is offered only while no remark item exists, or when the tapped label
			// reverts to remark, which also records clickedRemarkItem.
			if (!existRemarkItem) { // 当前还没有remark项
				infoTypeList.add(replaceString("remark"));
			} else if ("remark" == revertString(((TextView) view).getText().toString())) { // 点击的就是remark项
				clickedRemarkItem = true;
				infoTypeList.add(replaceString("remark"));
			}
		}
		showPopupWindow(view, infoTypeList, position);
	}

	private void showPopupWindow(View view, List<String> infoTypeList, final int position) {

		// Inflated with a null parent; the popup supplies its own size below.
		View contentView = LayoutInflater.from(this).inflate(R.layout.card_popup_view, null);
		ListView lv_infoType = (ListView) contentView.findViewById(R.id.lv_info_type);
		ArrayAdapter<String> simpleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				infoTypeList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setBackgroundResource(R.drawable.work_btn_white_grey);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				textView.setTextSize(14);
				textView.setTextColor(getResources().getColor(R.color.card_seller_light_blue));
				android.view.ViewGroup.LayoutParams params = textView.getLayoutParams();
				params.height = UIHelper.dip2Pixel(48);
				textView.setLayoutParams(params);
				return view;
			}
		};
		lv_infoType.setAdapter(simpleAdapter);
		lv_infoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// 修改数据的key属性
				String key = revertString(((TextView) view.findViewById(android.R.id.text1)).getText().toString());
				if (CardInfoAdapter.CONTACT_INFO_ITEM == mAdapter.getItemViewType(position)) {
					contactInfoList.get(position).setKey(key);
				} else {
					// Same mapping as onTextChanged: with three contact items, adapter position 5
					// is company index 1.
					int infoPosition = position - 1 - ((null == contactInfoList) ? 0 : contactInfoList.size());
					companyInfoList.get(infoPosition).setKey(key);
					if ("remark" == key) {
						existRemarkItem = true;
					} else {
						if (clickedRemarkItem) {
							existRemarkItem = false;
						}
					}
				}
				mAdapter.notifyItemChanged(position);
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// Width is fixed at 100dp and the popup is focusable, so it takes touch and key input
		// while shown.
		popupWindow = new PopupWindow(contentView, UIHelper.dip2Pixel(100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		Drawable c_popupBg = getResources().getDrawable(R.color.white);
		// A background drawable is set but made fully transparent, keeping the popup visually
		// bare.
		c_popupBg.setAlpha(0);
		popupWindow.setBackgroundDrawable(c_popupBg);
		// Measuring with zero specs means unspecified size, giving the list's natural height for
		// the placement test.
		contentView.measure(0, 0);
		int popupHeight = contentView.getMeasuredHeight();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewHeight = view.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// If the popup would run past the screen bottom it is shifted up by the anchor's height
		// plus its own; for a 1920px screen, anchor top at 1700, anchor 100 and popup 300, 2100
		// exceeds 1920 so it opens above.
		if (popupHeight + viewHeight + location[1] > dm.heightPixels) {
			// 向上展示
			popupWindow.showAsDropDown(view, 0, -(viewHeight + popupHeight));
		} else {
			// 向下展示
			popupWindow.showAsDropDown(view);
		}
	}

	@Override
	public void onAddItemClick(int position) {
		Logger.d(TAG, "onAddItemClick(), position: " + position);

		// The add-contact row appends an empty mobile item and the add-company row an empty
		// company item; a full refresh is used because later rows shift.
		if (mAdapter.getItemViewType(position) == CardInfoAdapter.ADD_CONTACT_ITEM) {
			UTUtil.commit("richscan_addcontactinformation");
			CardInfoItem<String, String> cardInfoItem = new CardInfoItem<String, String>("mobiles", "");
			contactInfoList.add(cardInfoItem);
			mAdapter.notifyDataSetChanged();
		} else if (CardInfoAdapter.ADD_COMPANY_ITEM == mAdapter.getItemViewType(position)) {
			UTUtil.commit("richscan_addmorninformation");
			CardInfoItem<String, String> cardInfoItem = new CardInfoItem<String, String>("companys", "");
			companyInfoList.add(cardInfoItem);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onInfoItemLongClick(final int position) {
		Logger.d(TAG, "onInfoItemLongClick(), position: " + position);

		// Position 0 is the name row and cannot be deleted; other rows ask for confirmation first.
		if (0 != position) {
			DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (CardInfoAdapter.CONTACT_INFO_ITEM == mAdapter.getItemViewType(position)) {
						int infoPosition = position;
						contactInfoList.remove(infoPosition);
						mAdapter.notifyItemRemoved(position);
						mAdapter.notifyItemRangeChanged(position,
								mLinearLayoutManager.findLastVisibleItemPosition() - (position - 1));
					} else if (CardInfoAdapter.COMPANY_INFO_ITEM == mAdapter.getItemViewType(position)) {
						// Removing the remark item clears the flag so "remark" is offered again in
						// the key popup.
						int infoPosition = position - contactInfoList.size() - 1;
						if ("remark".equals(companyInfoList.get(infoPosition).getKey())) {
							existRemarkItem = false;
						}
						companyInfoList.remove(infoPosition);
						mAdapter.notifyItemRemoved(position);
						mAdapter.notifyItemRangeChanged(position,
								mLinearLayoutManager.findLastVisibleItemPosition() - (position - 1));
					}
				}
			};
			UIHelper.showDialog(CardEditActivity.this, -1, getString(R.string.dialog_prompt),
					getString(R.string.delete_info_item), getString(R.string.store_sure), sureListener, null, null,
					getString(R.string.cancel), null);
		}
		// Always returns false, whether or not a dialog was shown.
		return false;
	}

	@Override
	public void onTextChanged(int position, String text) {
		Logger.d(TAG, "onTextChanged()," + "position: " + position + "," + "text: " + text);

		if (CardInfoAdapter.CONTACT_INFO_ITEM == mAdapter.getItemViewType(position)) {
			int infoPosition = position;
			contactInfoList.get(infoPosition).setValue(text);
		} else {
			// The minus one accounts for the adapter row between the contact and company items.
			int infoPosition = position - 1;
			if (null != contactInfoList) {
				infoPosition -= contactInfoList.size();
			}
			companyInfoList.get(infoPosition).setValue(text);
		}
	}

	@Override
	public void onClick(View v) {
		// Every button first rebuilds the JSON; a blank name shows a toast and cancels the action.
		if (parseToResultJson()) {
			if (v.getId() == R.id.card_conflict_search) {// 搜索冲突
				UTUtil.commit("richscan_addcustomer");
				final Intent intent = new Intent(this, SearchMainActivity.class);
				intent.putExtra("isFromCard", "y");
				// Passes the rebuilt result JSON through Uri.encode as an intent extra, with the
				// first company name as the search keywords.
				intent.putExtra("contactInfo", Uri.encode(resultJson.toString(), "UTF-8"));
				intent.putExtra("keyWords", getCompanyName());
				startActivity(intent);

			} else if (v.getId() == R.id.card_add_linkman) {// 添加联系人
				UTUtil.commit("richscan_addcontactinformation");
				final Intent intent = new Intent(this, SearchInlibActivity.class);
				intent.putExtra("isFromCard", "y");
				// Passes the items themselves, contacts first then companies, rather than the
				// JSON.
				ArrayList<CardInfoItem<String, String>> allList = new ArrayList<CardInfoItem<String, String>>();
				allList.addAll(contactInfoList);
				allList.addAll(companyInfoList);
				intent.putExtra("contactInfo", allList);
				intent.putExtra("keyWords", getCompanyName());
				startActivity(intent);

			} else if (v.getId() == R.id.card_save) {// 保存到手机通讯录
				UTUtil.commit("richscan_saveaddressbook");
				save();
			}
		}
	}

	/**
	 * Returns the value of the first item keyed "companys", or an empty string if there is none.
	 */
	private String getCompanyName() {
		String name = "";
		for (CardInfoItem<String, String> item : companyInfoList) {
			if ("companys".equals(item.getKey()) && StringUtil.isBlank(name)) {
				name = item.getValue();
				break;
			}
		}
		return name;
	}

	/**
	 * Returns false only for a blank name; JSON errors are printed and it still returns true.
	 */
	private boolean parseToResultJson() {
		int len = 0;
		if (null != contactInfoList) {
			len += contactInfoList.size();
			// 校验第一位名字不能为空
			if (null != contactInfoList && contactInfoList.size() > 0
					&& StringUtil.isBlank(contactInfoList.get(0).getValue())) {
				UIHelper.showToastAsCenter(this, R.string.name_cannot_be_blank);
				return false;
			}
		}
		if (null != companyInfoList) {
			len += companyInfoList.size();
		}
		try {
			if (len > 0) {
				// For the Text OCR type, resultJson is not rebuilt and keeps the previously loaded
				// object.
				if (OcrSDK.getInstance().getOcrConfig().getOcrtype() != OcrConfig.OcrType.Text) {
					resultJson = new JSONObject();
					for (int i = 0; i < len; i++) {
						CardInfoItem<String, String> cardInfoItem;

						// Walks both lists as one index range: below the contact count reads
						// contacts, above it reads company[i minus contact count].
						if (null != contactInfoList && i < contactInfoList.size()) {
							cardInfoItem = contactInfoList.get(i);
						} else {
							cardInfoItem = companyInfoList.get(i - contactInfoList.size());
						}

						// Blank items are skipped; the rest are grouped by key in list order, so
						// two mobile items become "mobiles": [a, b].
						if (!StringUtil.isBlank(cardInfoItem.getValue())) {
							String key = cardInfoItem.getKey();

							JSONArray array = resultJson.optJSONArray(key);
							if (null == array) {
								array = new JSONArray();
							}

							JSONObject jsObject = cardInfoItem.toJsonObject();

							array.put(jsObject);
							resultJson.put(key, array);
						}
					}
					if (null != rotationJson) {
						resultJson.put("rotation", rotationJson);
					}
					responseJson.put("result", resultJson);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onGlobalLayout() {
		// The difference between the root height and this layout's height grows when the soft
		// keyboard takes screen space.
		int heightDiff = ll_main.getRootView().getHeight() - ll_main.getHeight();
		Logger.d(TAG, "ll_main.getRootView().getHeight() = " + ll_main.getRootView().getHeight());
		Logger.d(TAG, "ll_main.getHeight() = " + ll_main.getHeight());
		// With the keyboard up, the image shrinks to 100dp so more of the list stays visible;
		// otherwise it is 200dp.
		ViewGroup.LayoutParams lp = iv_scan_image.getLayoutParams();
		float oldHeight = lp.height;
		if (heightDiff > UIHelper.dip2Pixel(200)) { // 说明出现了输入法控件
			lp.height = UIHelper.dip2Pixel(100);
		} else {
			lp.height = UIHelper.dip2Pixel(200);
		}
		// Layout params are set only on a real change, since setting them causes another layout
		// that calls this listener again.
		if (oldHeight != lp.height) {
			iv_scan_image.setLayoutParams(lp);
		}
	}
}

/*
 * Activity with a form for entering, editing or deleting one contact person of a customer. In
 * onCreate, a serialized linkman in the extras switches the form to edit mode with a delete
 * button; without one it starts empty, possibly pre-filled from a contactInfo list, and offers
 * import from the phone's contacts. Saving validates the fields and copies them into the shared
 * linkman model. It then either hands the model back to the caller or, when a globalId was
 * supplied, sends an add or edit request through RemoteApiClient. Replies arrive on the handler
 * under the request code each call passes, and a successful reply finishes the activity with
 * RESULT_OK.
 */
package com.ali.crm.base.plugin.linkmen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CardInfoItem;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.util.AndroidUtils;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.ContactHelper;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户联系人添加页面
 * 
 */
public class CustomerAddLinkmanActivity extends BaseActivity {

	private Button btnEnsure;

	private TextView btnImport;

	private TextView backButton;

	private EditText etName;

	private EditText etPosition;

	private RadioButton rbMale;

	private RadioButton rbFemale;

	private RadioButton rbTypeImportant;

	private RadioButton rbTypeNormal;

	private EditText etZoneCode;

	private EditText etPhone;

	private EditText etPhoneBranch;

	private EditText etMobile;

	private EditText etEmail;

	private EditText etDD;

	private EditText etWeixin;

	private ProgressDialog progressDialog;

	private Intent resultIntent;

	private RemoteApiClient remoteApiClient;

	/**
	 * Customer id taken from the extras; null means the form only returns the linkman to the
	 * caller and makes no remote call.
	 */
	private String globalId;

	/**
	 * Model that the form is filled from and written back into; setControlValue replaces null with
	 * an empty model, so saving always has a target.
	 */
	private LinkmanModel linkman;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The response is only inspected when MessageHelper.process accepts the message;
			// status 806 is handled as success, and any other status shows the server's memo text
			// and keeps the page open.
			if (MessageHelper.process(msg, CustomerAddLinkmanActivity.this)) {
				RemoteApiResponse res = (RemoteApiResponse) msg.obj;

				switch (msg.what) {
				// 2300, 2310 and 2320 are the request codes that addLinkman, updateLinkman and
				// deleteLinkman pass with their calls, so each case answers one of those requests.
				case 2300:
					if (res.status == 806) {
						UIHelper.closeProgress(progressDialog);
						UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.add_linkman_success));
						// resultIntent is the start intent; on these remote paths passToParent
						// never ran, so it carries no linkman extra.
						setResult(RESULT_OK, resultIntent);
						finish();
					} else {
						UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
					}
					break;
				case 2310:
					if (res.status == 806) {
						UIHelper.closeProgress(progressDialog);
						UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.add_linkman_edit_success));
						setResult(RESULT_OK, resultIntent);
						finish();
					} else {
						UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
					}
					break;
				case 2320:
					if (res.status == 806) {
						UIHelper.closeProgress(progressDialog);
						UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.add_linkman_delete_success));
						setResult(RESULT_OK, resultIntent);
						finish();
					} else {
						UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
					}
					break;

				default:
					break;
				}
			}
			// Runs for every message, so the progress dialog also closes on failures and on
			// messages that process rejected.
			UIHelper.closeProgress(progressDialog);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_add_linkman);

		// init controls
		btnEnsure = (Button) findViewById(R.id.btn_ensure);
		backButton = (TextView) findViewById(R.id.back);
		etName = (EditText) findViewById(R.id.et_linkman_name);
		etPosition = (EditText) findViewById(R.id.et_linkman_position);
		rbMale = (RadioButton) findViewById(R.id.rb_linkman_gender_male);
		rbFemale = (RadioButton) findViewById(R.id.rb_linkman_gender_female);
		rbTypeImportant = (RadioButton) findViewById(R.id.rb_linkman_type_important);
		rbTypeNormal = (RadioButton) findViewById(R.id.rb_linkman_type_normal);
		etZoneCode = (EditText) findViewById(R.id.et_linkman_phone_zone_code);
		etPhone = (EditText) findViewById(R.id.et_linkman_phone);
		etPhoneBranch = (EditText) findViewById(R.id.et_linkman_phone_branch);
		etMobile = (EditText) findViewById(R.id.et_linkman_mobile);
		etEmail = (EditText) findViewById(R.id.et_linkman_email);
		etDD = (EditText) findViewById(R.id.et_linkman_dd);
		etWeixin = (EditText) findViewById(R.id.et_linkman_weixin);

		backButton.setOnClickListener(new BackButtonOnClickListener(this));
		btnEnsure.setOnClickListener(this);

		// The result handed back to the caller is the Intent this activity was started with;
		// passToParent adds the entered linkman to it.
		resultIntent = this.getIntent();
		// The start intent must carry extras, since getString is called on the bundle directly.
		Bundle bundle = getIntent().getExtras();
		globalId = bundle.getString("globalId");

		remoteApiClient = new RemoteApiClient(this);
		linkman = (LinkmanModel) bundle.getSerializable("linkman");
		// No linkman passed means add mode: a contactInfo list, when present, seeds the form, and
		// only this mode shows the import button.
		if (linkman == null) {
			ArrayList<CardInfoItem<String, String>> allList = resultIntent.getParcelableArrayListExtra("contactInfo");
			if (allList != null) {
				linkman = translateToLinkman(allList);
			}

			btnImport = (TextView) findViewById(R.id.importBtn);
			btnImport.setVisibility(View.VISIBLE);
			btnImport.setOnClickListener(this);
		} else {
		    ((TextView)findViewById(R.id.pageNav)).setText(getResources().getText(R.string.customer_update_linkman));
			// The delete button is only made visible in edit mode, so deleteLinkman always has a
			// linkman with an id from the caller.
			View deleteBtn = findViewById(R.id.delete_linkman);
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(this);
		}

		setControlValue();
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_ensure) {
			saveOrReturnLinkman();
		} else if (viewId == R.id.importBtn) {
			AndroidUtils.pickContact(this, 1500);
		} else if (viewId == R.id.delete_linkman) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be dismissed by back or outside touch; only the positive button
			// triggers the delete, and the negative one just closes it.
			builder.setMessage(getString(R.string.add_linkman_confirm_delete)).setCancelable(false)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteLinkman();
						}
					});
			AlertDialog alertDialog = builder.create();
			if (!alertDialog.isShowing()) {
				alertDialog.show();
			}
		}
		// Every click is also passed to the base activity after the handling above.
		super.onClick(v);
	}

	/**
	 * Copies the first non-blank value of each known key into a new model, and keys not listed are
	 * ignored; for names "", "A", "B" the blank entry is replaced by "A" and "B" is skipped.
	 */
	private LinkmanModel translateToLinkman(ArrayList<CardInfoItem<String, String>> list) {
		LinkmanModel model = new LinkmanModel();
		for (CardInfoItem<String, String> infoItem : list) {
			if ("names".equals(infoItem.getKey()) && StringUtil.isBlank(model.name)) {
				model.name = infoItem.getValue();
			} else if ("titles".equals(infoItem.getKey()) && StringUtil.isBlank(model.position)) {
				model.position = infoItem.getValue();
			} else if ("workTels".equals(infoItem.getKey()) && StringUtil.isBlank(model.phone)) {
				model.phone = infoItem.getValue();
			} else if ("mobiles".equals(infoItem.getKey()) && StringUtil.isBlank(model.mobile)) {
				model.mobile = infoItem.getValue();
			} else if ("emails".equals(infoItem.getKey()) && StringUtil.isBlank(model.email)) {
				model.email = infoItem.getValue();
			}
		}
		return model;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1500:
			// Cancelled picks or a missing result intent leave the current form untouched.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// The picked URI is decoded and parsed again before its last path segment is used
				// as the contact id for ContactHelper.
				String uriString = Uri.decode(uri.toString());
				Uri pCuri = Uri.parse(uriString);
				String contactId = pCuri.getLastPathSegment();
				// The imported contact replaces the whole model, so anything typed earlier is
				// overwritten when the form is refilled.
				linkman = ContactHelper.getPhoneContacts(contactId, this);
				setControlValue();
			}
			break;
		default:
			break;
		}
	}

	private void setControlValue() {
		if (linkman != null) {
			// Blank phone numbers become an empty string before the ContactHelper calls below
			// split them.
			if (StringUtil.isBlank(linkman.phone)) {
				linkman.phone = "";
			}
			// An exception while filling, such as a null name, stops the remaining fields from
			// being set and is only printed.
			try{
				// The "(KP)" marker is removed from the displayed name; key status is shown by the
				// type radio buttons instead.
				etName.setText(linkman.name.replace("(KP)", ""));
				etPosition.setText(linkman.position);
				if (!TextUtils.isEmpty(linkman.sex)) {
					// Sex is matched against the localized male and female strings; any other
					// value leaves both gender buttons as they are.
					if (linkman.sex.equals(getString(R.string.add_linkman_female))) {
						rbMale.setChecked(false);
						rbFemale.setChecked(true);
					} else if (linkman.sex.equals(getString(R.string.add_linkman_male))) {
						rbMale.setChecked(true);
						rbFemale.setChecked(false);
					}
				}
				if (linkman.isKP) {
					rbTypeImportant.setChecked(true);
					rbTypeNormal.setChecked(false);
				} else {
					rbTypeImportant.setChecked(false);
					rbTypeNormal.setChecked(true);
				}
				// The stored phone is split into zone code, body and branch with the same second
				// argument 1; an empty zone code keeps whatever the field already shows.
				String zoneCode = ContactHelper.getZoneCode(linkman.phone, 1);
				if (!TextUtils.isEmpty(zoneCode)) {
					etZoneCode.setText(zoneCode);
				}
				etMobile.setText(linkman.mobile);
				etEmail.setText(linkman.email);
				etPhone.setText(ContactHelper.getPhoneBody(linkman.phone, 1));
				etPhoneBranch.setText(ContactHelper.getPhoneBranch(linkman.phone, 1));
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} else {
			linkman = new LinkmanModel();
		}
	}

	/**
	 * Checks run in order and the first failing one shows its toast and stops the save; the
	 * telephone fields are optional, but mobile, position, email, gender and type are required.
	 */
	private void saveOrReturnLinkman() {
		// Check input validation
		if (etName.getText().toString().trim().length() == 0) {
			UIHelper.showToastAsCenter(this, R.string.add_linkman_contact_name_required);
			return;
		}
		// a telephone number needs both zone code and number once either is filled in
		if (etZoneCode.getText().toString().trim().length() != 0 || etPhone.getText().toString().trim().length() != 0) {
			if (etZoneCode.getText().toString().trim().length() == 0) {
				UIHelper.showToastAsCenter(this, R.string.add_linkman_telephone_disctrict_num_required);
				return;
			}
			if (etPhone.getText().toString().trim().length() == 0) {
				UIHelper.showToastAsCenter(this, R.string.add_linkman_telephone_required);
				return;
			}
		}
		if (etMobile.getText().toString().trim().length() == 0) {
			UIHelper.showToastAsCenter(this, R.string.add_linkman_cellphone_required);
		} else if (etPosition.getText().toString().trim().length() == 0) {
			UIHelper.showToastAsCenter(this, R.string.add_linkman_position_required);
		} else if (etEmail.getText().toString().trim().length() == 0) {
			UIHelper.showToastAsCenter(this, R.string.add_linkman_email_required);
		} else if (!rbMale.isChecked() && !rbFemale.isChecked()) {
			UIHelper.showToastAsCenter(this, R.string.add_linkman_gender_required);
		} else if (!rbTypeImportant.isChecked() && !rbTypeNormal.isChecked()) {
			UIHelper.showToastAsCenter(this, R.string.add_linkman_type_required);
		} else {
			// input correct
			linkman.dingTalk = etDD.getText().toString();
			linkman.weiXin = etWeixin.getText().toString();
			linkman.name = etName.getText().toString();
			linkman.position = etPosition.getText().toString();
			// Rebuilds the stored phone as zone-body-branch, e.g. "010", "1234567" and an empty
			// branch give "010-1234567-"; with all three empty the result is "--".
			linkman.phone = etZoneCode.getText().toString()+"-"+etPhone.getText().toString()+"-"+etPhoneBranch.getText().toString();
			if (rbMale.isChecked()) {
				linkman.sex = "M";
				linkman.sexStr = getString(R.string.add_linkman_male);
			} else if (rbFemale.isChecked()) {
				linkman.sex = "W";
				linkman.sexStr = getString(R.string.add_linkman_female);
			}
			if (rbTypeImportant.isChecked()) {
				// Type codes sent to the server are "4" for an important contact and "8" for a
				// normal one, and the matching display strings go with them.
				linkman.type = "4";
				linkman.typeStr = getString(R.string.add_linkman_key_linkman);
			} else if (rbTypeNormal.isChecked()) {
				linkman.type = "8";
				linkman.typeStr = getString(R.string.add_linkman_common_linkman);
			}
			linkman.mobile = etMobile.getText().toString();
			linkman.email = etEmail.getText().toString();
			linkman.position = etPosition.getText().toString();

			if (globalId == null) {
				// return the linkman to the calling page
				passToParent();
			} else {
				// An empty id means the model has never been saved on the server, so it is added;
				// otherwise the existing record is edited.
				if (TextUtils.isEmpty(linkman.id)) {
					// add to existing customer
					linkman.customerId = globalId;
					addLinkman();
				} else {
					// edit contact info
					linkman.customerId = globalId;
					updateLinkman();
				}
			}
		}
	}

	private void passToParent() {
		// The caller reads the entered model from the "linkman" extra of the same intent that
		// started this activity.
		resultIntent.putExtra("linkman", linkman);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void addLinkman() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", linkman.email);
		params.put("lmobile", linkman.mobile);
		params.put("lname", linkman.name);
		params.put("lphone", linkman.phone);
		params.put("position", linkman.position);
		params.put("sex", linkman.sex);
		params.put("sex_str", linkman.sexStr);
		params.put("ltype", linkman.type);
		params.put("ltype_str", linkman.typeStr);
		params.put("globalId", linkman.customerId);
		// DingTalk and WeChat values go out as empty strings rather than null; these two fields
		// are only sent on add.
		params.put("dingTalk", TextUtils.isEmpty(linkman.dingTalk) ? "" : linkman.dingTalk);
		params.put("weiXin", TextUtils.isEmpty(linkman.weiXin) ? "" : linkman.weiXin);
		// The progress dialog is shown before the request and closed by the handler once the reply
		// arrives.
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		remoteApiClient.addLinkmen(handler, 2300, params);
	}

	private void updateLinkman() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", linkman.email);
		params.put("lmobile", linkman.mobile);
		params.put("lname", linkman.name);
		params.put("lphone", linkman.phone);
		params.put("position", linkman.position);
		params.put("sex", linkman.sex);
		params.put("sex_str", linkman.sexStr);
		params.put("ltype", linkman.type);
		params.put("ltype_str", linkman.typeStr);
		params.put("globalId", linkman.customerId);
		// Editing also sends the server-side id, while the DingTalk and WeChat fields are not part
		// of this request.
		params.put("id", linkman.id);
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		remoteApiClient.editLinkman(handler, 2310, params);
	}

	private void deleteLinkman() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The customer id comes from the globalId field, and the contact is identified by the id
		// of the linkman passed in for editing.
		params.put("globalId", globalId);
		params.put("contactId", linkman.id);
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		remoteApiClient.deleteLinkman(handler, 2320, params);
	}
}

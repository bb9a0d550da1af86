/*
 * Lets a user rename a contact and add or edit its mobile numbers, sending each change to a remote
 * API and then returning the contact to the caller. onCreate reads the contact, globalId and a
 * from tag from the launching intent, and splits the comma-separated mobile field into the mobiles
 * list that the adapter draws. Dialogs check the input, store it in newLinkManName, newMobile and
 * oldMobile, and start a request tagged 2310 or 3300. The handler reads those same fields when the
 * reply arrives, so they must be set before each request starts.
 */
package com.ali.crm.base.plugin.linkmen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateLinkmanActivity extends BaseActivity {

    private TextView backButton;
    private LinearLayoutForListView mobileListView;
    /**
     * Backs the on-screen list. The adapter reads it live, the handler edits it after a successful
     * reply, and passToParent joins it back into one string.
     */
    private List<String> mobiles;
    private TextView btnAddMobile;
    private TextView tvLinkmanName;

    private Intent resultIntent;

    private RemoteApiClient remoteApiClient;
    private LinkmanModel linkman;

    /**
     * The handler reads newMobile and oldMobile after the reply, not when the dialog closes. An
     * empty oldMobile marks an add, so the handler removes nothing.
     */
    private String newMobile;
    private String oldMobile;
    private String newLinkManName;
    private String globalId;

    /**
     * Chooses the exit path in doBackResult; only the value "care" sends the edited contact back.
     */
    private String from;
    private ProgressDialog progressDialog;

    private static final String CONTACT_TYPE = "mobile";
    private static final String CONTACT_METHOD_ACTION_ADD = "add";
    private static final String CONTACT_METHOD_ACTION_UPDATE = "update";

    /**
     * Set to null in onCreate when the contact's code is empty or the literal text "null", so
     * requests never carry that text.
     */
    private String countryCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkman_edit);

        backButton = (TextView) findViewById(R.id.back);
        mobileListView = (LinearLayoutForListView) findViewById(R.id.mobileListView);
        btnAddMobile = (TextView) findViewById(R.id.btnAddMobile);
        tvLinkmanName = (TextView) findViewById(R.id.tvLinkmanName);

        remoteApiClient = new RemoteApiClient(this);

        resultIntent = getIntent();

        Bundle b = getIntent().getExtras();
        globalId = b.getString("globalId");
        linkman = (LinkmanModel) b.getSerializable("linkman");
        countryCode = linkman.countryCode;
        if(TextUtils.isEmpty(countryCode)||countryCode.equals("null")){
            countryCode=null;
        }
        mobiles = new ArrayList<String>();
        if (linkman.mobile != null) {
            // Empty pieces are dropped, so "123,,456" becomes the two entries "123" and "456".
            String[] mobileArray = linkman.mobile.split(",");
            for (String item : mobileArray) {
                if (item.length() > 0) {
                    mobiles.add(item);
                }
            }
        }

        from = b.getString("from");

        backButton.setOnClickListener(this);
        // Every "(KP)" substring is removed before display, and the stripped name is what
        // passToParent later sends back.
        linkman.name = linkman.name.replace("(KP)", "");
        tvLinkmanName.setText(linkman.name);

        // The row listener uses each clicked row's view id as its index into mobiles.
        mobileListView.setOnclickListener(listViewOnItemClickListener);
        mobileListView.setAdapter(new MobileListAdapter());
        btnAddMobile.setOnClickListener(this);
        // Name editing is enabled only after the adapter is attached, by routing name clicks into
        // this activity's onClick.
        modifyLinkManName();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvLinkmanName) {
            // The new name is saved through the dialog's default positive handler. A blank name
            // only shows a toast and sends no request.
            final EditText etNewName = new EditText(this);
            etNewName.setText(linkman.name);
            AlertDialog.Builder ad = new AlertDialog.Builder(this).setTitle(getString(R.string.linkman_input_new_name))
                    .setView(etNewName).setPositiveButton(getString(R.string.btn_save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            newLinkManName = etNewName.getText().toString();
                            if (StringUtil.isBlank(newLinkManName)) {
                                UIHelper.showToastAsCenterForLong(UpdateLinkmanActivity.this, R.string.linkman_cannot_empty);
                            } else {
                                updateLinkman();
                                dialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null);
            AlertDialog dialog = ad.create();
            dialog.show();
        } else if (viewId == R.id.back) {

            doBackResult();

        } else if (viewId == R.id.btnAddMobile) {
            final EditText etNewMobile = new EditText(this);
            etNewMobile.setText("");
            // Accepts digits and a decimal point but no sign, so letters cannot be typed into the
            // number.
            etNewMobile.setKeyListener(new DigitsKeyListener(false, true));

            AlertDialog.Builder ad = new AlertDialog.Builder(this).setTitle(getString(R.string.linkman_input_new_cellphone))
                    .setIcon(android.R.drawable.ic_dialog_info).setView(etNewMobile)
                    .setPositiveButton(getString(R.string.btn_save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null);
            // The dialog must be shown before getButton returns the positive button. Replacing
            // that button's listener stops the default auto-dismiss, so the dialog stays open
            // while the input is invalid.
            final AlertDialog dialog = ad.create();
            dialog.show();
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    newMobile = etNewMobile.getText().toString();
                    // Rejects blank input or input longer than 15 characters; for example, a
                    // 16-digit entry shows the format error and the dialog stays open.
                    if (StringUtil.isBlank(newMobile) || newMobile.length() > 15) {
                        UIHelper.showToastAsCenterForLong(UpdateLinkmanActivity.this, R.string.cell_phone_format_error);

                    } else {
                        // An empty oldMobile tells the handler this was an add, so it appends
                        // newMobile without removing an existing entry.
                        oldMobile = "";
                        insertMobile();
                        dialog.dismiss();
                    }
                }
            });

        }

        // Runs after the branches above, so the base class sees every click, including back and
        // add.
        super.onClick(v);
    }

    private void modifyLinkManName() {
        tvLinkmanName.setOnClickListener(this);
    }

    /**
     * Sends only the new name and the contact id. linkman.name is changed only when the 2310 reply
     * succeeds, not here.
     */
    private void updateLinkman() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lname", newLinkManName);
        params.put("id", linkman.id);
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        remoteApiClient.editLinkman(handler, 2310, params);
    }

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The response is read only when MessageHelper.process returns true; whatever it
			// returns, the progress dialog is closed at the end.
			if (MessageHelper.process(msg, UpdateLinkmanActivity.this)) {
				RemoteApiResponse res = (RemoteApiResponse) msg.obj;
				switch (msg.what) {
				case 2310:// 修改联系人
					// Only status 806 counts as success and updates the shown name. Any other
					// status shows the server's memo text, and the old name stays.
					if (res.status == 806) {
						UIHelper.showToastAsCenter(getApplicationContext(),
								getString(R.string.add_linkman_edit_success));
						linkman.name = newLinkManName;
						tvLinkmanName.setText(linkman.name);
					} else {
						UIHelper.showToastAsCenter(getApplicationContext(),
								res.memo);
					}
					break;
				case 3300:// 修改手机号
					if (res.status == 908) {
						// 更新联系人手机列表
						if (oldMobile != null
								&& !TextUtils.isEmpty(oldMobile)) {
							// Walks backwards so that removing an entry does not shift entries not
							// yet checked. Every copy equal to oldMobile is removed.
							for (int i = mobiles.size() - 1; i >= 0; i--) {
								if (mobiles.get(i).equals(oldMobile)) {
									mobiles.remove(i);
								}
							}
						}
						// The new number is always added at the end, so an edited number moves to
						// the last row. For example, editing "123" in ["123","456"] to "789" gives
						// ["456","789"].
						mobiles.add(newMobile);
						// The old rows are removed before a fresh adapter is attached, so the list
						// is redrawn from the changed mobiles.
						mobileListView.removeAllViews();
						mobileListView.setAdapter(new MobileListAdapter());
						UIHelper.showToastAsCenter(
								UpdateLinkmanActivity.this.getApplicationContext(),
								getString(R.string.linkman_save_contact_success));
					} else {
						UIHelper.showToastAsCenter(getApplicationContext(),
								res.memo);
					}
					break;
				}
			}

			UIHelper.closeProgress(progressDialog);
		}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is handled by doBackResult, which calls finish itself.
            doBackResult();

        }
        return false;
    }

    private void passToParent() {
        Intent data = new Intent();
        // Writes the current list back into the contact. For example, ["456","789"] becomes
        // "456,789", and an empty list becomes "".
        linkman.mobile = TextUtils.join(",", mobiles);
        data.putExtra("linkman", linkman);
        // Result code 2200 carries the edited contact and is used only when from is "care".
        setResult(2200, data);
        finish();
    }

    private View.OnClickListener backButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            doBackResult();
        }
    };

    private View.OnClickListener listViewOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = v.getId();
            final EditText etNewMobile = new EditText(UpdateLinkmanActivity.this);
            // Prefills the dialog with the number at the row index taken from the clicked view's
            // id.
            etNewMobile.setText(mobiles.get(position));
            etNewMobile.setInputType(InputType.TYPE_CLASS_PHONE);
            etNewMobile.setKeyListener(new DigitsKeyListener(false, true));
            AlertDialog.Builder ad = new AlertDialog.Builder(UpdateLinkmanActivity.this)
                    .setTitle(getString(R.string.linkman_input_new_cellphone))
                    .setView(etNewMobile)
                    .setPositiveButton(getString(R.string.btn_save), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null);
            final AlertDialog dialog = ad.create();
            dialog.show();
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    newMobile = etNewMobile.getText().toString();
                    if (StringUtil.isBlank(newMobile) || newMobile.length() > 15) {
                        UIHelper.showToastAsCenterForLong(UpdateLinkmanActivity.this, R.string.cell_phone_format_error);
                    } else {
                        // Reads the number at that index when Save is tapped, so the handler can
                        // remove the matching entry once the server confirms.
                        oldMobile = mobiles.get(position);
                        updateMobile();
                        dialog.dismiss();
                    }
                }
            });
        }

    };

    private View.OnClickListener addMobileOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private void insertMobile() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // An add sends the cleaned countryCode as both country fields and null as the previous
        // number.
        remoteApiClient.sendUpdateLinkman(handler, 3300, linkman.id, globalId, CONTACT_TYPE, CONTACT_METHOD_ACTION_ADD, countryCode, newMobile, countryCode, null);
    }

    private void updateMobile() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // An update sends the contact's own countryCode field as stored, together with oldMobile
        // as the number being replaced.
        remoteApiClient.sendUpdateLinkman(handler, 3300, linkman.id, globalId, CONTACT_TYPE, CONTACT_METHOD_ACTION_UPDATE, linkman.countryCode, newMobile, linkman.countryCode, oldMobile);
    }
	
    /**
     * Reads the mobiles list live and keeps no copy of its own, so getCount and getView always
     * reflect the list's current contents.
     */
    class MobileListAdapter extends BaseAdapter {

        private class MobileItemView {
            TextView tvMobile;
        }

        public MobileListAdapter() {
        }

        @Override
        public int getCount() {

            return mobiles.size();
        }

        @Override
        public Object getItem(int position) {

            return mobiles.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MobileItemView itemView;
            // A recycled row keeps its holder in its tag, so only new rows are inflated and
            // searched for their text view.
            if (convertView == null) {
                itemView = new MobileItemView();
                convertView = LayoutInflater.from(UpdateLinkmanActivity.this).inflate(R.layout.linkman_edit_item, null);
                itemView.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
                convertView.setTag(itemView);
            } else {
                itemView = (MobileItemView) convertView.getTag();
            }
            itemView.tvMobile.setText(mobiles.get(position));

            return convertView;
        }
    }

    private void doBackResult() {
        // When from is "care", the edited contact is returned through passToParent. Otherwise the
        // launching intent is returned unchanged with RESULT_OK.
        if (from != null && from.equals("care")) {
            passToParent();
        } else {
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}

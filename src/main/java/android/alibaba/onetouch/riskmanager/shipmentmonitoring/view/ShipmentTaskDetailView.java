/*
 * Shows one shipment task's details and turns taps on them into controller calls and phone-dialer
 * launches. The layout is inflated once. render(viewModel) then fills the name, time, address,
 * phone lines, action buttons, status and company lists and the order-time label, and keeps the
 * model for later taps. Taps and long taps go to the controller set by registerObserver, and
 * nothing happens while it is unset. A phone tap builds name/number pairs from the model or from
 * the shown text, keeps only digit-only numbers, offers them in a bottom menu and opens the dialer
 * with the chosen one.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情模块
 * 
 */
public class ShipmentTaskDetailView<T extends ITaskDetailConcat.ITaskDetailController> extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

	public static final String TAG = "ShipmentTaskDetailView";
	public static final String PHONE_SEP = ",";
	public static final String EACH_SEP = " ";
	/**
	 * Guards init so that a repeated call does not inflate the layout a second time into this
	 * view.
	 */
	public boolean inited = false;

	private LayoutInflater mLayoutInflater;

	private TextView mTextViewTaskName;
	private TextView mTextViewTaskNumber;
	private TextView mTextViewTaskTime;
	private TextView mTextViewTaskAddress;
	private TextView mTextViewTaskOwnerPhoneNumber;
	private TextView mTextViewPhonesOther;
	private View mTextViewRejectTask;
	private View mTextViewForwardTask;
	private TextView mTextViewStartTask;
	private TextView mTextViewOrderTime;

	private ViewGroup mLinearLayoutCenterBar;
	private TitleItemDescListView mStatusFlowsList;
	private TitleItemDescListView mCompanyInfosList;

	private LinearLayout mLinearLayoutFooterBar;
	private View mDashline;

	private T mPresent;
	private View mTaskPhonesLine;
	private View mPhoneDash;
	/**
	 * Last model passed to render, null before the first render; onClick reads its contact lists
	 * to decide what the phone menus offer.
	 */
	TaskDetailViewModel viewModel;

	public ShipmentTaskDetailView(Context context) {
		super(context);
		init();
	}

	public ShipmentTaskDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShipmentTaskDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ShipmentTaskDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public TextView getTextViewOrderTime() {
		return mTextViewOrderTime;
	}

	/**
	 * Inflates the layout attached to this view, caches its children and registers this view as
	 * click listener on every tappable child.
	 */
	protected void init() {
		if (!inited) {
			inited = !inited;
			LayoutInflater.from(getContext()).inflate(R.layout.view_shipment_monitoring_task_detail, this, true);
			mTextViewTaskName = (TextView) findViewById(R.id.task_name);
			mTextViewTaskNumber = (TextView) findViewById(R.id.task_number);
			mTextViewTaskTime = (TextView) findViewById(R.id.task_time);
			mTextViewTaskAddress = (TextView) findViewById(R.id.task_address);
			mTextViewTaskOwnerPhoneNumber = (TextView) findViewById(R.id.task_phone_number);
			mTextViewTaskOwnerPhoneNumber.setOnClickListener(this);
			mDashline = findViewById(R.id.dash_line);
			mTextViewPhonesOther = (TextView) findViewById(R.id.task_phones_other);
			mTextViewPhonesOther.setOnClickListener(this);
			mTaskPhonesLine = findViewById(R.id.task_phones_other_line);
			mPhoneDash = findViewById(R.id.phone_dash);
			mPhoneDash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			View addressDash = findViewById(R.id.address_dash);
			addressDash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			// Cast to LinearLayout, so the layout must declare center_bar as a LinearLayout or
			// this throws ClassCastException.
			mLinearLayoutCenterBar = (LinearLayout) findViewById(R.id.center_bar);
			mTextViewRejectTask = findViewById(R.id.reject_task);
			mTextViewRejectTask.setOnClickListener(this);
			mTextViewForwardTask = findViewById(R.id.forward_task);
			mTextViewForwardTask.setOnClickListener(this);

			mStatusFlowsList = (TitleItemDescListView) findViewById(R.id.detail_status_flow_titledlist);
			mCompanyInfosList = (TitleItemDescListView) findViewById(R.id.detail_company_titledlist);

			mLinearLayoutFooterBar = (LinearLayout) findViewById(R.id.footer_bar);
			mTextViewStartTask = (TextView) findViewById(R.id.start_task);
			mTextViewStartTask.setOnClickListener(this);

			mTextViewOrderTime = (TextView) findViewById(R.id.order_time);
			mTextViewOrderTime.setOnClickListener(this);
			// order_time answers both plain and long taps, and both end in actionOrder on the
			// controller.
			mTextViewOrderTime.setLongClickable(true);
			mTextViewOrderTime.setOnLongClickListener(this);
		}
	}

	/**
	 * Only one controller is held, and a later call replaces it; until one is set, taps do nothing
	 * and long taps return false.
	 */
	public void registerObserver(T presentTaskDetail) {
		mPresent = presentTaskDetail;
	}

	/**
	 * The controller is always told first; for the two phone rows the view then also opens its own
	 * number menu.
	 */
	@Override
	public void onClick(View v) {
		if (null != mPresent) {
			int id = v.getId();
			if (id == R.id.reject_task) {
				mPresent.actionReject();
			} else if (id == R.id.forward_task) {
				mPresent.actionForward();
			} else if (id == R.id.order_time) {
				mPresent.actionOrder();
			} else if (id == R.id.start_task) {
				mPresent.actionStart();
			} else if (id == R.id.task_phone_number) {
				mPresent.actionConnect();
				// Prefers the model's contact beans. If there are none, or render has not run, it
				// falls back to parsing the numbers out of the shown phone text.
				if (viewModel != null && viewModel.getContactBeanList() != null && viewModel.getContactBeanList().size() > 0) {
					onCallContacts(viewModel.getContactBeanList());
				} else {
					onCallPhoneAction();
				}
			} else if (id == R.id.task_phones_other) {
				mPresent.actionConnectOthers();
				// The other-phones menu opens only for a non-empty contract list, the same
				// condition under which render shows this row.
				if (viewModel != null && viewModel.getContractList() != null && viewModel.getContractList().size() > 0) {
					onCallPhones(viewModel.getContractList());
				}
			}
		}

	}

	/**
	 * Throws NullPointerException on a null model at the first getter. Fields the model leaves
	 * empty are hidden, except the address, which shows "-".
	 */
	public void render(TaskDetailViewModel viewModel) {
		this.viewModel = viewModel;

		bindTextView(mTextViewTaskName, viewModel.getName());
		bindTextView(mTextViewTaskNumber, viewModel.getSubName());
		bindTextView(mTextViewTaskTime, viewModel.getTime());
		// getTimeColorRes must return a color resource id, since it is resolved through getColor.
		mTextViewTaskTime.setTextColor(this.getResources().getColor(viewModel.getTimeColorRes()));
		mTextViewTaskAddress.setText(TextUtils.isEmpty(viewModel.getAddress()) ? "-" : viewModel.getAddress());
		// The phone getter list is used when non-empty; contact beans are used only when it is
		// null or empty.
		SpannableStringBuilder phoneBuilder = new SpannableStringBuilder();
		if (viewModel.getPhones() != null && viewModel.getPhones().size() != 0) {
			// Trace for ["Tom", "123", "456"]: "Tom " with no span, then "123 " with a span on
			// "123", then "," because the previous entry is digits, then "456 ", giving "Tom 123
			// ,456 ". Each span ends before the trailing EACH_SEP.
			for (int x = 0; x < viewModel.getPhones().size(); x++) {
				// skip the entry that follows an empty one
				if (x > 0 && TextUtils.isEmpty(viewModel.getPhones().get(x - 1))) {
					continue;
				}
				if (x > 0 && TextUtils.isDigitsOnly(viewModel.getPhones().get(x - 1))) {
					phoneBuilder.append(PHONE_SEP);
				}
				if (StringUtils.isNotEmpty(viewModel.getPhones().get(x))) {
					int len = phoneBuilder.length();
					int end = len + viewModel.getPhones().get(x).length();
					phoneBuilder.append(viewModel.getPhones().get(x) + EACH_SEP);
					if (TextUtils.isDigitsOnly(viewModel.getPhones().get(x))) {
						phoneBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4)), len, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} else {
			// Counts only contacts that were appended. Two complete contacts A/1 and B/2 give "A
			// 1,B 2", with only the numbers colored.
			int phoneIndex = 0;
			if (viewModel.getContactBeanList() != null && viewModel.getContactBeanList().size() > 0) {
				for (ContactBean contactBean : viewModel.getContactBeanList()) {
					if (!TextUtils.isEmpty(contactBean.getName()) && !TextUtils.isEmpty(contactBean.getPhone())) {
						phoneBuilder.append(contactBean.getName());
						phoneBuilder.append(EACH_SEP);
						int len = phoneBuilder.length();
						int end = len + contactBean.getPhone().length();
						phoneBuilder.append(contactBean.getPhone());
						phoneBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4)), len, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (phoneIndex < viewModel.getContactBeanList().size() - 1) {
							phoneBuilder.append(",");
						}
						phoneIndex++;
					}
				}
			}
		}

		// The phone row is hidden when neither source added any text; mPhoneDash stays gone in
		// both branches.
		if (TextUtils.isEmpty(phoneBuilder)) {
			mTextViewTaskOwnerPhoneNumber.setVisibility(View.GONE);
			mPhoneDash.setVisibility(View.GONE);
		} else {
			mTextViewTaskOwnerPhoneNumber.setVisibility(View.VISIBLE);
			mDashline.setVisibility(View.VISIBLE);
			mPhoneDash.setVisibility(View.GONE);
			mTextViewTaskOwnerPhoneNumber.setText(phoneBuilder);
		}

		if (viewModel.getContractList() != null && !viewModel.getContractList().isEmpty()) {
			mTextViewPhonesOther.setVisibility(View.VISIBLE);
			mTaskPhonesLine.setVisibility(View.VISIBLE);
		} else {
			mTextViewPhonesOther.setVisibility(View.GONE);
			mTaskPhonesLine.setVisibility(View.GONE);
		}

		// The forward button's enabled state is updated only when it is shown.
		mTextViewRejectTask.setEnabled(viewModel.isRejectTaskEnable());
		if (viewModel.isHasForward()) {
			mTextViewForwardTask.setVisibility(View.VISIBLE);
			mTextViewForwardTask.setEnabled(viewModel.isForwardTaskEnable());
		} else {
			mTextViewForwardTask.setVisibility(View.GONE);
		}
		mStatusFlowsList.renderItems(getContext().getString(R.string.otp_task_detail_status_flow_title), viewModel.getStatusFlow());
		mCompanyInfosList.renderItems(getContext().getString(R.string.otp_task_detail_company_info_title), viewModel.getCompanyInfo());

		phoneBuilder.clear();
		phoneBuilder.clearSpans();
		// An order time that is empty or exactly "0" counts as absent, so the label is emptied and
		// its hint shows. Otherwise orderTimeAbove is followed by orderTime, and only the
		// orderTime part is colored.
		if (!TextUtils.isEmpty(viewModel.getOrderTime()) && !TextUtils.equals("0", viewModel.getOrderTime())) {
			phoneBuilder = new SpannableStringBuilder();
			phoneBuilder.append(String.valueOf(viewModel.getOrderTimeAbove()));
			int startIndex = phoneBuilder.length();
			phoneBuilder.append(String.valueOf(viewModel.getOrderTime()));
			phoneBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B1_6)),
					startIndex, phoneBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextViewOrderTime.setText(phoneBuilder);
		} else {
			mTextViewOrderTime.setText("");
		}
		mTextViewOrderTime.setHint(viewModel.getOrderTimeHint());
		mTextViewOrderTime.setEnabled(viewModel.isOrderTimeEnable());
		// With the order-time label visible, the start button gets weight 0 and sizes to its
		// content; without it, weight 1 lets it fill the footer. This needs
		// LinearLayout.LayoutParams on the start button.
		if (viewModel.isOrderTimeVisiable()) {
			mTextViewOrderTime.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams()).weight = 0.0f;
		} else {
			mTextViewOrderTime.setVisibility(View.GONE);
			((LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams()).weight = 1.0f;
		}

		mTextViewStartTask.setText(viewModel.getAction());
		mTextViewStartTask.setEnabled(viewModel.isActionEnable());
		mLinearLayoutCenterBar.setVisibility(viewModel.isCentenActionVisiable() ? View.VISIBLE : View.GONE);
		mLinearLayoutFooterBar.setVisibility(viewModel.isBottomActionVisiable() ? View.VISIBLE : View.GONE);
	}

	/**
	 * On null or empty text the view is hidden, and its previous text is left in place.
	 */
	protected void bindTextView(TextView tv, String value) {
		if (!TextUtils.isEmpty(value)) {
			tv.setText(value);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns list items into name/value pairs, dropping null items and items with an empty value; a
	 * null or empty list opens nothing.
	 */
	protected void onCallPhones(List<ListItemDesc> phones) {
		if (null != phones && !phones.isEmpty()) {
			ArrayList<KeyValue<String, String>> phoneArray = new ArrayList<>();
			for (ListItemDesc listItemDesc : phones) {
				if (null != listItemDesc && StringUtils.isNotEmpty(listItemDesc.getValue())) {
					KeyValue<String, String> kv = new KeyValue<>(listItemDesc.getName(), listItemDesc.getValue());
					phoneArray.add(kv);
				}
			}

			onCallPhoneAction(phoneArray);
		}
	}

	/**
	 * Same conversion for contact beans, with the contact name as the menu label and the phone as
	 * the number.
	 */
	protected void onCallContacts(List<ContactBean> contacts) {
		if (null != contacts && !contacts.isEmpty()) {

			ArrayList<KeyValue<String, String>> phoneArray = new ArrayList<>();
			for (ContactBean contactBean : contacts) {
				if (null != contactBean && StringUtils.isNotEmpty(contactBean.getPhone())) {
					KeyValue<String, String> kv = new KeyValue<>(contactBean.getName(), contactBean.getPhone());
					phoneArray.add(kv);
				}
			}
			onCallPhoneAction(phoneArray);
		}
	}

	/**
	 * Keeps only digit-only values, so "+8612" or "12-34" are dropped. The names and numbers are
	 * stored in parallel lists, so the menu position picks the matching number. If no number is
	 * left, no dialog appears. items must not be null.
	 */
	protected void onCallPhoneAction(List<KeyValue<String, String>> items) {
		final ArrayList<String> nameArray = new ArrayList<>();
		final ArrayList<String> phoneNumbers = new ArrayList<>();
		for (int x = 0; x < items.size(); x++) {
			if (StringUtils.isNotEmpty(items.get(x).getValue()) && TextUtils.isDigitsOnly(items.get(x).getValue())) {
				nameArray.add(items.get(x).getKey());
				phoneNumbers.add(items.get(x).getValue());
			}
		}

		if (phoneNumbers.size() > 0) {
			DialogBottomMenu dialog = new DialogBottomMenu(getContext());
			dialog.setItems(nameArray);
			dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

				@Override
				public void onMenuSelected(DialogBottomMenu dialog, String menu, int position) {
					onMakePhoneCallAction(phoneNumbers.get(position));
				}

				@Override
				public void onCancel(DialogBottomMenu dialog) {

				}
			});
			dialog.show();
		}

	}

	/**
	 * Parses the shown text. "Tom 123 ,456 " trims and splits to ["Tom", "123", ",456"], and
	 * removing commas gives "456". The digit-only check keeps "123" and "456", and each is used as
	 * both label and number.
	 */
	protected void onCallPhoneAction() {
		String phone = mTextViewTaskOwnerPhoneNumber.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			String[] phoneNumbers = phone.trim().split(" ");
			ArrayList<KeyValue<String, String>> items = new ArrayList<>();
			for (int x = 0; x < phoneNumbers.length; x++) {
				phoneNumbers[x] = phoneNumbers[x].replace(PHONE_SEP, "");
				if (TextUtils.isDigitsOnly(phoneNumbers[x])) {
					KeyValue<String, String> kv = new KeyValue<>(phoneNumbers[x], phoneNumbers[x]);
					items.add(kv);
				}
			}
			onCallPhoneAction(items);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, without placing the call. If no
	 * app handles it, the exception is printed and the tap is ignored.
	 */
	private void onMakePhoneCallAction(String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(phoneNumber)));
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Consumes only an order_time long press while a controller is set; otherwise it returns false
	 * so normal long-press handling continues.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (null != mPresent) {
			int id = v.getId();
			if (id == R.id.order_time) {
				mPresent.actionOrder();
				return true;
			}
		}

		return false;
	}

}

/*
 * Binds customer access records to card views in a recycler list and turns taps on a card into
 * listener callbacks or phone dialer launches. Each view holder looks up its views once and
 * registers itself as the action button's click listener. On every bind it resets visibility and
 * text from the item's fields and tags the tappable views with the item. onClick reads that tag
 * back and branches on the tapped view's id: the action button and the card body go to the
 * listener given to the constructor, while the three phone fields open the dialer with the
 * matching number.
 */
package access.adapter;

import access.sdk.pojo.AccessList;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.util.TimeUtil;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AccessListAdapter extends RecyclerViewBaseAdapter<AccessList.AccessItem> {

    /**
     * Set by the constructor; onClick calls it for the action button and for the card body.
     */
    public AccessButtonClickListener mAccessButtonClickListener;

    /**
     * buttonClick fires for the action button, whose row is shown only for items that are not
     * enabled; itemClick fires for a tap on the card body.
     */
    public interface AccessButtonClickListener{
        void buttonClick(AccessList.AccessItem item);

        void itemClick(AccessList.AccessItem item);
    }

    public AccessListAdapter(Context mContext, AccessButtonClickListener listener) {
        super(mContext);
        mAccessButtonClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card is inflated against parent without attaching it, as RecyclerView requires; the
        // list attaches the view itself.
        return new ItemAccessListViewHolder(getLayoutInflater().inflate(R.layout.item_access_list, parent, false));
    }

    class ItemAccessListViewHolder extends ViewHolder {
        LinearLayout mLLContent;

        TextView tvAccessState;
        TextView tvAccessTips;
        TextView tvAccessCompany;
        TextView tvAccessMemberId;
        TextView tvAccessMemberIdContent;
        TextView tvAccessAddress;
        TextView tvAccessAddressContent;


        TextView tvAccessContact;
        TextView tvAccessContactContent;
        TextView tvAccessContactContentPhone;
        TextView tvAccessContactContentCellPhone;

        TextView tvAccessPartner;
        TextView tvAccessPartnerContent;
        TextView tvAccessPartnerContentPhone;

        TextView tvAccessTime;
        TextView tvAccessTimeContent;
        RelativeLayout rlButtonView;
        View btnDivider;
        Button buttonRight;

        public ItemAccessListViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up every view once per holder; only the action button gets its listener here,
         * while the phone fields and card body get theirs during binding.
         */
        @Override
        protected void createViewHolderAction(View view) {
            mLLContent = (LinearLayout) view.findViewById(R.id.ll_card_content);

            tvAccessState = (TextView) view.findViewById(R.id.tv_access_state);
            tvAccessTips = (TextView) view.findViewById(R.id.tv_access_tips);
            tvAccessCompany = (TextView) view.findViewById(R.id.tv_company_name);

            tvAccessMemberId = (TextView) view.findViewById(R.id.tv_access_member_id);
            tvAccessMemberIdContent = (TextView) view.findViewById(R.id.tv_access_member_id_content);

            tvAccessAddress = (TextView) view.findViewById(R.id.tv_access_address);
            tvAccessAddressContent = (TextView) view.findViewById(R.id.tv_access_address_content);

            tvAccessContact = (TextView) view.findViewById(R.id.tv_customer_access_contact_person);
            tvAccessContactContent = (TextView) view.findViewById(R.id.tv_access_contact_content);
            tvAccessContactContentPhone = (TextView) view.findViewById(R.id.tv_access_contact_content_phone);
            tvAccessContactContentCellPhone = (TextView) view.findViewById(R.id.tv_access_contact_content_cell_phone);

            tvAccessPartner = (TextView) view.findViewById(R.id.tv_customer_access_partner);
            tvAccessPartnerContent = (TextView) view.findViewById(R.id.tv_customer_access_partner_content);
            tvAccessPartnerContentPhone = (TextView) view.findViewById(R.id.tv_customer_access_partner_content_phone);

            tvAccessTime = (TextView) view.findViewById(R.id.tv_customer_access_time);
            tvAccessTimeContent = (TextView) view.findViewById(R.id.tv_customer_access_time_content);
            rlButtonView = (RelativeLayout) view.findViewById(R.id.rl_action_button_view);
            btnDivider = view.findViewById(R.id.btn_divider_content);
            buttonRight = (Button) view.findViewById(R.id.id_bt_button);
            buttonRight.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item leaves the holder showing whatever it displayed last.
            AccessList.AccessItem displayItem = getItem(position);
            if (displayItem != null) {
                // Rejected items get a tip line with a red asterisk in front, built as an HTML
                // font tag and rendered through Html.fromHtml.
                if (displayItem.isReject) {
                    tvAccessTips.setVisibility(View.VISIBLE);
                    String textStr = "<font color=\"#ff0000\">*</font>";
                    tvAccessTips.setText(Html.fromHtml(textStr + getContext().getString(R.string.otp_customer_access_wait_change_data)));
                } else {
                    tvAccessTips.setVisibility(View.GONE);
                }
                if (displayItem.isEnabled) {
                    tvAccessState.setText(getContext().getString(R.string.otp_customer_access_enable_success));
                } else {
                    tvAccessState.setText(getContext().getString(R.string.otp_customer_access_wait_enable));
                }

                tvAccessCompany.setText(displayItem.customerName);

                // Both branches set visibility explicitly because holders are reused; without the
                // reset, a holder last bound to an item with a member id would keep showing that
                // id.
                if (TextUtils.isEmpty(displayItem.memberId)) {
                    tvAccessMemberId.setVisibility(View.GONE);
                    tvAccessMemberIdContent.setVisibility(View.GONE);
                } else {
                    tvAccessMemberId.setVisibility(View.VISIBLE);
                    tvAccessMemberIdContent.setVisibility(View.VISIBLE);
                    tvAccessMemberIdContent.setText(displayItem.memberId);
                }

                if (TextUtils.isEmpty(displayItem.address)) {
                    tvAccessAddress.setVisibility(View.GONE);
                    tvAccessAddressContent.setVisibility(View.GONE);
                } else {
                    tvAccessAddress.setVisibility(View.VISIBLE);
                    tvAccessAddressContent.setVisibility(View.VISIBLE);
                    tvAccessAddressContent.setText(displayItem.address);
                }

                // The contact block stays visible either way: with no name, phone or mobile number
                // it shows a fixed placeholder text and hides both number fields.
                if (TextUtils.isEmpty(displayItem.kpPhone) && TextUtils.isEmpty(displayItem.kpName) && TextUtils.isEmpty(displayItem.kpMobilePhoneNum)) {
                    tvAccessContact.setVisibility(View.VISIBLE);
                    tvAccessContactContent.setVisibility(View.VISIBLE);
                    tvAccessContactContentPhone.setVisibility(View.GONE);
                    tvAccessContactContentCellPhone.setVisibility(View.GONE);
                    tvAccessContactContent.setText("无");
                } else {
                    tvAccessContact.setVisibility(View.VISIBLE);
                    tvAccessContactContent.setVisibility(View.VISIBLE);
                    tvAccessContactContentCellPhone.setVisibility(View.VISIBLE);
                    tvAccessContactContentPhone.setVisibility(View.VISIBLE);

                    tvAccessContactContent.setText(displayItem.kpName);
                    // The shown number joins the parts with a dash: area code 0571 and phone
                    // 12345678 give 0571-12345678, phone alone gives 12345678, and an area code
                    // alone gives 0571-.
                    String phoneNumber = "";
                    if (!TextUtils.isEmpty(displayItem.kpPhoneAreaCode)) {
                        phoneNumber += displayItem.kpPhoneAreaCode + "-";
                    }
                    if (!TextUtils.isEmpty(displayItem.kpPhone)) {
                        phoneNumber += displayItem.kpPhone;
                    }
                    tvAccessContactContentPhone.setText(phoneNumber);
                    tvAccessContactContentPhone.setOnClickListener(this);
                    // The item is stored as the tag so onClick can get it back from the tapped
                    // view.
                    tvAccessContactContentPhone.setTag(displayItem);

                    tvAccessContactContentCellPhone.setOnClickListener(this);
                    tvAccessContactContentCellPhone.setText(displayItem.kpMobilePhoneNum);
                    tvAccessContactContentCellPhone.setTag(displayItem);
                }

                // Works like the contact block: the placeholder appears only when both name and
                // phone are empty.
                if (TextUtils.isEmpty(displayItem.salesName) && TextUtils.isEmpty(displayItem.salesPhone)) {
                    tvAccessPartner.setVisibility(View.VISIBLE);
                    tvAccessPartnerContent.setVisibility(View.VISIBLE);
                    tvAccessPartnerContentPhone.setVisibility(View.GONE);
                    tvAccessPartnerContent.setText("无");
                } else {
                    tvAccessPartner.setVisibility(View.VISIBLE);
                    tvAccessPartnerContent.setVisibility(View.VISIBLE);
                    tvAccessPartnerContentPhone.setVisibility(View.VISIBLE);
                    tvAccessPartnerContent.setText(displayItem.salesName);
                    tvAccessPartnerContentPhone.setText(displayItem.salesPhone);
                    tvAccessPartnerContentPhone.setOnClickListener(this);
                    tvAccessPartnerContentPhone.setTag(displayItem);
                }


                // The entry time shows only for enabled items that have a time string. The string
                // is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException, and the result is formatted as yyyy-MM-dd HH:mm:ss.
                if (displayItem.isEnabled && !TextUtils.isEmpty(displayItem.customerEnterStatusTime)) {
                    tvAccessTime.setVisibility(View.VISIBLE);
                    tvAccessTimeContent.setVisibility(View.VISIBLE);
                    tvAccessTimeContent.setText(TimeUtil.convertLongFormat("yyyy-MM-dd HH:mm:ss", Long.valueOf(displayItem.customerEnterStatusTime)));
                } else {
                    tvAccessTime.setVisibility(View.GONE);
                    tvAccessTimeContent.setVisibility(View.GONE);
                }

                // Enabled items have no action to take, so the button row is hidden.
                if (displayItem.isEnabled) {
                    rlButtonView.setVisibility(View.GONE);
                } else {
                    rlButtonView.setVisibility(View.VISIBLE);
                }

                // A rejected pending item offers the change-data action and any other pending item
                // the start-access action; for enabled items the text is left unchanged because
                // the row is hidden.
                if (!displayItem.isEnabled && displayItem.isReject) {
                    buttonRight.setText(getContext().getString(R.string.otp_customer_access_change_data));
                } else if (!displayItem.isEnabled) {
                    buttonRight.setText(getContext().getString(R.string.otp_customer_access_start_access));
                }
                buttonRight.setTag(displayItem);
                mLLContent.setTag(displayItem);
                mLLContent.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // A tapped view that was never tagged yields null here, and then nothing happens.
            AccessList.AccessItem displayItem = (AccessList.AccessItem) v.getTag();
            if (displayItem != null) {
                if (v.getId() == R.id.id_bt_button) {
                    mAccessButtonClickListener.buttonClick(displayItem);
                } else if (v.getId() == R.id.tv_access_contact_content_phone) {
                    // Unlike the shown text, the dialed number has no dash: area code 0571 and
                    // phone 12345678 dial tel:057112345678.
                    String dialNumber = (TextUtils.isEmpty(displayItem.kpPhoneAreaCode) ? "" : displayItem.kpPhoneAreaCode)
                            + (TextUtils.isEmpty(displayItem.kpPhone) ? "" : displayItem.kpPhone);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
                    // If no app handles the dial intent, the exception is only logged and the tap
                    // has no effect.
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                } else if (v.getId() == R.id.tv_customer_access_partner_content_phone) {
                    // Dials the partner phone exactly as stored, with no area code added.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + displayItem.salesPhone));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (v.getId() == R.id.ll_card_content) {
                    // A tap anywhere on the card body passes the whole item to the listener.
                    mAccessButtonClickListener.itemClick(displayItem);
                } else if (v.getId() == R.id.tv_access_contact_content_cell_phone) {
                    // Dials the contact's mobile number as stored; the catch below handles a
                    // missing dialer in the same way.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + displayItem.kpMobilePhoneNum));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}

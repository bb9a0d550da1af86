/*
 * Shows shipment-failure reasons in a RecyclerView as a header row, then one row per reason, then
 * an optional remark input row, then a footer with a submit control. When the reason list is null
 * or empty, the reason rows are replaced by a single row with a reload control. The caller
 * supplies the reason list, the selected reason and whether the remark row is shown, and this
 * adapter only reads them when rendering. The remark text lives in the shared mRemark, which the
 * remark row writes on each edit. The adapter, as that row's TextWatcher, then re-renders the
 * cached footer, so submit is enabled only when a reason is selected and, for a "remark" reason,
 * the remark is non-empty. Row, submit and reload clicks all go to one listener passed in.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ShipmentReasonAdapter extends RecyclerView.Adapter<ShipmentReasonAdapter.ReasonViewHolder> implements TextWatcher {
    /**
     * Null is treated as an empty list by getItemCount and getItemViewType.
     */
    List<ShipmentFailedReason> mReansons;
    /**
     * Passed by reference to the remark row, which writes every edit into it, so the typed text is
     * kept here and is the source of getRemark.
     */
    KeyValue<String, String> mRemark = new KeyValue<>("", "");
    boolean showRemark = false;
    /**
     * Compared by reference with each row's reason to set the check mark, and read by the footer
     * to decide whether submit is enabled.
     */
    ShipmentFailedReason mSelectReason;
    View.OnClickListener mOnClickListener;
    View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    public static final int EMPTY = 2;
    public static final int NORMAL = 3;
    public static final int INPUT = 4;

    public ShipmentReasonAdapter(View.OnClickListener listener, View.OnFocusChangeListener focusChangeListener) {
        mOnClickListener = listener;
        mOnFocusChangeListener = focusChangeListener;
    }

    public void showRemark() {
        showRemark = true;
        // A full refresh is used because both the row count and the footer position change.
        notifyDataSetChanged();
    }

    public void hideRemark() {
        showRemark = false;
        notifyDataSetChanged();
    }

    public String getRemark() {
        // Returns null while the remark row is hidden, so a selected "remark" reason then leaves
        // submit disabled.
        return showRemark ? mRemark.getValue() : null;
    }

    public void setSelectReason(ShipmentFailedReason selectReason) {
        // No refresh is triggered here, so check marks and footer state keep their old look until
        // the rows are rebound.
        mSelectReason = selectReason;
    }

    public ShipmentFailedReason getSelectReason() {
        return mSelectReason;
    }

    public void setReansons(List<ShipmentFailedReason> reansons) {
        // No refresh is triggered here either, so the row count seen by the RecyclerView changes
        // only after a later notify call.
        mReansons = reansons;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReasonViewHolder holder = null;
        switch (viewType) {
            case EMPTY:
                holder = ReasonViewHolder.getEmpty(parent, mOnClickListener);
                break;
            case NORMAL:
                holder = ReasonViewHolder.getNormal(parent, mOnClickListener);
                break;
            case HEADER:
                holder = ReasonViewHolder.getHeader(parent);
                break;
            case FOOTER:
                // The footer holder is kept so afterTextChanged can update the submit state
                // without rebinding the list.
                holder = mFooterReasonViewHolder = ReasonViewHolder.getFooter(parent, mOnClickListener);
                break;
            case INPUT:
                // The remark row gets the shared mRemark and this adapter as its watcher, so its
                // edits flow back to the footer.
                holder = ReasonViewHolder.getRemarkView(parent, mRemark, mOnFocusChangeListener, mOnClickListener, this);
                break;
            default:
                // Unknown view types fall back to the empty row.
                holder = ReasonViewHolder.getEmpty(parent, mOnClickListener);

        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // header + reasons + footer (+ remark input); an empty list shows header, empty view and footer
        int size = mReansons == null ? 0 : mReansons.size();
        if (size == 0) {
            return 3;
        } else {
            if (showRemark) {
                // For example, 4 reasons with the remark row shown give header 0, reasons 1 to 4,
                // input 5 and footer 6, so the count is 7.
                return size + 2 + 1;
            } else return size + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            int size = mReansons == null ? 0 : mReansons.size();
            if (size == 0) {
                // With no reasons, position 0 is the header, 1 is the empty row and 2 is the
                // footer.
                if (position == 2) {
                    return FOOTER;
                } else {
                    return EMPTY;
                }
            } else {
                // Position size+1 is the slot right after the last reason, so it holds the input
                // row when the remark is shown and the footer otherwise. For size 4, position 5 is
                // the input row and 6 is the footer.
                if (position == size + 1) {
                    if (showRemark) {
                        return INPUT;
                    } else {
                        return FOOTER;
                    }
                } else if (position == size + 2) {
                    return FOOTER;
                } else {
                    return NORMAL;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        // Only reason and footer rows are bound here; the input row gets its text once, when it is
        // created.
        if (holder instanceof NormalReasonViewHolder) {
            // The position is shifted by one to skip the header row.
            ShipmentFailedReason reason = mReansons.get(position - 1);
            holder.render(reason, mSelectReason, getRemark());
        }
        if (holder instanceof FooterReasonViewHolder) {
            holder.render(null, mSelectReason, getRemark());
        }
    }

    FooterReasonViewHolder mFooterReasonViewHolder;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFooterReasonViewHolder != null) {
            mFooterReasonViewHolder.render(null, getSelectReason(), getRemark());
        }
    }

    /**
     * Base holder whose static factories inflate each row layout. Every row type implements the
     * three-argument render, but only normal and footer rows act on it.
     */
    protected static abstract class ReasonViewHolder extends RecyclerView.ViewHolder {
        public static HeaderReasonViewHolder getHeader(ViewGroup parent) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_shipment_failed_reason_header, parent, false);
            return new HeaderReasonViewHolder(itemView);
        }

        public static FooterReasonViewHolder getFooter(ViewGroup parent, View.OnClickListener listener) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_shipment_failed_reason_footor, parent, false);
            return new FooterReasonViewHolder(itemView, listener);
        }


        public static EmptyReasonViewHolder getEmpty(ViewGroup parent, View.OnClickListener listener) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shipment_failed_reason_empty, parent, false);
            return new EmptyReasonViewHolder(itemView, listener);
        }

        public static NormalReasonViewHolder getNormal(ViewGroup parent, View.OnClickListener listener) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_failed_reason, parent, false);
            return new NormalReasonViewHolder(itemView, listener);
        }

        public static RemarkReasonViewHolder getRemarkView(ViewGroup parent,
                                                           KeyValue<String, String> remark, View.OnFocusChangeListener onFocusChangeListener,
                                                           View.OnClickListener listener, TextWatcher watcher) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_failed_remark, parent, false);
            RemarkReasonViewHolder holder = new RemarkReasonViewHolder(itemView, onFocusChangeListener, listener, watcher);
            // Fills the input from the shared KeyValue before the holder is returned.
            holder.render(remark);
            return holder;
        }

        public ReasonViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark);
    }

    protected static class HeaderReasonViewHolder extends ReasonViewHolder {
        public HeaderReasonViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

        }
    }

    protected static class FooterReasonViewHolder extends ReasonViewHolder {
        View clickView;

        public FooterReasonViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            clickView = itemView.findViewById(R.id.shipment_reason_submit);
            clickView.setOnClickListener(listener);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason selectReason, String remark) {
            // With no selection, submit is disabled. For a "remark" reason it needs a non-empty
            // remark, and for any other reason it is enabled. For example, a "remark" reason with
            // the remark row hidden gets a null remark, so submit stays disabled.
            if (selectReason == null) {
                clickView.setEnabled(false);
            } else {
                String afterAction = selectReason.operationType;
                if ("remark".equals(afterAction)) {
                    clickView.setEnabled(!TextUtils.isEmpty(remark));
                } else {
                    clickView.setEnabled(true);
                }
            }
        }
    }

    protected static class EmptyReasonViewHolder extends ReasonViewHolder {
        public EmptyReasonViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            // The reload control uses the same shared click listener as rows and submit.
            itemView.findViewById(R.id.reasons_reaload).setOnClickListener(listener);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

        }
    }

    protected static class NormalReasonViewHolder extends ReasonViewHolder {
        TextView mNameCb;
        ImageView mCheckImg;
        TextView mDescTv;
        ImageView mArrowIv;

        public NormalReasonViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            mNameCb = (TextView) itemView.findViewById(R.id.shipment_reason_name);
            mCheckImg = (ImageView) itemView.findViewById(R.id.shipment_reason_checked);
            mDescTv = (TextView) itemView.findViewById(R.id.shipment_reason_desc);
            mArrowIv = (ImageView) itemView.findViewById(R.id.shipment_reason_arrow);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {
            mNameCb.setText(reason.reasonDescription);
            // This is reference equality, so the selected reason must be the same object held in
            // the list.
            mCheckImg.setSelected(reason == select ? true : false);
            // String.valueOf turns a null operationType into "null", which falls to the default
            // case instead of the switch throwing.
            switch (String.valueOf(reason.operationType)) {
                case "photo":
                    mDescTv.setText(R.string.message_shipment_failed_reason_template);
                    mArrowIv.setVisibility(View.VISIBLE);
                    break;
                case "remark":
                    mDescTv.setText(R.string.message_shipment_failed_reason_other);
                    mArrowIv.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mDescTv.setText("");
                    mArrowIv.setVisibility(View.INVISIBLE);
            }
            // The reason is stored as the tag so the shared click listener can tell which reason
            // was tapped.
            itemView.setTag(reason);
        }
    }

    protected static class RemarkReasonViewHolder extends ReasonViewHolder implements TextWatcher {
        KeyValue<String, String> mKeyValue;
        // suppresses forwarding to mTextWatcher while the text is set from render()
        boolean notNotify = true;
        TextWatcher mTextWatcher;
        TextInputLimit mInputLimit;

        public RemarkReasonViewHolder(View itemView, View.OnFocusChangeListener onFocusChangeListener,
                                      View.OnClickListener listener, TextWatcher textWatcher) {
            super(itemView);
            mTextWatcher = textWatcher;
            mInputLimit = (TextInputLimit) itemView.findViewById(R.id.task_failed_reason_remark_v);
            // This holder receives input changes first and then forwards them to the adapter's
            // watcher.
            mInputLimit.addTextWatcher(this);
            mInputLimit.setTextFocus(listener, onFocusChangeListener);
        }

        public void render(KeyValue<String, String> remark) {
            mKeyValue = remark;
            // Setting the flag around setText keeps the programmatic fill from reaching the
            // adapter's watcher, although the KeyValue still receives the same value.
            notNotify = true;
            mInputLimit.setText(remark.getValue());
            notNotify = false;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The KeyValue is written on every change, including render's own setText.
            if (mKeyValue != null) {
                mKeyValue.setValue(s.toString());
            }
            // notNotify starts true, so changes made before the first render are not forwarded.
            if (!notNotify) {
                mTextWatcher.afterTextChanged(s);
            }

        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

        }
    }
}

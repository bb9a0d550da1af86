/*
 * A RecyclerView adapter that lists failure reasons between a header row and a submit footer. It
 * adds an optional free-text remark row, and shows an empty row with a reload control when there
 * are no reasons. getItemViewType maps each position to a row kind, and onBindViewHolder fills
 * each row from the reason list, the selected reason and a shared remark holder. Each edit in the
 * remark row writes that holder and then calls the adapter's afterTextChanged. That re-renders the
 * remembered footer, so the submit button follows the selection and the remark without a full
 * refresh. The click and focus listeners given to the constructor are attached to the rows' views.
 */
package com.alibaba.android.riskmanager.slk.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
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

import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkFailedReason;

import java.util.List;

public class SLKReasonAdapter extends RecyclerView.Adapter<SLKReasonAdapter.ReasonViewHolder> implements TextWatcher {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; EMPTY is
     * handled by the default branch there.
     */
    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    public static final int EMPTY = 2;
    public static final int NORMAL = 3;
    public static final int INPUT = 4;

    /**
     * The chosen reason; rows compare it by reference, so it must be the same instance held in
     * mReansons for a check mark to show.
     */
    SlkFailedReason mSelectReason;
    List<SlkFailedReason> mReansons;
    /**
     * Remark text shared with the remark row: the row writes each edit into its value and reads it
     * back on bind, so the text survives rebinding.
     */
    KeyValue<String, String> mRemark = new KeyValue<>("", "");
    boolean showRemark = false;
    View.OnClickListener mOnClickListener;
    View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * The most recently created footer holder, kept so afterTextChanged can re-render the submit
     * button directly.
     */
    FooterReasonViewHolder mFooterReasonViewHolder;

    public SLKReasonAdapter(View.OnClickListener listener, View.OnFocusChangeListener onFocusChangeListener) {
        mOnClickListener = listener;
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Showing the remark adds a row, so the whole list must be notified rather than a single item.
     */
    public void showRemark() {
        showRemark = true;
        notifyDataSetChanged();
    }

    /**
     * Removes the remark row again; getRemark then returns null, which the footer treats as an
     * empty remark.
     */
    public void hideRemark() {
        showRemark = false;
        notifyDataSetChanged();
    }

    /**
     * Null while the remark row is hidden, so a stale remark never enables the submit button.
     */
    public String getRemark() {
        return showRemark ? mRemark.getValue() : null;
    }

    /**
     * Does not notify, so rows keep their old check state until they are bound again.
     */
    public void setSelectReason(SlkFailedReason selectReason) {
        mSelectReason = selectReason;
    }
    
    public SlkFailedReason getSelectReason(){
        return mSelectReason;
    }

    /**
     * Does not notify; the count and positions change only at the next refresh.
     */
    public void setReansons(List<SlkFailedReason> reansons) {
        mReansons = reansons;
    }


    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReasonViewHolder ret = null;
        switch (viewType) {
            case FOOTER:
                // The assignment also records the holder in mFooterReasonViewHolder for later
                // text-change updates.
                ret = mFooterReasonViewHolder = ReasonViewHolder.getFooter(parent, mOnClickListener);
                break;
            case HEADER:
                ret = ReasonViewHolder.getHeader(parent);
                break;
            case NORMAL:
                ret = ReasonViewHolder.getNormal(parent, mOnClickListener);
                break;
            case INPUT:
                ret = ReasonViewHolder.getRemarkView(parent, mRemark, mOnFocusChangeListener, mOnClickListener, SLKReasonAdapter.this);
                break;
            default:
                ret = ReasonViewHolder.getEmpty(parent, mOnClickListener);
                break;
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // Example: with no reasons there are three rows. With 4 reasons and the remark shown there
        // are 2 + 4 + 1 = 7 rows: header 0, reasons 1 to 4, remark 5, footer 6.
        int size = mReansons == null ? 0 : mReansons.size();
        if (size == 0) {
            // header, empty view and footer
            return 3;
        }
        return  2
                + size
                + (showRemark ? 1 : 0);

    }

    @Override
    public int getItemViewType(int position) {
        int ret;
        int size = mReansons == null ? 0 : mReansons.size();
        if (position == 0) {
            ret = HEADER;
        } else if (size == 0) {
            // With no reasons, position 1 is the empty row and position 2 is the footer.
            ret = position == 2 ? FOOTER : EMPTY;
        }else if (position == size+1) {
            ret = !showRemark ? FOOTER : INPUT;
        }else if (position == size+2) {
            // 标识 footer
            ret = FOOTER;
        } else {
            ret = NORMAL;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        if (holder instanceof NormalReasonViewHolder) {
            // Subtract one to skip the header at position 0; reasons fill positions 1 through
            // size.
            SlkFailedReason item = mReansons.get(position - 1);
            holder.render(item, mSelectReason, getRemark());
        }

        if (holder instanceof FooterReasonViewHolder) {
            // The footer needs no reason of its own, only the selection and the current remark, to
            // decide whether submit is enabled.
            holder.render(null, mSelectReason, getRemark());
        }

        // The selected reason's tip becomes the input hint, and the hint is empty when nothing is
        // selected.
        if (holder instanceof RemarkReasonViewHolder) {
            ((RemarkReasonViewHolder) holder).render(mRemark, mSelectReason == null ? "" : mSelectReason.tip);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Null until a footer row has been created; then only its enabled state is refreshed.
        if (mFooterReasonViewHolder != null) {
            mFooterReasonViewHolder.render(null, getSelectReason(), getRemark());
        }
    }

    protected static abstract class ReasonViewHolder extends RecyclerView.ViewHolder {

        public ReasonViewHolder(View itemView) {
            super(itemView);
        }

        public static HeaderReasonViewHolder getHeader(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_shipment_failed_reason_header, parent, false);
            return new HeaderReasonViewHolder(view);
        }

        public static FooterReasonViewHolder getFooter(ViewGroup parent, View.OnClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_shipment_failed_reason_footor, parent, false);
            return new FooterReasonViewHolder(view, listener);
        }

        public static EmptyReasonViewHolder getEmpty(ViewGroup parent, View.OnClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_shipment_failed_reason_empty, parent, false);
            return new EmptyReasonViewHolder(view, listener);
        }

        public static NormalReasonViewHolder getNormal(ViewGroup parent, View.OnClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_shipment_failed_reason, parent, false);
            return new NormalReasonViewHolder(view, listener);
        }

        public static RemarkReasonViewHolder getRemarkView(ViewGroup parent, KeyValue<String, String> keyValue, View.OnFocusChangeListener onFocusChangeListener, View.OnClickListener onClickListener, TextWatcher watcher) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_shipment_failed_remark, parent, false);
            RemarkReasonViewHolder remarkReasonViewHolder = new RemarkReasonViewHolder(view, onFocusChangeListener, onClickListener, watcher);
            return remarkReasonViewHolder;
        }

        public abstract void render(SlkFailedReason reason, SlkFailedReason selectReason, String remark);

    }

    protected static class HeaderReasonViewHolder extends ReasonViewHolder {

        public HeaderReasonViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void render(SlkFailedReason reason, SlkFailedReason selectReason, String remark) {
        }
    }

    protected static class EmptyReasonViewHolder extends ReasonViewHolder {

        public EmptyReasonViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            itemView.findViewById(R.id.reasons_reaload).setOnClickListener(listener);
        }

        @Override
        public void render(SlkFailedReason reason, SlkFailedReason selectReason, String remark) {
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
        public void render(SlkFailedReason reason, SlkFailedReason selectReason, String remark) {
            // Submit is disabled with no selection and enabled for any action other than "remark".
            // For "remark" it is enabled only with non-empty remark text, and a hidden remark
            // counts as null, so it stays disabled.
            if (selectReason == null) {
                clickView.setEnabled(false);
            } else {
                if (!"remark".equals(selectReason.action)) {
                    clickView.setEnabled(true);
                }else {
                    clickView.setEnabled(!TextUtils.isEmpty(remark));
                }
            }
        }
    }

    protected static class NormalReasonViewHolder extends ReasonViewHolder {

        TextView mNameCb;
        ImageView mCheckImg;
        ImageView mArrowIv;
        TextView mDescTv;

        public NormalReasonViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            mNameCb = (TextView) itemView.findViewById(R.id.shipment_reason_name);
            mCheckImg = (ImageView) itemView.findViewById(R.id.shipment_reason_checked);
            mDescTv = (TextView) itemView.findViewById(R.id.shipment_reason_desc);
            mArrowIv = (ImageView) itemView.findViewById(R.id.shipment_reason_arrow);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void render(SlkFailedReason reason, SlkFailedReason selectReason, String remark) {
                mNameCb.setText(reason.reasonDesc);
                // Reference equality: an equal but separate reason object will not appear checked.
                mCheckImg.setSelected(reason == selectReason);
            mDescTv.setText("");

                // String.valueOf turns a null action into the text "null", so the switch falls to
                // default instead of throwing on a null string.
                switch (String.valueOf(reason.action)) {
                    case "photo":
                        mArrowIv.setVisibility(View.VISIBLE);
                        break;
                    case "remark":
                        mArrowIv.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        mArrowIv.setVisibility(View.INVISIBLE);
                        break;
                }
            // The reason is stored as the row's tag, alongside the shared click listener set in
            // the constructor.
            itemView.setTag(reason);
            }
        }

    protected static class RemarkReasonViewHolder extends ReasonViewHolder implements TextWatcher {

        KeyValue<String, String> mKeyValue;
        TextInputLimit mInputLimit;
        TextWatcher mTextWatcher;
        /**
         * Suppresses forwarding to the adapter while text is set during render; it starts true, so
         * nothing is forwarded before the first render.
         */
        boolean notNotify = true;

        public RemarkReasonViewHolder(View itemView, View.OnFocusChangeListener onFocusChangeListener, View.OnClickListener clickListener, TextWatcher textWatcher) {
            super(itemView);
            mTextWatcher = textWatcher;
            mInputLimit = (TextInputLimit) itemView.findViewById(R.id.task_failed_reason_remark_v);
            // The holder watches its own input so every change reaches afterTextChanged below.
            mInputLimit.addTextWatcher(this);
            mInputLimit.setTextFocus(clickListener, onFocusChangeListener);
        }

        public void render(KeyValue<String, String> keyValue, String tip) {
            mKeyValue = keyValue;
                // Set before setText so that the text change render causes is stored but not
                // forwarded, then cleared so user edits are forwarded again.
                notNotify = true;
            mInputLimit.setText(keyValue.getValue());
            mInputLimit.setHint(tip);
            notNotify = false;
        }

        @Override
        public void render(SlkFailedReason reason, SlkFailedReason selectReason, String remark) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Null before the first render; after that each change, including the one from render,
            // is written into the shared remark.
            if (mKeyValue != null) {
                mKeyValue.setValue(editable.toString());
            }
            // Forwards only user edits to the adapter, whose afterTextChanged re-renders the
            // footer using the updated remark.
            if (!notNotify) {
                mTextWatcher.afterTextChanged(editable);
            }
        }
    }
}

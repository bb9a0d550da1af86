/*
 * Drives a RecyclerView list for choosing why a factory check failed: a header, one selectable row
 * per SlkFailedReason, a free-text remark input and a footer with a submit view. Rows are laid out
 * by position in getItemViewType, created by the ReasonViewHolder factories and filled in
 * onBindViewHolder. The adapter and the remark holder share one KeyValue, so typed text is stored
 * there at once and read back through getRemark. Each remark edit reaches the adapter as a
 * TextWatcher call, which re-renders the remembered footer. The footer's submit view is enabled
 * only while at least one reason is selected and the remark is not empty.
 */
package com.alibaba.android.riskmanager.slk.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is itself the TextWatcher handed to the remark row, which is how remark edits reach
 * the footer without rebinding the whole list.
 */
public class SLKFactoryFailReasonAdapter
        extends RecyclerView.Adapter<SLKFactoryFailReasonAdapter.ReasonViewHolder> implements TextWatcher {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * outside the switch falls through to the empty view.
     */
    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    public static final int EMPTY = 2;
    public static final int NORMAL = 3;
    public static final int INPUT = 4;
    private Context mContext;
    View.OnClickListener mOnClickListener;
    View.OnFocusChangeListener mOnFocusChangeListener;
    List<SlkFailedReason> mReansons;
    List<SlkFailedReason> mSelectReasons = new ArrayList<>();
    /**
     * Single remark store shared by reference with every RemarkReasonViewHolder; the holder writes
     * typed text into it, and rebinding reads it back so the text survives recycling.
     */
    KeyValue<String, String> mRemark = new KeyValue<>("","");
    /**
     * Points at the most recently created footer holder so afterTextChanged can refresh its submit
     * state without a full notify.
     */
    FooterReasonViewHolder mFooterReasonViewHolder;

    public SLKFactoryFailReasonAdapter(View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener, Context context) {
        this.mOnClickListener = onClickListener;
        this.mOnFocusChangeListener = onFocusChangeListener;
        this.mContext = context;
    }

    public String getRemark(){
        return this.mRemark.getValue();
    }

    /**
     * Toggles membership by the list's contains/remove, so a second click on the same reason
     * deselects it; nothing is redrawn here, so the caller has to notify the adapter for the check
     * marks and footer to update.
     */
    public void addSelectReason(SlkFailedReason reason) {
        if (mSelectReasons.contains(reason)) {
            mSelectReasons.remove(reason);
        } else {
            mSelectReasons.add(reason);
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller change the
     * selection.
     */
    public List<SlkFailedReason> getSelectReasons(){
        return mSelectReasons;
    }

    /**
     * Only stores the list; the row count and types change on the next notify from the caller.
     */
    public void setReansons(List<SlkFailedReason> reansons) {
        this.mReansons = reansons;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                return ReasonViewHolder.getHeader(parent);
            case FOOTER:
                // Kept so remark edits can re-render this footer directly.
                FooterReasonViewHolder footerReasonViewHolder = ReasonViewHolder.getFooter(parent, mOnClickListener);
                this.mFooterReasonViewHolder = footerReasonViewHolder;
                return footerReasonViewHolder;
            case NORMAL:
                return ReasonViewHolder.getNormal(parent, mOnClickListener);
            case INPUT:
                return ReasonViewHolder.getRemarkView(parent, mRemark, mOnFocusChangeListener, mOnClickListener, this);
            case EMPTY:
            default:
                return ReasonViewHolder.getEmpty(parent, mOnClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows: header and footer always, plus either the empty view or the remark
        // input. For example, 4 reasons give 4 + 3 = 7 rows, and none gives 3.
        int size = mReansons == null ? 0 : mReansons.size();
        if (size == 0)
            return 3;
        return size + 3;
    }

    // Header first, then the reasons, the remark input and the footer; without reasons the empty view precedes the footer.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            int size = mReansons == null ? 0 : mReansons.size();
            if (size == 0)
                return position == 2 ? FOOTER : EMPTY;
            // With 2 reasons, positions 1 and 2 are NORMAL, 3 (size + 1) is INPUT and 4 (size + 2)
            // is FOOTER.
            return position == size + 1 ? INPUT : (position == size + 2 ? FOOTER : NORMAL);
        }

    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        if (holder instanceof NormalReasonViewHolder) {
            // Position 0 is the header, so reason rows are offset by one: position 1 binds
            // mReansons.get(0).
            SlkFailedReason reason = mReansons.get(position - 1);
            holder.render(reason, mSelectReasons, getRemark());
        }
        if (holder instanceof FooterReasonViewHolder) {
            // The footer ignores the reason argument and only needs the selection and the remark
            // to decide whether submit is enabled.
            holder.render(null, mSelectReasons, getRemark());
        }
        // Binds the shared KeyValue so the edit box shows the stored remark and keeps writing into
        // the same object.
        if (holder instanceof RemarkReasonViewHolder) {
            ((RemarkReasonViewHolder) holder).render(mRemark, mContext.getResources().getString(R.string.otp_task_common_input));
        }
        if (holder instanceof HeaderReasonViewHolder) {
            ((HeaderReasonViewHolder) holder).setHeaderTitle(mContext.getResources().getString(R.string.otp_task_failed_hint_multi_selection));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called from RemarkReasonViewHolder after it has already stored the new text, so
        // getRemark here returns the text just typed.
        if (mFooterReasonViewHolder != null) {
            mFooterReasonViewHolder.render(null, getSelectReasons(), getRemark());
        }
    }


    protected static class HeaderReasonViewHolder extends ReasonViewHolder {
        TextView headerTitleTv;

        public HeaderReasonViewHolder(View itemView) {
            super(itemView);
            headerTitleTv = (TextView) itemView.findViewById(R.id.group_header);
        }

        @Override
        public void render(SlkFailedReason info, List<SlkFailedReason> slkFailedReasons, String remark) {

        }

        public void setHeaderTitle(String content) {
            headerTitleTv.setText(content);
        }
    }


    protected static class NormalReasonViewHolder extends ReasonViewHolder {
        TextView mNameCb;
        ImageView mCheckImg;
        TextView mDescTv;
        ImageView mArrowIv;

        public NormalReasonViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mNameCb = (TextView) itemView.findViewById(R.id.shipment_reason_name);
            mCheckImg = (ImageView) itemView.findViewById(R.id.shipment_reason_checked);
            mDescTv = (TextView) itemView.findViewById(R.id.shipment_reason_desc);
            mArrowIv = (ImageView) itemView.findViewById(R.id.shipment_reason_arrow);
            // The whole row is clickable; the listener finds which reason was tapped through the
            // tag set in render.
            itemView.setOnClickListener(onClickListener);
        }

        @Override
        public void render(SlkFailedReason info, List<SlkFailedReason> reasons, String remark) {
            // Selection is decided by contains on the selected list, so it follows the same
            // equality that addSelectReason uses.
            mNameCb.setText(info.reasonDesc);
            mCheckImg.setSelected(reasons.contains(info));
            mDescTv.setText("");
            // String.valueOf turns a null action into "null", which takes the default branch
            // instead of throwing; only "photo" shows the arrow.
            switch (String.valueOf(info.action)) {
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
            // Refreshed on every bind because recycled rows change reasons.
            itemView.setTag(info);
        }
    }

    protected static class EmptyReasonViewHolder extends ReasonViewHolder {

        public EmptyReasonViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            // Only the reload view inside the empty layout gets the listener, not the whole row.
            itemView.findViewById(R.id.reasons_reaload).setOnClickListener(onClickListener);
        }

        @Override
        public void render(SlkFailedReason info, List<SlkFailedReason> reasons, String remark) {

        }
    }

    protected static class RemarkReasonViewHolder extends ReasonViewHolder implements TextWatcher {

        KeyValue<String, String> mKeyValue;
        TextInputLimit mInputLimit;
        TextWatcher mTextWatcher;
        /**
         * Starts true so text set during construction or render is stored but does not notify the
         * adapter; only user edits after render are passed on.
         */
        boolean notNotify = true;

        public RemarkReasonViewHolder(View itemView, View.OnFocusChangeListener onFocusChangeListener, View.OnClickListener onClickListener, TextWatcher textWatcher) {
            super(itemView);
            mTextWatcher = textWatcher;
            mInputLimit = (TextInputLimit) itemView.findViewById(R.id.task_failed_reason_remark_v);
            // Caps the remark input at 800 before the text watcher is attached.
            mInputLimit.setLimitSize(800);
            mInputLimit.addTextWatcher(this);
            mInputLimit.setTextFocus(onClickListener, onFocusChangeListener);
        }

        public void render(KeyValue<String, String> kv, String hint) {
            mKeyValue = kv;
            // Setting the text fires afterTextChanged; the flag keeps that programmatic change
            // from re-rendering the footer during binding.
            notNotify = true;
            mInputLimit.setText(kv.getValue());
            mInputLimit.setHint(hint);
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
            // Writes into the shared KeyValue first so the adapter's getRemark is current before
            // it is notified.
            if (mKeyValue != null) {
                mKeyValue.setValue(s.toString());
            }
            if (!notNotify) {
                mTextWatcher.afterTextChanged(s);
            }
        }

        @Override
        public void render(SlkFailedReason info, List<SlkFailedReason> reasons, String remark) {

        }
    }

    protected static class FooterReasonViewHolder extends ReasonViewHolder {

        View clickView;

        public FooterReasonViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            clickView = itemView.findViewById(R.id.shipment_reason_submit);
            clickView.setOnClickListener(onClickListener);
        }

        @Override
        public void render(SlkFailedReason info, List<SlkFailedReason> slkFailedReasons, String remark) {
            // An empty or null selection disables submit whatever the remark is; for example, one
            // selected reason with remark "" stays disabled.
            if (slkFailedReasons == null || slkFailedReasons.size() == 0) {
                clickView.setEnabled(false);
            } else {
                clickView.setEnabled(!TextUtils.isEmpty(remark));
            }
        }
    }


    protected static abstract class ReasonViewHolder extends RecyclerView.ViewHolder {

        public static HeaderReasonViewHolder getHeader(ViewGroup parent) {
            // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shipment_failed_reason_header, parent, false);
            return new HeaderReasonViewHolder(view);
        }

        public static FooterReasonViewHolder getFooter(ViewGroup parent, View.OnClickListener onClickListener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shipment_failed_reason_footor, parent, false);
            return new FooterReasonViewHolder(view, onClickListener);
        }

        public static EmptyReasonViewHolder getEmpty(ViewGroup parent, View.OnClickListener onClickListener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shipment_failed_reason_empty, parent, false);
            return new EmptyReasonViewHolder(view, onClickListener);
        }

        public static NormalReasonViewHolder getNormal(ViewGroup parent, View.OnClickListener onClickListener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_failed_reason, parent, false);
            return new NormalReasonViewHolder(view, onClickListener);
        }

        public static RemarkReasonViewHolder getRemarkView(ViewGroup parent, KeyValue<String, String> kv, View.OnFocusChangeListener onFocusChangeListener, View.OnClickListener onClickListener, TextWatcher textWatcher) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_failed_remark, parent, false);
            return new RemarkReasonViewHolder(view, onFocusChangeListener, onClickListener, textWatcher);
        }

        public ReasonViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void render(SlkFailedReason info, List<SlkFailedReason> slkFailedReasons, String remark);
    }

}

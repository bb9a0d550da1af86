/*
 * Feeds a vertical RecyclerView that lists shipment capture groups, each shown as a header row
 * followed by a body row. The body row is either a horizontal strip of media items or a text
 * input. An optional warning row and an optional editable name row sit above the groups.
 * getItemViewType and onBindViewHolder both subtract those extra rows before mapping a row to a
 * group with position >> 1. Text typed into input and name rows is written straight back into the
 * shared group and template objects, while the updating flag, pushed to holders on bind, makes the
 * fields read-only.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar2;

import java.util.List;

public class ShipmentCaptureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * English stage keys matched against group.name; each maps to the display label declared right
     * after it, and the header holders show any other name unchanged.
     */
    public static final String BEFORE_EN = "BEFORE";
    public static final String BEFORE_CN = "装货前";
    public static final String PROCESS_EN = "PROCESS";
    public static final String PROCESS_CN = "装货中";
    public static final String POST_EN = "POST";
    public static final String POST_CN = "装货后";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * code produces the error row.
     */
    public static final int HEADER = 0;
    public static final int DIVIDE_HEADER = 1;
    public static final int MEDIA = 2;
    public static final int INPUT = 3;
    public static final int EMPTY = 4;
    public static final int SHOW_NAME = 5;
    public static final int SHOW_FULL = 6;
    /**
     * Type reported by the nested ItemAdapter for every media cell, kept apart from the outer
     * codes 0 to 6.
     */
    public static final int MEDIA_ITEM = 20;

    /**
     * Source list; each group occupies two consecutive rows, so n groups give 2n rows plus the
     * optional extra rows.
     */
    List<MediaFileCaptureGroup> mGroups;
    RecyclerView.RecycledViewPool mRecycedViewPoll;
    View.OnClickListener mOnClickListener;
    TextWatcher mTextWatcher;
    /**
     * One decoration instance, built in the constructor, is added to every nested media list, so
     * all strips get the same spacing.
     */
    RecyclerView.ItemDecoration itemDecoration;
    TextWatcher mNmeWatcher;
    /**
     * When non-null, a name row is inserted before the groups and its taskname is edited in place.
     */
    private MediaFileCaptureTemplate mShowName = null;
    /**
     * When non-empty, a warning row showing this text is the first row; null or an empty string
     * removes that row.
     */
    private String mShowFull = null;

    /**
     * Passed to holders on bind; true makes inputs read-only and hides the first header's hint
     * link.
     */
    private boolean mUpdating = false;

    public ShipmentCaptureAdapter(Context context, RecyclerView.RecycledViewPool recyclerViewPool, View.OnClickListener onClickListener
            , TextWatcher textWatcher, TextWatcher nameWatcher) {
        mRecycedViewPoll = recyclerViewPool;
        mOnClickListener = onClickListener;
        mTextWatcher = textWatcher;
        mNmeWatcher = nameWatcher;
        // getDimension returns pixels as a float; the cast to int gives the spacing used for every
        // nested media cell.
        itemDecoration = new UnDrawItemDecoration((int) context.getResources().getDimension(R.dimen.dimen_standard_s3));
    }

    /**
     * Only stores the flag and issues no notify, so rows pick it up on their next bind, such as
     * one triggered by the setters below.
     */
    public void setUpdatingAction(boolean updating) {
        mUpdating = updating;
    }

    /**
     * A full refresh is needed because adding or removing the warning row shifts every later
     * position by one.
     */
    public void setShowFull(String text) {
        mShowFull = text;
        notifyDataSetChanged();
    }

    /**
     * Adding or removing the name row likewise shifts all group rows, hence the full refresh.
     */
    public void setShowName(MediaFileCaptureTemplate template) {
        mShowName = template;
        notifyDataSetChanged();
    }

    /**
     * Replacing the list changes the count and every view type, so the whole adapter is
     * invalidated.
     */
    public void setGroups(List<MediaFileCaptureGroup> groups) {
        mGroups = groups;
        notifyDataSetChanged();
    }

    public List<MediaFileCaptureGroup> getGroups() {
        return mGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                holder = AdapterShipmentCatptureHeaderMoreView.getInstance(parent, mOnClickListener);
                break;
            case DIVIDE_HEADER:
                holder = AdapterShipmentCatptureHeaderView.getInstance(parent);
                break;
            case MEDIA:
                holder = AdapterShipmentCatptureGroupView.getInstance(parent, itemDecoration, mRecycedViewPoll, mOnClickListener);
                break;
            case INPUT:
                holder = AdapterShipmentCatptureInputView.getInstance(parent, mTextWatcher);
                break;
            case EMPTY:
                holder = AdapterShipmentCatptureEmptyView.getInstance(parent);
                break;
            case SHOW_NAME:
                // Only reached when mShowName is non-null, since getItemViewType returns SHOW_NAME
                // only in that case.
                holder = NameViewHolder.build(parent, mShowName.taskname, mNmeWatcher);
                break;
            case SHOW_FULL:
                // The text given here is replaced on every bind by setWarning in onBindViewHolder.
                holder = FullViewHolder.build(parent.getContext(), mShowFull);
                break;
            default:
                holder = AdapterShipmentCatptureErrorView.getInstance(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The two extra rows are not group holders, so they are filled from adapter fields and
        // skip the group mapping below.
        if (holder instanceof FullViewHolder) {
            ((FullViewHolder) holder).setWarning(mShowFull);
        }
        if (holder instanceof NameViewHolder) {
            ((NameViewHolder) holder).linkTemplate(mShowName, mUpdating);
        }
        // With no groups the only row is the empty placeholder, whose render ignores the null
        // group.
        if (mGroups == null || mGroups.isEmpty()) {
            if (holder instanceof AdapterShipmentCatptureViewHolder) {
                ((AdapterShipmentCatptureViewHolder) holder).render(null, mUpdating);
            }
        } else {
            if (holder instanceof AdapterShipmentCatptureViewHolder) {
                // Same offsets as getItemViewType: drop the warning and name rows, then halve,
                // because a group's header and body share one index. Example: with both extra rows
                // shown, position 5 becomes 3, then 1, so the body of the second group.
                if (!TextUtils.isEmpty(mShowFull)) {
                    position --;
                }
                if (mShowName != null) {
                    position --;
                }
                position = position >> 1;
                ((AdapterShipmentCatptureViewHolder) holder).render(mGroups.get(position), mUpdating);
            }
        }
    }

    @Override
    public int getItemCount() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // An empty or missing list still yields one row, the empty placeholder.
        if (mGroups == null || mGroups.isEmpty()) {
            return 1;
        } else {
            int result = 0;
            if (!TextUtils.isEmpty(mShowFull)) result ++;
            if (mShowName != null) result ++;
            // Example: three groups with a warning but no name row give 3 * 2 + 1 = 7 rows.
            return mGroups.size() * 2 + result;
        }
    }

    @Override
    public int getItemViewType(int position) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int type = MEDIA;
        if (mGroups == null || mGroups.isEmpty()) {
            type = EMPTY;
        } else {
            // After removing the optional rows, even positions are group headers and odd positions
            // are group bodies, with position >> 1 picking the group. Example with warning, name
            // and two groups: 0 SHOW_FULL, 1 SHOW_NAME, 2 header of group 0, 3 its body, 4 header
            // of group 1, 5 its body.
            if (!TextUtils.isEmpty(mShowFull)) {
                if (position == 0) return SHOW_FULL;
                position --;
            }
            if (mShowName != null) {
                if (position == 0) return SHOW_NAME;
                position --;
            }
            MediaFileCaptureGroup item = getGroups().get(position >> 1);
            // Only the first group's header can become HEADER, with the hint link, and only when
            // its showFaildAction is set; later headers are DIVIDE_HEADER.
            if (position == 0 && item.showFaildAction) {
                type = HEADER;
            } else if ((position & 1) != 0) {
                // The body row's type follows isMedia: a media strip when true, otherwise a
                // free-text input.
                if (item.isMedia) {
                    type = MEDIA;
                } else {
                    type = INPUT;
                }
            } else {
                type = DIVIDE_HEADER;
            }
        }
        return type;
    }

    /**
     * Base for rows tied to a group; onBindViewHolder passes the mapped group, or null when the
     * list is empty.
     */
    public static abstract class AdapterShipmentCatptureViewHolder extends RecyclerView.ViewHolder {

        public AdapterShipmentCatptureViewHolder(View itemView) {
            super(itemView);
        }

        abstract void render(MediaFileCaptureGroup group, boolean updating);
    }

    /**
     * Fallback for unknown view types; inflates a fixed layout and ignores bind data.
     */
    public static class AdapterShipmentCatptureErrorView extends AdapterShipmentCatptureViewHolder {

        public static AdapterShipmentCatptureErrorView getInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_error,
                    parent, false);
            return new AdapterShipmentCatptureErrorView(view);
        }

        public AdapterShipmentCatptureErrorView(View itemView) {
            super(itemView);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

        }
    }

    /**
     * Placeholder shown as the single row when there are no groups.
     */
    public static class AdapterShipmentCatptureEmptyView extends AdapterShipmentCatptureViewHolder {

        public static AdapterShipmentCatptureEmptyView getInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_empty,
                    parent, false);
            return new AdapterShipmentCatptureEmptyView(view);
        }

        public AdapterShipmentCatptureEmptyView(View itemView) {
            super(itemView);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {

        }
    }

    /**
     * Header for the first group, with a clickable hint wired to the adapter's shared click
     * listener.
     */
    public static class AdapterShipmentCatptureHeaderMoreView extends AdapterShipmentCatptureViewHolder {

        TextView mHeader;
        TextView mHint;

        public static AdapterShipmentCatptureHeaderMoreView getInstance(ViewGroup parent, View.OnClickListener onClickListener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_header_more,
                    parent, false);
            return new AdapterShipmentCatptureHeaderMoreView(view, onClickListener);
        }

        public AdapterShipmentCatptureHeaderMoreView(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.group_header);
            mHint = (TextView) itemView.findViewById(R.id.group_more);
            mHint.setOnClickListener(onClickListener);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            if (group != null) {
                // Known stage keys get their fixed labels and any other non-empty name is shown as
                // is; an empty name leaves whatever text the recycled view already held.
                if (group != null && StringUtils.isNotEmpty(group.name)) {
                    switch (group.name) {
                        case BEFORE_EN:
                            mHeader.setText(BEFORE_CN);
                            break;
                        case PROCESS_EN:
                            mHeader.setText(PROCESS_CN);
                            break;
                        case POST_EN:
                            mHeader.setText(POST_CN);
                            break;
                        default:
                            mHeader.setText(group.name);
                            break;
                    }
                }
                // The hint appears only while the group allows it and no update is running.
                if(group.showFaildAction && !updating){
                    mHint.setVisibility(View.VISIBLE);
                }else{
                    mHint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plain header used for every group header except the first one flagged with showFaildAction.
     */
    public static class AdapterShipmentCatptureHeaderView extends AdapterShipmentCatptureViewHolder {

        TextView mHeader;

        public static AdapterShipmentCatptureHeaderView getInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_header,
                    parent, false);
            return new AdapterShipmentCatptureHeaderView(view);
        }

        public AdapterShipmentCatptureHeaderView(View itemView) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.group_header);
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            if (group != null && StringUtils.isNotEmpty(group.name)) {
                switch (group.name) {
                    case BEFORE_EN:
                        mHeader.setText(BEFORE_CN);
                        break;
                    case PROCESS_EN:
                        mHeader.setText(PROCESS_CN);
                        break;
                    case POST_EN:
                        mHeader.setText(POST_CN);
                        break;
                    default:
                        mHeader.setText(group.name);
                        break;
                }
            }
        }
    }

    /**
     * Text row built around TextInputLimit; the holder is its own watcher so typed text is copied
     * into the bound group's localInput.
     */
    public static class AdapterShipmentCatptureInputView extends AdapterShipmentCatptureViewHolder implements TextWatcher {

        TextInputLimit mInput;
        MediaFileCaptureGroup mMediaFileCaptureGroup;

        public static AdapterShipmentCatptureInputView getInstance(ViewGroup parent, TextWatcher textWatcher) {
            TextInputLimit textInputLimit = new TextInputLimit(parent.getContext());
            textInputLimit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdapterShipmentCatptureInputView(textInputLimit, textWatcher);
        }

        public AdapterShipmentCatptureInputView(View itemView, TextWatcher textWatcher) {
            super(itemView);
            mInput = (TextInputLimit) itemView;
            // This holder registers itself first, then the optional outer watcher supplied by the
            // adapter.
            mInput.addTextWatcher(this);
            if (textWatcher != null) {
                mInput.addTextWatcher(textWatcher);
            }
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // The group is assigned before any setText so that a watcher callback raised by that
            // setText writes into the newly bound group, not the one bound earlier.
            mMediaFileCaptureGroup = group;
            // Setting text only when it differs avoids firing the watchers again for an unchanged
            // value on each rebind.
            if (!TextUtils.equals(mInput.getText(), group.localInput)) {
                mInput.setText(group.localInput);
            }
            mInput.setEditable(!updating);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Keeps the model in step with the field, so the text outlives recycling and is
            // restored by render.
            mMediaFileCaptureGroup.localInput = s.toString();
        }
    }

    /**
     * Body row for media groups: a horizontal RecyclerView whose ItemAdapter lists the group's
     * elementList.
     */
    public static class AdapterShipmentCatptureGroupView extends AdapterShipmentCatptureViewHolder {

        ItemAdapter mItemAdapter;
        RecyclerView mRecyclerView;

        public static AdapterShipmentCatptureGroupView getInstance(ViewGroup parent,
                                                                   RecyclerView.ItemDecoration itemDecoration, RecyclerView.RecycledViewPool recyclerViewPool
                , View.OnClickListener onClickListener) {
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            return new AdapterShipmentCatptureGroupView(recyclerView, itemDecoration, recyclerViewPool, onClickListener);
        }

        private AdapterShipmentCatptureGroupView(RecyclerView itemView, RecyclerView.ItemDecoration itemDecoration,
                                                 RecyclerView.RecycledViewPool recyclerViewPool, View.OnClickListener onClickListener) {
            super(itemView);
            mRecyclerView = itemView;
            // Horizontal and not reversed, so elements scroll sideways inside one vertical row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mItemAdapter = new ItemAdapter(onClickListener));
        }

        @Override
        public void render(MediaFileCaptureGroup group, boolean updating) {
            // The nested adapter gets the group and flag, then a full refresh, since the element
            // count may differ from the group bound before.
            mItemAdapter.setMediaWrapper(group);
            mItemAdapter.setUpdatingAction(updating);
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cell of the nested list, wrapping one ShipmentCaptureItemMediaView per media element.
     */
    public static class WrapperViewHolder extends RecyclerView.ViewHolder {

        ShipmentCaptureItemMediaView mShipmentCaptureItemMediaView;

        public static WrapperViewHolder getInstance(Context context, View.OnClickListener onClickListener) {
            ShipmentCaptureItemMediaView view = new ShipmentCaptureItemMediaView(context);
            return new WrapperViewHolder(view, onClickListener);
        }

        private WrapperViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mShipmentCaptureItemMediaView = (ShipmentCaptureItemMediaView) itemView;
            mShipmentCaptureItemMediaView.setOnClickListener(onClickListener);
        }

        public void render(MediaFileCaptureWrapper mediaFileCaptureWrapper, boolean updating) {
            mShipmentCaptureItemMediaView.render(mediaFileCaptureWrapper, updating);
            // The element is stored as the view's tag so the shared click listener can tell which
            // element was tapped.
            mShipmentCaptureItemMediaView.setTag(mediaFileCaptureWrapper);
        }
    }

    /**
     * Adapter for one media row's elements; its group is replaced on each outer bind.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<WrapperViewHolder> {

        MediaFileCaptureGroup mMediaFileCaptureGroup;
        boolean mUpdating = false;
        View.OnClickListener mOnClickListener;

        public ItemAdapter(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public void setUpdatingAction(boolean updating){
            mUpdating = updating;
        }

        public void setMediaWrapper(MediaFileCaptureGroup mediaFileCaptureGroup) {
            mMediaFileCaptureGroup = mediaFileCaptureGroup;
        }

        @Override
        public WrapperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            WrapperViewHolder wrapperViewHolder = WrapperViewHolder.getInstance(parent.getContext(), mOnClickListener);
            return wrapperViewHolder;
        }

        @Override
        public void onBindViewHolder(WrapperViewHolder holder, int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Only called for positions below getItemCount, which is 0 unless the group and its
            // element list are non-null.
            holder.render(mMediaFileCaptureGroup.elementList.get(position), mUpdating);
        }

        @Override
        public int getItemCount() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // A null group or null element list gives an empty strip rather than an exception.
            return mMediaFileCaptureGroup != null && mMediaFileCaptureGroup.elementList != null ? mMediaFileCaptureGroup.elementList.size() : 0;
        }

        @Override
        public void onViewRecycled(WrapperViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemViewType(int position) {
            return MEDIA_ITEM;
        }
    }

    /**
     * Spacing for media cells: every cell gets the offset on its left, and the last cell also on
     * its right. Example with offset 12 and three cells: each has a left of 12 and only the third
     * a right of 12, so the strip ends with the same gap it starts with.
     */
    public static class UnDrawItemDecoration extends RecyclerView.ItemDecoration {

        int offset = 0;

        public UnDrawItemDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // The last-item test uses the adapter position, so it follows the data rather than
            // which children happen to be laid out.
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(offset, 0, offset, 0);
            } else {
                outRect.set(offset, 0, 0, 0);
            }
        }
    }

    /**
     * Single-line warning row shown above the groups.
     */
    public static class FullViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public static FullViewHolder build(Context parent, String hint){
            TextView textView = new TextView(parent);
            textView.setText(hint);
            // The id lets the constructor find this very TextView, because findViewById matches
            // the view itself when its id fits.
            textView.setId(R.id.name);
            textView.setLines(1);
            // Equal padding on the left, top and right, smaller at the bottom; each getDimension
            // value is cast to whole pixels.
            textView.setPadding((int) parent.getResources().getDimension(R.dimen.dimen_standard_s4),
                    ((int) parent.getResources().getDimension(R.dimen.dimen_standard_s4)),
                    ((int) parent.getResources().getDimension(R.dimen.dimen_standard_s4)),
                    ((int) parent.getResources().getDimension(R.dimen.dimen_standard_s2)));
            textView.setTextColor(parent.getResources().getColor(R.color.color_standard_N2_2));
            textView.setBackgroundColor(parent.getResources().getColor(R.color.color_standard_N1_3));
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
            return new FullViewHolder(textView);
        }

        public FullViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.name);
        }

        public void setWarning(String warning){
            mTextView.setText(warning);
        }
    }

    /**
     * Row for editing the template's taskname: a header line marked with a coloured asterisk above
     * a single-line EditText.
     */
    public static class NameViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

        private EditText mNameEt;
        private MediaFileCaptureTemplate mTemplate;

        public static NameViewHolder build(ViewGroup parent, String value, TextWatcher nameWatcher) {
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_header,
                    parent, false);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("*");
            // The span is applied while the builder holds only the asterisk, covering 0 to 1, and
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the title appended next from taking its colour.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.color_standard_F2_3)), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(parent.getContext().getResources().getString(R.string.otp_pack_draft_enter_title));
            TextView tv = ((TextView) view.findViewById(R.id.group_header));
            tv.setText(
                    spannableStringBuilder);
            linearLayout.addView(view);
            EditText editText = new EditText(parent.getContext());
            // The constructor locates the field by this id inside the LinearLayout.
            editText.setId(R.id.name);
            // The initial text is set before the constructor adds watchers, so building the row
            // fires no callbacks.
            editText.setText(value);
            editText.setLines(1);
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setBackgroundResource(R.color.color_standard_N1_1);
            editText.setHint(R.string.otp_pack_draftTitle_placeholder);
            editText.setHintTextColor(editText.getContext().getResources().getColor(R.color.color_standard_N2_1));
            editText.setTextColor(editText.getContext().getResources().getColor(R.color.color_standard_N2_4));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getContext().getResources().getDimension(R.dimen.font_size_standard_body2));
            editText.setPadding(editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3),
                    editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s2),
                    editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3),
                    editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s2));
            linearLayout.addView(editText);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            NameViewHolder nameViewHolder = new NameViewHolder(linearLayout, nameWatcher);
            return nameViewHolder;
        }

        public NameViewHolder(View itemView, TextWatcher nameWatcher) {
            super(itemView);
            mNameEt = (EditText) itemView.findViewById(R.id.name);
            // Both watchers see every change: this one copies it into the template, the other is
            // the adapter's nameWatcher.
            mNameEt.addTextChangedListener(this);
            mNameEt.addTextChangedListener(nameWatcher);
        }

        public void linkTemplate(MediaFileCaptureTemplate template, boolean updating) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // The template is assigned before setText because EditText.setText triggers the
            // watchers, so the resulting afterTextChanged writes the same taskname back into this
            // template instead of one bound earlier; nameWatcher also receives this text on each
            // bind.
            mTemplate = template;
            mNameEt.setText(template.taskname);
            // Disabling the field while updating blocks edits until a later bind passes false.
            mNameEt.setEnabled(!updating);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Guards the stretch before the first linkTemplate, when no template is attached yet.
            if (mTemplate != null) {
                mTemplate.taskname = s.toString();
            }
        }
    }
}

/*
 * Backs a RecyclerView that edits two key/value lists, contact entries first and then company
 * entries, each list followed by an "add" row. getItemViewType maps an adapter position onto that
 * layout, and onCreateViewHolder picks one of two layouts from the type. onBindViewHolder turns
 * the position back into a list index to fill the row. Every user action (tapping a key,
 * long-pressing a row, tapping an add row, editing a value) is forwarded with the adapter position
 * to the single OnRecyclerViewListener, which must be set before any of these happen.
 */
package com.ali.crm.base.plugin.bussinesscard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.CardInfoItem;
import com.alibaba.icbu.ocr.sdk.utils.Logger;

import java.util.List;

public class CardInfoAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; the two add types share one layout and the two
     * info types share the other.
     */
    public static final int ADD_CONTACT_ITEM = 0;
    public static final int ADD_COMPANY_ITEM = 1;
    public static final int CONTACT_INFO_ITEM = 2;
    public static final int COMPANY_INFO_ITEM = 3;
    static String TAG = CardInfoAdapter.class.getSimpleName();
    /**
     * Must be a CardEditActivity, because binding casts it to call replaceString on each key.
     */
    private Context mContext;
    private OnRecyclerViewListener onRecyclerViewListener;

    private List<CardInfoItem<String, String>> contactInfoList;
    private List<CardInfoItem<String, String>> companyInfoList;

    public CardInfoAdapter(Context context, List<CardInfoItem<String, String>> contactInfoList,
                           List<CardInfoItem<String, String>> companyInfoList){
        this.mContext = context;
        this.contactInfoList = contactInfoList;
        this.companyInfoList = companyInfoList;
    }

    /**
     * Any unknown view type falls through to the editable row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemViewHolder;
        switch (viewType){
            case ADD_COMPANY_ITEM:
            case ADD_CONTACT_ITEM:
                View view_add = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_add_item, parent, false);
                itemViewHolder = new AddInfoViewHolder(view_add);
                break;
            case CONTACT_INFO_ITEM:
            case COMPANY_INFO_ITEM:
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_edit_item, parent, false);
                itemViewHolder = new CardInfoViewHolder(view);
                break;
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger.d(TAG, "onBindViewHolder(),position: " + position);
        // Each branch stores the position in the holder so its listeners report where the row now
        // sits; a recycled holder gets the new position when it is rebound.
        switch (getItemViewType(position)){
            case ADD_CONTACT_ITEM:
                AddInfoViewHolder addInfoViewHolder = (AddInfoViewHolder) holder;
                addInfoViewHolder.position = position;
                addInfoViewHolder.tvAdd.setText(R.string.add_contact_info);
                break;
            case ADD_COMPANY_ITEM:
                AddInfoViewHolder addInfoViewHolder1 = (AddInfoViewHolder) holder;
                addInfoViewHolder1.position = position;
                addInfoViewHolder1.tvAdd.setText(R.string.add_company_info);
                break;
            case CONTACT_INFO_ITEM:
                CardInfoViewHolder cardInfoViewHolder = (CardInfoViewHolder) holder;
                cardInfoViewHolder.position = position;
                // Contact rows come first, so the adapter position is already the list index.
                int pos = position;
                String key = contactInfoList.get(pos).getKey();
                String value = contactInfoList.get(pos).getValue();
                // Only the displayed key goes through the activity's replaceString; the entry in
                // the list keeps its raw key.
                key = ((CardEditActivity) mContext).replaceString(key);
                cardInfoViewHolder.tvKey.setText(key);
                // setText also fires the holder's TextWatcher, so binding reports the stored value
                // back through onTextChanged. The holder's position is set above so that report
                // goes to the right row.
                cardInfoViewHolder.etValue.setText(value);
                // The first contact row gets no arrow and no key click. Both are cleared
                // explicitly because the holder may be recycled from a row that had them.
                if (position == 0){
                    cardInfoViewHolder.tvKey.setCompoundDrawables(null, null,null, null);
                    cardInfoViewHolder.tvKey.setOnClickListener(null);
                }else{
                    // setBounds is required here, because setCompoundDrawables draws a drawable
                    // using the bounds it already has.
                    Drawable drawableBottom = mContext.getResources().getDrawable(R.drawable.icon_arrow_down);
                    drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                    cardInfoViewHolder.tvKey.setCompoundDrawables(null, null ,drawableBottom,null);
                    // The click reports the adapter position, not the list index, so for company
                    // rows the listener must remove the offset itself.
                    final int pos2 = position;
                    cardInfoViewHolder.tvKey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRecyclerViewListener.onInfoKeyClick(v, pos2);
                        }
                    });
                }
                break;
            case COMPANY_INFO_ITEM:
                CardInfoViewHolder cardInfoViewHolder1 = (CardInfoViewHolder) holder;
                cardInfoViewHolder1.position = position;
                // Company rows follow all contact rows and the add-contact row. With 3 contacts,
                // position 4 gives 4 - 3 - 1 = 0, the first company entry.
                int pos1 = position - sizeOfContactInfoList()-1;
                String key1 = companyInfoList.get(pos1).getKey();
                String value1 = companyInfoList.get(pos1).getValue();
                key1 = ((CardEditActivity) mContext).replaceString(key1);
                cardInfoViewHolder1.tvKey.setText(key1);
                cardInfoViewHolder1.etValue.setText(value1);
                Drawable drawableBottom = mContext.getResources().getDrawable(R.drawable.icon_arrow_down);
                drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                cardInfoViewHolder1.tvKey.setCompoundDrawables(null, null ,drawableBottom,null);
                final int pos3 = position;
                cardInfoViewHolder1.tvKey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecyclerViewListener.onInfoKeyClick(v, pos3);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds two rows for the add items, so even with both lists null or empty there are 2 rows:
        // add-contact at 0 and add-company at 1.
        return sizeOfContactInfoList()+sizeOfCompanyInfoList()+2;}

    /**
     * A null list counts as empty, here and in sizeOfCompanyInfoList.
     */
    public int sizeOfContactInfoList(){
        return contactInfoList == null ? 0: contactInfoList.size();
    }

    public int sizeOfCompanyInfoList(){
        return companyInfoList == null ? 0: companyInfoList.size();
    }

    /**
     * Order is contact entries, add-contact, company entries, add-company. With 3 contacts and 2
     * companies, positions 0–2 are contacts, 3 is add-contact, 4–5 are companies and 6 is
     * add-company, for 7 items.
     */
    @Override
    public int getItemViewType(int position) {
        return position < sizeOfContactInfoList()?
                CONTACT_INFO_ITEM : position == sizeOfContactInfoList()?
                    ADD_CONTACT_ITEM : position == sizeOfContactInfoList()+sizeOfCompanyInfoList()+1?
                        ADD_COMPANY_ITEM : COMPANY_INFO_ITEM;
    }

    /**
     * Holder for an add row; its click reports the position stored at bind time.
     */
    class AddInfoViewHolder extends RecyclerView.ViewHolder{
        public TextView tvAdd;
        public int position;
        public AddInfoViewHolder(View itemView) {
            super(itemView);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerViewListener.onAddItemClick(position);
                }
            });
        }
    }

    /**
     * Holder for a key/value row; the value field is an EditText held as a TextView.
     */
    class CardInfoViewHolder extends RecyclerView.ViewHolder{
        public TextView tvKey;
        public TextView etValue;
        public int position;
        public View itemView;
        public CardInfoViewHolder(View itemView) {
            super(itemView);
            tvKey = (TextView) itemView.findViewById(R.id.key);
            etValue = (EditText) itemView.findViewById(R.id.value);
            this.itemView = itemView;

            // While the value field is unfocused, a long press on it is redirected to the row and
            // its text-selection menu is suppressed, so the row's long-press action runs. Once the
            // field has focus, both are removed so normal editing and selection work.
            etValue.setOnLongClickListener(longClickListener);//通过set来响应long click
            etValue.setCustomSelectionActionModeCallback(callback);
            etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etValue.setOnLongClickListener(null);
                        etValue.setCustomSelectionActionModeCallback(null);
                    } else {
                        etValue.setCustomSelectionActionModeCallback(callback);
                        etValue.setOnLongClickListener(longClickListener);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns false, so the event is not consumed and the listener's boolean
                    // result is ignored.
                    onRecyclerViewListener.onInfoItemLongClick(position);
                    return false;
                }
            });
            etValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Sends the whole current text, not just the change, with the row's adapter
                    // position.
                    onRecyclerViewListener.onTextChanged(position, editable.toString());
                }
            });
        }
        /**
         * Returning false from onCreateActionMode cancels the action mode, so no selection toolbar
         * appears while this callback is installed.
         */
        public ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        /**
         * Forwards a long press on the value field to the row view, which triggers the row's
         * long-click listener; returning false leaves the event unconsumed.
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemView.performLongClick();
                return false;
            }
        };
    }

    /**
     * Receives every user action from the rows; positions are adapter positions in the layout that
     * getItemViewType defines.
     */
    public interface OnRecyclerViewListener{
        void onInfoKeyClick(View view,int position);
        boolean onInfoItemLongClick(int position);
        void onAddItemClick(int position);
        void onTextChanged(int position, String text);
    }

    /**
     * Must be called before rows are shown, since the holders call the listener without a null
     * check.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener){
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
}

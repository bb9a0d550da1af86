/*
 * Shows the media items of a bound MediaAddDesc in a ViewPager whose pages are 3-column
 * RecyclerView grids of up to 9 MediaAddItemView cells each. bindData stores the desc, and
 * createRecycleVew rebuilds everything. It adds or drops page grids in mViewList, sizes the pager
 * to 1–3 rows and gives each page a fresh AddItemAdapter over its slice of slots. addItemData,
 * removeItemData, setAddItemDescs and clearAddItems change the desc's lists and then call
 * createRecycleVew again. Binding state, validation, read-only mode and click events are delegated
 * to a DataBinderWrapper. The add, remove, click and delete handlers dereference
 * mCurrentMediaAddDesc, so a MediaAddDesc must be bound first.
 */
package com.alibaba.android.riskmanager.component.widget.combo;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddItemDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.atom.MediaAddItemView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Media picker component bound to a {@link MediaAddDesc}.
 * Items are shown in a pager, at most 9 items per page in a 3-column grid.
 */
public class MediaAddView extends LinearLayout implements View.OnClickListener, WidgetDataBinder, WidgetEventHandler, MediaAddItemView.OnAddMediaItemListener, OnItemClickListener {
    private MediaAddDesc mCurrentMediaAddDesc;
    private TextView mCountViewTv, mWarnTv;
    private TextView mDeleteTv;
    /**
     * Guards init so the layout is inflated and the pager wired only once, whichever constructor
     * runs.
     */
    boolean mInited = false;
    private boolean mIsAdding; // set while an item is being added, so the pager jumps to the last page
    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();
    /**
     * Holds getMaxSize() right after binding, then remaining capacity (max minus items) once
     * createRecycleVew runs; onItemClick hands it to the clicked cell.
     */
    private int mMaxImageCount;
    /**
     * 1-based index of the visible page, written by the page listener and shown in the
     * "page/total" counter.
     */
    private int mCurrentPage = 1;
    private int mCurrentImageCount = 0;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * One grid per pager page, in page order; the pager adapter reads pages straight from this
     * list.
     */
    private ArrayList<RecyclerViewExtended> mViewList;

    /**
     * Last value passed to showWidgetWarningTips.
     */
    private boolean isShowWarningTips;

    public MediaAddView(Context context) {
        super(context);
        init();
    }

    public MediaAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            // Attaches the inflated layout to this view, so the findViewById calls below search
            // its children.
            LayoutInflater.from(getContext()).inflate(R.layout.view_component_media_add, this, true);
            mDeleteTv = (TextView) findViewById(R.id.delete_all_text_view);
            mDeleteTv.setOnClickListener(this);
            mViewPager = (ViewPager) findViewById(R.id.media_add_content_view_pager);
            mCountViewTv = (TextView) findViewById(R.id.view_pager_count_text_view);
            mWarnTv = (TextView) findViewById(R.id.warning_tv);
            mViewList = new ArrayList<RecyclerViewExtended>();
            mPagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return mViewList.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Pages are the grids kept in mViewList, so the same grid object is reattached
                    // rather than recreated when the pager reinstantiates a page.
                    container.addView(mViewList.get(position));
                    return mViewList.get(position);
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager drop and reinstantiate every page on
                    // notifyDataSetChanged, so grids added to or removed from mViewList take
                    // effect.
                    return POSITION_NONE;
                }
            };
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The counter is shown only with more than one page; selecting position 1 of 3
                    // shows "2/3" and sets mCurrentPage to 2.
                    if (mViewList.size() > 1) {
                        mCountViewTv.setVisibility(VISIBLE);
                        mCountViewTv.setText(position + 1 + "/" + mViewList.size());
                    } else {
                        mCountViewTv.setVisibility(GONE);
                    }
                    mCurrentPage = position + 1;

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void bindData(ComponentDesc data) {
        if (mDataBinderWrapper == null) {
            mDataBinderWrapper = new DataBinderWrapper();
        }
        // The wrapper records every bound desc, including ones that are not a MediaAddDesc.
        mDataBinderWrapper.bindData(data);

        if (data instanceof MediaAddDesc) {
            MediaAddDesc mediaAddDesc = (MediaAddDesc) data;
            mCurrentMediaAddDesc = mediaAddDesc;

            // Only null after setPagerAdapter(null), as in the non-media branch below, so the next
            // MediaAddDesc bind builds and attaches a new adapter.
            if (mPagerAdapter == null) {
                mPagerAdapter = new PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public int getCount() {
                        return mViewList.size();
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        container.addView(mViewList.get(position));
                        return mViewList.get(position);
                    }

                    @Override
                    public int getItemPosition(Object object) {
                        return POSITION_NONE;
                    }
                };
                mViewPager.setAdapter(mPagerAdapter);
            }

            if (mediaAddDesc != null) {
                // createRecycleVew overwrites this right away with the remaining capacity.
                mMaxImageCount = mediaAddDesc.getMaxSize();
                createRecycleVew(mCurrentMediaAddDesc.getMediaItem());
            }
        } else {
            setPagerAdapter(null);
        }
        // Runs for any data; after a non-media bind, mCurrentMediaAddDesc still holds the previous
        // desc, or null if none was bound.
        doVerification();
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }

    @Override
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
        // Only hides the delete action; whether it shows again is decided by the next
        // createRecycleVew, which sets its visibility from the desc.
        if (isReadOnly && mDeleteTv != null) {
            mDeleteTv.setVisibility(GONE);
        }
    }

    @Override
    public boolean doVerification() {
        // Validates the current desc with this view as the widget, so the wrapper can drive
        // showWidgetWarningTips.
        return mDataBinderWrapper.doVerification(mCurrentMediaAddDesc, this);
    }

    protected boolean isNeedVerifyValueField() {
        return false;
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        this.isShowWarningTips = isShowWarningTips;
        if (mCurrentMediaAddDesc != null) {
            String warnText = getContext().getString(R.string.otp_media_add_view_warn_tips);
            // Fills the "{{}}" placeholder with the minimum count; a minimum of 2 puts "2" in its
            // place. Nothing is shown until a desc is bound.
            warnText = warnText.replace("{{}}", String.valueOf(mCurrentMediaAddDesc.getMinSize()));
            showWarning(isShowWarningTips, warnText);
        }
    }

    private void showWarning(boolean showWarn, String warnText) {
        if (mWarnTv != null && showWarn) {
            mWarnTv.setVisibility(VISIBLE);
            mWarnTv.setText(warnText);
        } else {
            mWarnTv.setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Read-only mode ignores cell clicks entirely.
        if (mDataBinderWrapper.isReadOnly())
            return;
        if (view instanceof MediaAddItemView) {
            MediaAddItemView itemView = (MediaAddItemView) view;
            // The cell is told how many more items may be added, e.g. max 9 with 4 items gives 5.
            itemView.setImageCount(mMaxImageCount);
            // The adapter position is per page; on page index 1, cell 2 becomes overall index 2 +
            // 1 × 9 = 11, matching the 9-per-page slicing in createRecycleVew.
            if (mViewPager.getCurrentItem() > 0) {
                position += mViewPager.getCurrentItem() * 9;
            }
            // only the trailing empty slot triggers adding a new item
            if (position >= mCurrentMediaAddDesc.getMediaItem().size()) {
                // A null item lets the wrapper treat the click as a request to add media.
                mDataBinderWrapper.onClick(itemView, null);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final View view, final int position) {
        // Long clicks are not consumed.
        return false;
    }

    @Override
    public void setEventClickListener(EventClickListener listener) {
        mDataBinderWrapper.setEventClickListener(listener);
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        // Only replaces the field and does not attach the adapter to the pager; null makes the
        // next MediaAddDesc bind create a new one.
        mPagerAdapter = pagerAdapter;
    }

    /*
     * Builds the pager pages for the given items, 9 items per page,
     * with an empty slot appended for adding when editable and not full.
     */
    public void createRecycleVew(ArrayList<MediaAddItemDesc> arrayList) {
        // Remaining capacity, e.g. max 9 with 4 items gives 5; the later add-slot check uses
        // getMaxSize() directly.
        mMaxImageCount = mCurrentMediaAddDesc.getMaxSize() - arrayList.size();
        for (MediaAddItemDesc desc : arrayList) {
            // Every item takes the desc's from value before display.
            desc.setFrom(mCurrentMediaAddDesc.getFrom());
        }
        // Slots to display: the real items plus, when editable and not full, one empty add slot.
        ArrayList<MediaAddItemDesc> currentimageDescs = new ArrayList<>();

        // Read-only shows only real items, with no add slot and no delete action.
        if (mCurrentMediaAddDesc.getReadOnly()) {
            mDeleteTv.setVisibility(GONE);
            currentimageDescs.addAll(arrayList);
        } else {
            // An editable empty list still shows one empty slot so the user can add the first
            // item.
            if (arrayList.size() == 0) {
                mDeleteTv.setVisibility(GONE);
                MediaAddItemDesc descOne = new MediaAddItemDesc();
                descOne.setFrom(mCurrentMediaAddDesc.getFrom());
                currentimageDescs.add(descOne);
            } else {
                mDeleteTv.setVisibility(VISIBLE);
                currentimageDescs.addAll(arrayList);
                // With max 9 and 9 items no add slot is appended, giving exactly 9 slots on one
                // page.
                if (currentimageDescs.size() < mCurrentMediaAddDesc.getMaxSize()) {
                    // Add the last empty slot 
                    MediaAddItemDesc descLast = new MediaAddItemDesc();
                    descLast.setFrom(mCurrentMediaAddDesc.getFrom());
                    currentimageDescs.add(descLast);
                }
            }
        }
        // Assumes the pager's parent in the layout is a RelativeLayout, otherwise this cast
        // throws.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // Height is one row for 1–3 slots, two for 4–6, three for more; more than 9 slots still
        // uses three rows because a page holds at most 9.
        if (currentimageDescs.size() <= 3) {
            linearParams.height = (int) getResources().getDimension(R.dimen.dimen_image_add_height);
            mViewPager.setLayoutParams(linearParams);
        } else if (currentimageDescs.size() > 3 && currentimageDescs.size() <= 6) {
            linearParams.height = (int) getResources().getDimension(R.dimen.dimen_image_add_height) * 2;
            mViewPager.setLayoutParams(linearParams);
        } else {
            linearParams.height = (int) getResources().getDimension(R.dimen.dimen_image_add_height) * 3;
            mViewPager.setLayoutParams(linearParams);
        }
        int countViewPage;
        // Pages are size / 9 rounded up, with at least one: 0 slots give 1, 9 give 1, 10 give 2,
        // 18 give 2, 19 give 3.
        if (currentimageDescs.size() == 0 || (currentimageDescs.size() % 9 != 0)) {
            countViewPage = currentimageDescs.size() / 9 + 1;
        } else {
            countViewPage = currentimageDescs.size() / 9;
        }
        // New pages get a 3-column grid with side and top padding; the adapter is told after each
        // addition so the pager reinstantiates its pages.
        while (mViewList.size() < countViewPage) {
            RecyclerViewExtended recyclerViewExtended = new RecyclerViewExtended(getContext());
            recyclerViewExtended.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerViewExtended.setPadding((int) getResources().getDimension(R.dimen.dimen_standard_s1),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s1),
                    0);
            recyclerViewExtended.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mViewList.add(recyclerViewExtended);
            mPagerAdapter.notifyDataSetChanged();
        }

        // Extra pages are dropped from the end, so the remaining grids keep their page positions.
        while (mViewList.size() > countViewPage) {
            RecyclerViewExtended recyclerViewExtended = mViewList.get(mViewList.size() - 1);
            mViewList.remove(mViewList.size() - 1);
            mPagerAdapter.notifyDataSetChanged();
        }

        // Each rebuild creates a fresh AddItemAdapter per page rather than reusing the old one.
        if (mCurrentImageCount != currentimageDescs.size() || currentimageDescs.isEmpty()) {
            if (countViewPage == 1) {
                RecyclerViewExtended recyclerViewExtended = mViewList.get(0);
                AddItemAdapter addImageAdapter = new AddItemAdapter(getContext(), recyclerViewExtended, this);
                recyclerViewExtended.setAdapter(addImageAdapter);
                addImageAdapter.setOnItemClickListener(this);
                addImageAdapter.setArrayList(currentimageDescs);
            } else {
                for (int i = 0; i < countViewPage; i++) {
                    RecyclerViewExtended recyclerViewExtended = mViewList.get(i);
                    AddItemAdapter addItemAdapter = new AddItemAdapter(getContext(), recyclerViewExtended, this);
                    recyclerViewExtended.setAdapter(addItemAdapter);
                    addItemAdapter.setOnItemClickListener(this);
                    if (i != countViewPage - 1) {
                        // Full pages take 9 slots each; with 10 slots, page 0 gets slots 0–8 and
                        // the last page gets slot 9. The slices are copied into new ArrayLists, so
                        // an adapter does not hold a view onto the shared slot list.
                        List<MediaAddItemDesc> arraySub = currentimageDescs.subList(i * 9, i * 9 + 9);
                        ArrayList<MediaAddItemDesc> listSon = new ArrayList<>(arraySub);
                        addItemAdapter.setArrayList(listSon);
                    } else {
                        List<MediaAddItemDesc> arrayEnd = currentimageDescs.subList(i * 9, currentimageDescs.size());
                        ArrayList<MediaAddItemDesc> listEnd = new ArrayList<>(arrayEnd);
                        addItemAdapter.setArrayList(listEnd);
                    }
                }
            }
        }
        // after adding, show the last page
        if (mIsAdding) {
            mViewPager.setCurrentItem(mViewList.size() - 1);
        }
        // The counter shows mCurrentPage, which only the page listener updates.
        if (countViewPage == 1) {
            mCountViewTv.setVisibility(GONE);
        } else {
            mCountViewTv.setVisibility(VISIBLE);
            mCountViewTv.setText(mCurrentPage + "/" + countViewPage);
        }
        // Cleared after every rebuild, so only the rebuild triggered by addItemData jumps to the
        // last page.
        mIsAdding = false;
        // Every rebuild re-runs validation and notifies listeners of the change.
        doVerification();
        notifyDataChange(getContext());
    }

    @Override
    public void addItemData(AMediaFile mediaFile) {
        // Must be set before createRecycleVew runs so the pager moves to the page holding the new
        // item.
        mIsAdding = true;
        if (mCurrentMediaAddDesc.getMediaItem() == null) {
            mCurrentMediaAddDesc.setMediaItem(new ArrayList<MediaAddItemDesc>());
        }
        // The file is converted into an item using the desc's read-only flag and appended to
        // getMediaItem(), created empty if null; the rebuild then reads getMediaAddItems().
        mCurrentMediaAddDesc.getMediaItem().add(MediaAddItemDesc.getInstanceFromAMediaFile(mediaFile,
                mCurrentMediaAddDesc.getReadOnly()));
        createRecycleVew(mCurrentMediaAddDesc.getMediaAddItems());
        notifyDataChange(getContext());
    }

    @Override
    public void removeItemData(MediaAddItemView mediaAddItemView) {
        // Unknown items are ignored; otherwise the first equal entry is removed and the pages are
        // rebuilt.
        if (mCurrentMediaAddDesc.getMediaAddItems().contains(mediaAddItemView.getCurrentMediaItemDesc())) {
            mCurrentMediaAddDesc.getMediaAddItems().remove(mediaAddItemView.getCurrentMediaItemDesc());
            createRecycleVew(mCurrentMediaAddDesc.getMediaAddItems());
            notifyDataChange(getContext());
        }
    }

    public void setAddItemDescs(ArrayList<MediaAddItemDesc> arrayList) {
        // Reuses the existing list object when present, clearing and refilling it so other holders
        // of that list see the new contents.
        if (mCurrentMediaAddDesc.getMediaAddItems() == null) {
            mCurrentMediaAddDesc.setMediaAddItems(new ArrayList<MediaAddItemDesc>());
        } else {
            mCurrentMediaAddDesc.getMediaAddItems().clear();
        }
        mCurrentMediaAddDesc.getMediaAddItems().addAll(arrayList);
        createRecycleVew(mCurrentMediaAddDesc.getMediaAddItems());
    }

    public void clearAddItems() {


        // Clears getAllAddMediaItems() and then rebuilds from getMediaAddItems().
        if (mCurrentMediaAddDesc.getAllAddMediaItems() != null) {
            mCurrentMediaAddDesc.getAllAddMediaItems().clear();
        }
        createRecycleVew(mCurrentMediaAddDesc.getMediaAddItems());
        notifyDataChange(getContext());
        // Runs after the rebuild, so it hides the counter even when createRecycleVew has just
        // shown it.
        mCountViewTv.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_all_text_view) {
            DialogConfirm mDialogConfirm = new DialogConfirm(getContext());

            String title = getContext().getString(R.string.otp_media_add_view_delete_dialog_title);
            // The title placeholder is filled with the desc title, and the content placeholder
            // below with the item count, or "0" when the list is null.
            title = title.replace("{{}}", mCurrentMediaAddDesc.getTitle());
            mDialogConfirm.setCustomTitle(title);
            String content = getContext().getString(R.string.otp_media_add_view_delete_dialog_content);
            if (mCurrentMediaAddDesc.getMediaAddItems() == null) {
                content = content.replace("{{}}", "0");
            } else {
                content = content.replace("{{}}", String.valueOf(mCurrentMediaAddDesc.getMediaAddItems().size()));
            }
            mDialogConfirm.setTextContent(content);
            mDialogConfirm.setConfirmLabel(getContext().getString(R.string.action_ok));
            // The dialog is not cancelable, so it can only close through its buttons; only the
            // positive button clears the items.
            mDialogConfirm.setCancelable(false);
            mDialogConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);
            mDialogConfirm.setCancelLabel(getContext().getString(R.string.action_cancel));
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            clearAddItems();
                            break;
                        default:
                            break;

                    }
                }
            });
            mDialogConfirm.show();
        }

    }


    /**
     * Adapter for one page grid; every cell it creates is wired to the same add/remove listener,
     * which is the MediaAddView itself.
     */
    public static class AddItemAdapter extends RecyclerViewBaseAdapter<MediaAddItemDesc> {
        private RecyclerViewExtended mRecyclerViewExtended;
        private MediaAddItemView.OnAddMediaItemListener mOnAddMediaItemListener;
        boolean editable;
        boolean mWarning;

        public AddItemAdapter(Context ctx, RecyclerViewExtended recyclerViewExtended, MediaAddItemView.OnAddMediaItemListener addMediaItemListener) {
            super(ctx);
            mRecyclerViewExtended = recyclerViewExtended;
            mOnAddMediaItemListener = addMediaItemListener;

        }


        public void showWarning(boolean warning) {
            mWarning = warning;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public void setArrayList(ArrayList<MediaAddItemDesc> array) {
            // Redraws the grid immediately after the slot list is replaced.
            super.setArrayList(array);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps a newly created MediaAddItemView, which createViewHolderAction
            // receives as its content view.
            return new MediaAddViewHolder(mRecyclerViewExtended,
                    new MediaAddItemView(parent.getContext()),
                    mOnAddMediaItemListener);
        }

        public class MediaAddViewHolder extends ViewHolder {
            RecyclerViewExtended recyclerViewExtended;
            MediaAddItemView mMediaAddItemView;
            MediaAddItemView.OnAddMediaItemListener onAddMediaItemListener;

            private MediaAddViewHolder(RecyclerViewExtended recyclerViewExtended, View itemView, MediaAddItemView.OnAddMediaItemListener addMediaItemListener) {
                super(itemView);
                this.recyclerViewExtended = recyclerViewExtended;
                onAddMediaItemListener = addMediaItemListener;
            }

            @Override
            protected void createViewHolderAction(View contentView) {
                mMediaAddItemView = (MediaAddItemView) contentView;
                // Uses the enclosing adapter's listener, so add and remove events from the cell
                // reach the MediaAddView.
                mMediaAddItemView.setOnAddMediaItemListener(mOnAddMediaItemListener);
            }

            public void showWarning(boolean showWarning) {
                mMediaAddItemView.showWarning(showWarning);


            }

            @Override
            public void bindViewHolderAction(final int position) {
                MediaAddItemDesc model = getItem(position);
                // Validation mode is switched on before binding, so each cell verifies its slot
                // and shows its state as soon as it is bound.
                if (mMediaAddItemView instanceof WidgetDataBinder) {
                    WidgetDataBinder dataBinder = (WidgetDataBinder) mMediaAddItemView;
                    dataBinder.setDataValidationMode(true);
                    dataBinder.bindData(model);
                    dataBinder.doVerification();
                }
            }
        }
    }

}

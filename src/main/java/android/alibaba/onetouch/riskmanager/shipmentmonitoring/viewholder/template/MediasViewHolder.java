/*
 * Shows a model's media files as a scrollable list of MediaView cells and routes taps on them.
 * render hands the model's media list, warning flag and editable flag to the nested ItemAdapter.
 * While warning, it also scrolls to the first required item that has no file yet. Taps come back
 * through onItemClick: the delete control removes the item in place, and a tap on an existing item
 * or on a cell past the list goes to the OnMediasChangeListener, which makes the change outside.
 * Each MediaViewHolder reads the adapter's warning and editable fields when it binds, so render
 * sets them before notifyDataSetChanged.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.MediaView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.MediasView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateMediasViewModel;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public class MediasViewHolder extends ITemplateVH<TemplateMediasViewModel> implements OnItemClickListener {

    /**
     * Builds a full-width, wrap-height MediasView and a holder around it. The listener receives
     * media and add taps.
     */
    public static MediasViewHolder newInstance(ViewGroup parent,OnMediasChangeListener onClickListener){
        MediasView view = new MediasView(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new MediasViewHolder(view,onClickListener);
    }
    private MediasView mMediasView;
    private TemplateMediasViewModel mViewModel;

    public MediasViewHolder(MediasView itemView, OnMediasChangeListener onClickListener) {
        super(itemView);
        mOnMediasChangeListener = onClickListener;
        mMediasView = itemView;
        // One adapter is created per holder and reused across binds, and it reports its clicks
        // back to this holder.
        mItemAdapter = new ItemAdapter(itemView.getContext());
        mItemAdapter.setOnItemClickListener(this);
        itemView.setAdapter(mItemAdapter);
    }

    private ItemAdapter mItemAdapter;

    @Override
    public void render(TemplateMediasViewModel viewModel) {
        mViewModel = viewModel;
        mItemAdapter.setArrayList(viewModel.getMedias());
        mItemAdapter.showWarning(viewModel.isWarning());
        mItemAdapter.setEditable(viewModel.enable);
        // Rebinds every cell after the list and flags are swapped, so the new warning and editable
        // states reach all visible cells.
        mItemAdapter.notifyDataSetChanged();

        //警告时,滚动到第一条未拍摄的必拍数据
        if(viewModel.isWarning()&&viewModel.mediaViewModels!=null){
            // Stays 0 when no required item lacks a file, so the list then scrolls to the top.
            int postion =0;

            //先找到 必拍的内容
            for (int i = 0; i < viewModel.mediaViewModels.size(); i++) {
                AMediaFile wrapper = viewModel.mediaViewModels.get(i);
                if(wrapper.isNecessary()&&
                        //没有本地文件,也没有网络文件
                        StringUtils.isEmpty(wrapper.filePath)&&
                        StringUtils.isEmpty(wrapper.mediaURL)){
                    // An item counts as missing only when both its local path and its URL are
                    // empty. For example, items [optional, required with URL, required with
                    // neither] scroll to position 2.
                    postion = i;
                    break;
                }
            }
            mMediasView.scrollToPosition(postion);
            return;
        }

    }



    @Override
    public void onItemClick(View itemView, int postion) {
        if (mViewModel != null) {
            // Delete taps are told apart by the clicked view's id, and any other view counts as a
            // tap on the cell.
            if(itemView.getId()== R.id.image_products_overall_view_delete){
                // Out-of-range positions are ignored. Removal edits the model's own list directly
                // and then redraws.
                if(mViewModel.mediaViewModels!=null&&postion>=0&&postion<mViewModel.mediaViewModels.size()){
                    mViewModel.mediaViewModels.remove(postion);
                    mItemAdapter.notifyDataSetChanged();
                }
            }else {
                //点击media的item
                if (mViewModel.mediaViewModels != null && postion>=0&&postion<mViewModel.mediaViewModels.size()) {
                    mOnMediasChangeListener.onClickMedia(mViewModel, mViewModel.mediaViewModels.get(postion));
                } else {
                    // A position outside the list, such as a cell past the last media, is treated
                    // as a request to add a new item.
                    mOnMediasChangeListener.onClickAdd(mViewModel);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, int postion) {

        // Long clicks are not consumed.
        return false;
    }

    /**
     * Adapter for the media cells. mWarning and editable are shared by all its holders and passed
     * to each cell when it binds.
     */
    public static class ItemAdapter extends RecyclerViewBaseAdapter<MediaFileCaptureFactory> {
        public void showWarning(boolean b) {
            this.mWarning = b;
        }

        boolean mWarning;

        public ItemAdapter(Context context) {
            super(context);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same kind of MediaView cell.
            return new MediaViewHolder(new MediaView(parent.getContext()));
        }


        boolean editable;

        public void setEditable(boolean editable) {
            this.editable = editable;
        }



        public class MediaViewHolder extends RecyclerViewBaseAdapter.ViewHolder {
            MediaView mMediaView;
            private MediaViewHolder(View convertView) {
                super(convertView);
                mMediaView = (MediaView) convertView;
                // Registers this holder as the click handler for the cell's delete control.
                mMediaView.setDeleteOnClick(this);
            }

            @Override
            protected void createViewHolderAction(View contentView) {
                mMediaView = (MediaView) contentView;
            }

            @Override
            public void bindViewHolderAction(int position) {
                // A null list counts as empty, and any position at or past its size renders with
                // null data. For example, with 3 items, position 3 is drawn from null.
                int size = getArrayList() == null ? 0 : getArrayList().size();
                AMediaFile itemData = null;
                if(position<size ){
                    itemData = getItem(position);
                }
                mMediaView.render(itemData,editable,mWarning);
            }
        }
    }

    //回调给外部,由外部控制新增和修改操作
    public interface OnMediasChangeListener{
        /**
         * 点击item,修改某一个照片
         */
        void onClickMedia(TemplateMediasViewModel viewModel, AMediaFile mediaViewModel);
        /**
         * Called for a tap on a position outside the model's media list. Creating the new item is
         * left to the implementer.
         */
        void onClickAdd(TemplateMediasViewModel viewModel);

    }
    private OnMediasChangeListener mOnMediasChangeListener;




}

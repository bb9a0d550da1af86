/*
 * Maps each template view model to an integer view type, and each type to a newly built view
 * holder. A list adapter can call getType for the view type and parseType to create the holder, or
 * newInstance to do both at once. Types are matched by instanceof, and anything unmatched,
 * including null, gets the empty holder. Only the media holder receives the media change listener,
 * and every other holder is built from the parent alone.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableMultiViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateCommentHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateFailedReasonViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateHeaderViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyDateHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySelectHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySwitchViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateMediasViewModel;
import android.view.ViewGroup;

public class TemplateViewHolderManager {
    /**
     * Type ids run from 1 to 11 and are all distinct. _TYPE_NON marks a model with no matching
     * view and maps to the empty holder.
     */
    public static final int _TYPE_NON = 1;
    public static final int _TYPE_HEADER = 2;
    public static final int _TYPE_KEY_VALUE_EDIT = 3;
    public static final int _TYPE_SELECTOR = 4;
    public static final int _TYPE_MEDIAS = 5;
    public static final int _TYPE_COMMENT = 6;
    public static final int _TYPE_ADDABKE_EDIT = 7;
    public static final int _TYPE_FAILED_REASON = 8;
    public static final int _TYPE_MULTI = 9;
    public static final int _TYPE_SWITCH = 10;
    public static final int _TYPE_DATE = 11;


    /**
     * Builds the holder for a model in one step. The model is used only to pick the type and is
     * not rendered here.
     */
    public static ITemplateVH newInstance(ViewGroup parent,BaseTemplateVM vm,MediasViewHolder.OnMediasChangeListener onMediasChangeListener){
        return parseType(parent,getType(vm),onMediasChangeListener);
    }
    public static int getType(BaseTemplateVM vm){

        // Checks run in this order and the first match returns, so a model that is an instance of
        // more than one listed class gets the earliest listed type.
        if(vm instanceof TemplateHeaderViewModel){
            return _TYPE_HEADER;
        }
        if(vm instanceof TemplateKeyValueHintViewModel){
            return _TYPE_KEY_VALUE_EDIT;
        }
        if(vm instanceof TemplateKeySelectHintViewModel){
            return _TYPE_SELECTOR;
        }

        if(vm instanceof TemplateMediasViewModel){
            return _TYPE_MEDIAS;
        }
        if(vm instanceof TemplateCommentHintViewModel){
            return _TYPE_COMMENT;
        }
        if(vm instanceof TemplateAddableKeyValueHintViewModel){
            return _TYPE_ADDABKE_EDIT;
        }
        if(vm instanceof TemplateFailedReasonViewModel){
            return _TYPE_FAILED_REASON;
        }
        if(vm instanceof TemplateAddableMultiViewModel){
            return _TYPE_MULTI;
        }
        if(vm instanceof TemplateKeySwitchViewModel){
            return _TYPE_SWITCH;
        }
        if(vm instanceof TemplateKeyDateHintViewModel){
            return _TYPE_DATE;
        }
        // Reached for null and for any class not listed above, since instanceof is false for null.
        return _TYPE_NON;
    }
    /**
     * Builds a holder for a type id. Ids outside 2 to 11 fall through to the empty holder.
     */
    public static ITemplateVH parseType (ViewGroup parent,int type,MediasViewHolder.OnMediasChangeListener onMediasChangeListener){

        ITemplateVH viewHodler ;
        switch (type){

            case _TYPE_HEADER :
                viewHodler = HeaderViewHolder .newInstance(parent);
                break;
            case _TYPE_KEY_VALUE_EDIT :
                viewHodler =  KeyEditViewHolder.newInstance(parent);
                break;
            case _TYPE_SELECTOR :
                viewHodler = KeySelectViewHolder.newInstance(parent);
                break;
            case _TYPE_MEDIAS :
                // The only branch that uses the listener, which is ignored for every other type.
                viewHodler =  MediasViewHolder.newInstance(parent,onMediasChangeListener);
                break;
            case _TYPE_COMMENT :
                viewHodler = CommentViewHolder.newInstance(parent);
                break;
            case _TYPE_ADDABKE_EDIT :
                viewHodler =   AddableKeyEditViewHolder.newInstance(parent);
                break;
            case _TYPE_FAILED_REASON :
                viewHodler =  FailedReasonViewHolder.newInstance(parent);
                break;
            case _TYPE_MULTI :
                viewHodler = AddableMultiEditViewHolder.newInstance(parent);
                break;
            case _TYPE_SWITCH :
                viewHodler = KeySwitchViewHolder.newInstance(parent);
                break;
            case _TYPE_DATE :
                viewHodler = KeyDateViewHolder.newInstance(parent);
                break;
            // default shares the _TYPE_NON branch, so an unknown id such as 0 or 12 yields an
            // EmptyViewHolder rather than failing.
            default :
            case _TYPE_NON :
                viewHodler = EmptyViewHolder.newInstance(parent);
                break;
        }
        return viewHodler;
    }

}

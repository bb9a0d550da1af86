/*
 * A bottom menu built on the context-menu dialog. It registers itself as both the dismiss listener
 * and the item-click listener, then forwards both events to one OnMenuSelectListener. A tapped
 * item reaches onMenuSelected with its text and index. onCancel fires on every dismissal, not only
 * when the user cancels.
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * for detailed style, see {@link DialogBottom} and {@link DialogSingleChoiceList}
 *
 * Warning: use it carefully!
 * Usage:
 *
 * 1. get bottom menu dialog
 * DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(context).setOnMenuSelectListener(...).setItems(...);
 *
 * 2. show dialog
 * dialogBottomMenu.show();
 *
 */
public class DialogBottomMenu extends DialogContextMenu implements DialogSingleChoiceList.OnSingleChoiceListener,
        DialogInterface.OnDismissListener, AdapterView.OnItemClickListener{

    public interface OnMenuSelectListener{
        void onMenuSelected(DialogBottomMenu dialog, String content, int which);
        void onCancel(DialogBottomMenu dialog);
    }

    private OnMenuSelectListener onMenuSelectListener;

    public DialogBottomMenu(Context context) {
        super(context);
        // Registering here means that if a caller later calls setOnDismissListener or
        // setOnItemClickListener, those replace this object and cut off the OnMenuSelectListener.
        setOnDismissListener(this);
        setOnItemClickListener(this);
    }

    public void setTitle(String title){
        mBuilder.title(title);
    }

    public DialogBottomMenu setItems(ArrayList<String> items){
        // A null list leaves the previous items in place, and setMenuArray also ignores an empty
        // list.
        if (items!=null){
            setMenuArray(items);
        }
        return this;
    }

    /**
     * 当前版本不提供disable功能
     */
    public DialogBottomMenu setCellDisabled(ArrayList<Boolean> disable){
        return this;
    }

    /**
     * 当前版本不提供多样式功能
     */
    public DialogBottomMenu setStyleResources(ArrayList<Integer> resources){
        return this;
    }

    public DialogBottomMenu setOnMenuSelectListener(OnMenuSelectListener listener) {
        onMenuSelectListener = listener;
        return this;
    }

    private void dismissDialog(){
        if (isShowing()){
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onMenuSelectListener!=null){
            onMenuSelectListener.onCancel(DialogBottomMenu.this);
        }
    }

    @Override
    public void onSelect(Dialog dialog, View view, int which, CharSequence text) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem maps a position outside the stored list to an empty string rather than throwing.
        if (onMenuSelectListener!=null){
            onMenuSelectListener.onMenuSelected(DialogBottomMenu.this, getItem(position), position);
        }
    }
}

/*
 * Builds a single-choice list dialog on the shared MaterialDialog builder. Chained setters store
 * the items, the preselected index and the listener. The selection callback is attached only when
 * show runs, so setters called before show take effect.
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DialogSingleChoiceList extends DialogParent<DialogSingleChoiceList> {
    /**
     * Index handed to the builder as the preselected row; stays -1 when setSelected is never
     * called.
     */
    private int mSelected = -1;
    private OnSingleChoiceListener mOnSingleChoiceListener;

    public DialogSingleChoiceList(Context context) {
        super(context);
    }

    public DialogSingleChoiceList setSelected(int selected) {
        this.mSelected = selected;
        return this;
    }

    public DialogSingleChoiceList setOnSingleChoiceListener(OnSingleChoiceListener onSingleChoiceListener) {
        this.mOnSingleChoiceListener = onSingleChoiceListener;
        return this;
    }

    public DialogSingleChoiceList items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    @Override
    public void show() {
        // The wrapper returns true whether or not a listener is set, so a tapped row is always
        // accepted by the dialog.
        mBuilder.itemsCallbackSingleChoice(mSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (mOnSingleChoiceListener != null) {
                    mOnSingleChoiceListener.onSelect(dialog, itemView, which, text);
                }
                return true;
            }
        });
        super.show();
    }

    /**
     * Receives the dialog, the tapped row view, its position in the items array and its label.
     */
    public interface OnSingleChoiceListener {
        void onSelect(Dialog dialog, View view, int position, CharSequence text);
    }
}

/*
 * Binds a TemplateAddableMultiViewModel to an AddableDoubleText widget, whose rows each hold more
 * than one input, and copies edits back into the model. newInstance builds the widget full width
 * and wrap-content high, and the constructor registers the holder as its text watcher. render
 * pushes the hints, names, input type, add label, values, size limits, editability and per-field
 * warnings into the widget. afterTextChanged stores the current strings and revalidates only while
 * a warning is showing. The isRending flag keeps render and the watcher apart.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.AddableDoubleText;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableMultiViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AddableMultiEditViewHolder extends ITemplateVH<TemplateAddableMultiViewModel> implements TextWatcher {
    private TemplateAddableMultiViewModel mViewModel;
    private AddableDoubleText mAddableDoubleText;
    /**
     * True only between the start and end of render. Any text change the widget reports in that
     * window is ignored instead of being written into the model that is still being loaded.
     */
    private boolean isRending = false;

    public static AddableMultiEditViewHolder newInstance(ViewGroup viewGroup) {
        AddableDoubleText addableKeyValueEditText = new AddableDoubleText(viewGroup.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addableKeyValueEditText.setLayoutParams(lp);
        return new AddableMultiEditViewHolder(addableKeyValueEditText);
    }

    public AddableMultiEditViewHolder(AddableDoubleText itemView) {
        super(itemView);
        mAddableDoubleText = itemView;
        mAddableDoubleText.setTextWatcher(this);
    }

    @Override
    public void render(TemplateAddableMultiViewModel viewModel) {
        // The flag is raised before any setter runs, so changes fired by setData or setInputType
        // are caught too. If a setter throws, the flag stays true and later edits are no longer
        // saved.
        isRending = true;
        mViewModel = viewModel;
        mAddableDoubleText.setDefaultHints(viewModel.defultHint);
        mAddableDoubleText.setDefaultNames(viewModel.defultKey);
        mAddableDoubleText.setInputType(viewModel.defaultInputType);
        mAddableDoubleText.setAddAction(viewModel.addActionText);

        mAddableDoubleText.setData(viewModel.getValues(), viewModel.atLeastShowOne, viewModel.maxSize);

        mAddableDoubleText.setEditable(viewModel.enable);
        mAddableDoubleText.showWarnning(viewModel.isWarning(), viewModel.warningTexts);

        isRending = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text changes fired while render() fills the view are not written back
        if (!isRending) {
            mViewModel.setValues(mAddableDoubleText.getStrings());
            // Revalidates only when a warning is already shown, then refreshes the per-field
            // warningTexts so a fixed entry loses its message.
            if (mViewModel.isWarning()) {
                mViewModel.validate();
                mAddableDoubleText.showWarnning(mViewModel.isWarning(), mViewModel.warningTexts);
            }
        }
    }
}

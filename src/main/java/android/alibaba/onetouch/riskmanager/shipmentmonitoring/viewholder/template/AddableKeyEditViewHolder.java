/*
 * Binds a TemplateAddableKeyValueHintViewModel to an AddableKeyValueEditText row in a RecyclerView
 * and copies edits back into the model. newInstance builds the widget full width and wrap-content
 * high. The constructor registers the holder as the widget's text watcher. render pushes the name,
 * hint, add label, values, size limits, editability and warning state into the widget.
 * afterTextChanged reads the widget's strings back and, while a warning is shown, revalidates so
 * the warning updates as the user types.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.AddableKeyValueEditText;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableKeyValueHintViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AddableKeyEditViewHolder extends ITemplateVH<TemplateAddableKeyValueHintViewModel> implements TextWatcher {
    private AddableKeyValueEditText mKeyValueEditText;
    /**
     * Only render sets this and afterTextChanged reads it, so render must run before any text
     * change reaches this holder.
     */
    private TemplateAddableKeyValueHintViewModel mViewModel;

    public static AddableKeyEditViewHolder newInstance(ViewGroup viewGroup) {
        AddableKeyValueEditText addableKeyValueEditText = new AddableKeyValueEditText(viewGroup.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addableKeyValueEditText.setLayoutParams(lp);
        return new AddableKeyEditViewHolder(addableKeyValueEditText);
    }

    public AddableKeyEditViewHolder(AddableKeyValueEditText itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        mKeyValueEditText.setTextWatcher(this);
    }

    @Override
    public void render(TemplateAddableKeyValueHintViewModel viewModel) {
        mViewModel = viewModel;
        mKeyValueEditText.setDefaultName(viewModel.key);
        mKeyValueEditText.setDefaultHint(viewModel.hint);
        mKeyValueEditText.setAddAction(viewModel.addActionText);
        mKeyValueEditText.setData(viewModel.getValues(), viewModel.atLeastShowOne, viewModel.maxSize);

        mKeyValueEditText.setEditable(viewModel.enable);
        mKeyValueEditText.showWarnning(viewModel.isWarning(), viewModel.warningText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
            mViewModel.setValues(mKeyValueEditText.getStrings());//保存一份到viewmodel里，供validate
            // validate reruns only when a warning is already showing. While there is no warning,
            // typing only stores values and never shows a new one.
            if (mViewModel.isWarning()) {
                mViewModel.validate();
                mKeyValueEditText.showWarnning(mViewModel.isWarning(), mViewModel.warningText);
            }
    }
}

/*
 * Binds a TemplateCommentHintViewModel to a TextInputLimit free-text field and writes the text
 * back on every edit. newInstance builds the widget full width and wrap-content high, and the
 * constructor adds the holder as a text watcher. render sets the hint, length limit, text, enabled
 * state, minimum lines and warning from the model. afterTextChanged stores the whole text and
 * revalidates only while a warning is showing.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateCommentHintViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CommentViewHolder extends ITemplateVH<TemplateCommentHintViewModel> implements TextWatcher {
    /**
     * Only render sets this, and afterTextChanged dereferences it, so render must come first.
     */
    private TemplateCommentHintViewModel mViewModel;
    private TextInputLimit mInputLimit;

    public static CommentViewHolder newInstance(ViewGroup viewGroup) {
        TextInputLimit inputLimit = new TextInputLimit(viewGroup.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLimit.setLayoutParams(lp);
        return new CommentViewHolder(inputLimit);
    }

    public CommentViewHolder(TextInputLimit itemView) {
        super(itemView);
        mInputLimit = itemView;
        mInputLimit.addTextWatcher(this);
    }

    @Override
    public void render(TemplateCommentHintViewModel viewModel) {
        mViewModel = viewModel;
        mInputLimit.setHint(viewModel.hint);
        mInputLimit.setLimitSize(viewModel.limit);
        // mViewModel already points at the new model here. If setText notifies the watcher, the
        // same value is simply written back into that model.
        mInputLimit.setText(viewModel.getValue());
        mInputLimit.setEnabled(viewModel.enable);
        mInputLimit.setMinLine(viewModel.minLine);
        mInputLimit.showWarning(viewModel.isWarning(), viewModel.warningText);

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full current text replaces the model value on each change, so the model always holds
        // exactly what the field shows.
        mViewModel.setValue(s.toString());
        if (mViewModel.isWarning()) {
            mViewModel.validate();
            mInputLimit.showWarning(mViewModel.isWarning(), mViewModel.warningText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}

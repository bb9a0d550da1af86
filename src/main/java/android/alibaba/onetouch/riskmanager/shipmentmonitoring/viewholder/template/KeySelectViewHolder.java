/*
 * Binds a choice key/value row to a TemplateKeySelectHintViewModel. render fills a
 * KeyValueSelector with the key, hint, current value, selectable options and warning. onSelect
 * stores the chosen entry's value in the model, so render must run before any selection.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueSelector;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySelectHintViewModel;
import android.view.ViewGroup;

public class KeySelectViewHolder extends ITemplateVH<TemplateKeySelectHintViewModel> implements KeyValueSelector.OnSelectListener {

    private KeyValueSelector mKeyValueEditText;
    private TemplateKeySelectHintViewModel mViewModel;

    public KeySelectViewHolder(KeyValueSelector itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        mKeyValueEditText.setOnSelectListener(this);
    }
    public static KeySelectViewHolder newInstance(ViewGroup parent){
        KeyValueSelector view = new KeyValueSelector(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new KeySelectViewHolder(view);
    }


    @Override
    public void render(TemplateKeySelectHintViewModel viewModel) {
        mViewModel = viewModel;
        mKeyValueEditText.setKeyText(viewModel.key);
        mKeyValueEditText.setValueHint(viewModel.hint);
        mKeyValueEditText.setValueText(viewModel.getValue());
        // Options are reloaded from the model on every bind, so a reused row shows the list of the
        // model it is now bound to.
        mKeyValueEditText.setSelects(viewModel.getValueSelects());
        mKeyValueEditText.setEditable(viewModel.enable);
        mKeyValueEditText.showWarnning(viewModel.isWarning(),viewModel.warningText);
    }

    /**
     * Called when the user selects a value.
     */
    @Override
    public void onSelect(KeyValue<String, String> value) {
        // Only the value half of the selected KeyValue is stored, not its key.
        mViewModel.setValue(value.getValue());
        // validate() runs only while a warning is shown, and when it returns true the warning
        // display is refreshed from the model.
        if(mViewModel!=null&&mViewModel.isWarning()&&mViewModel.validate()){
            mKeyValueEditText.showWarnning(mViewModel.isWarning(),mViewModel.warningText);
        }
    }

}

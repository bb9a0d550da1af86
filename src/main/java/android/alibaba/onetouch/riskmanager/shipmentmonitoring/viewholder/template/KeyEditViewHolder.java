/*
 * Binds a text-entry key/value row to a TemplateKeyValueHintViewModel. render pushes value, input
 * type, key, hint, unit, editable flag and warning into a KeyValueEditText. The TextWatcher
 * callbacks copy each finished edit back into the model. The watcher is registered once in the
 * constructor and stays attached across binds, and afterTextChanged depends on render having
 * stored the model first.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueEditText;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyValueHintViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

public class KeyEditViewHolder extends ITemplateVH<TemplateKeyValueHintViewModel> implements TextWatcher {

    private KeyValueEditText mKeyValueEditText;
    private TemplateKeyValueHintViewModel mViewModel;

    public KeyEditViewHolder(KeyValueEditText itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        mKeyValueEditText.registerTextChanged(this);
    }
    public static KeyEditViewHolder newInstance(ViewGroup parent){
        KeyValueEditText view = new KeyValueEditText(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new KeyEditViewHolder(view);
    }


    @Override
    public void render(TemplateKeyValueHintViewModel viewModel) {
        mViewModel = viewModel;
        mKeyValueEditText.setValueText(viewModel.getValue());
        mKeyValueEditText.setInputType(viewModel.inputType);
        mKeyValueEditText.setKeyText(viewModel.key);
        mKeyValueEditText.setValueHint(viewModel.hint);
        mKeyValueEditText.setUnit(viewModel.unit);
        mKeyValueEditText.setEditable(viewModel.enable);
        mKeyValueEditText.showWarnning(viewModel.isWarning(),viewModel.warningText);
    }

    /**
     * Writes into the model stored by the last render, so it needs a prior render.
     */
    public void setValue(String value){
        mViewModel.setValue(value);
    }

    /**
     * Only afterTextChanged does any work, and the other two TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text becomes the model's value, not just the changed range. For
        // example, typing 5 after 12 stores 125.
        setValue(s.toString());




        //如果现在显示警告,再进行一次判断
        if(mViewModel!=null&&mViewModel.isWarning()&&mViewModel.validate()){
            // Shown warnings are re-checked on each edit. validate() runs only while a warning is
            // displayed, and when it returns true the row redraws with the model's current warning
            // state and text.
            mKeyValueEditText.showWarnning(mViewModel.isWarning(),mViewModel.warningText);
        }

    }
}

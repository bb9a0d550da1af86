/*
 * Binds a date-picking key/value row to a TemplateKeyDateHintViewModel. render copies the model's
 * key, hint, value, editable flag and warning into a KeyValueDatePicker and keeps the model.
 * onDateSet then writes the picker's shown text back into that model, so render must run before
 * any date is picked.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueDatePicker;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyDateHintViewModel;
import android.alibaba.support.base.dialog.DialogDatePicker;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class KeyDateViewHolder extends ITemplateVH<TemplateKeyDateHintViewModel> implements DialogDatePicker.OnDateSetListener{

    /**
     * The row view passed to the constructor, kept with its KeyValueDatePicker type so its setters
     * can be called.
     */
    private KeyValueDatePicker mKeyValueEditText;
    private TemplateKeyDateHintViewModel mViewModel;

    /**
     * Registers itself as the select listener when built, and render registers it again on each
     * bind.
     */
    public KeyDateViewHolder(KeyValueDatePicker itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        mKeyValueEditText.setOnSelectListener(this);
    }
    public static KeyDateViewHolder newInstance(ViewGroup parent){
        KeyValueDatePicker view = new KeyValueDatePicker(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new KeyDateViewHolder(view);
    }


    @Override
    public void render(TemplateKeyDateHintViewModel viewModel) {
        mViewModel = viewModel;
        mKeyValueEditText.setKeyText(viewModel.key);
        mKeyValueEditText.setValueHint(viewModel.hint);
        mKeyValueEditText.setValueText(viewModel.getValue());
        mKeyValueEditText.setEditable(viewModel.enable);
        mKeyValueEditText.setOnSelectListener(this);
        mKeyValueEditText.showWarnning(viewModel.isWarning(),viewModel.warningText);
    }

    /**
     * Called when the user selects a new date.
     */

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The new value is read from the picker's displayed text rather than built from year,
        // month and dayOfMonth.
        mViewModel.setValue( mKeyValueEditText.getValueText());
        //如果现在显示警告,再进行一次判断
        if(mViewModel!=null&&mViewModel.isWarning()&&mViewModel.validate()){
            // validate() runs only while a warning is shown, and when it returns true the warning
            // display is redrawn from the model's current warning state and text.
            mKeyValueEditText.showWarnning(mViewModel.isWarning(),mViewModel.warningText);
        }

    }

}

/*
 * Binds an on/off key row to a TemplateKeySwitchViewModel. render sets the key, editable flag and
 * checked state on a KeyValueSwitcher, and onCheckedChanged stores user toggles as the model's
 * boolean value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueSwitcher;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySwitchViewModel;
import android.view.ViewGroup;
import android.widget.CompoundButton;

public class KeySwitchViewHolder extends ITemplateVH<TemplateKeySwitchViewModel> implements CompoundButton.OnCheckedChangeListener {

    private KeyValueSwitcher mKeyValueEditText;
    private TemplateKeySwitchViewModel mViewModel;

    /**
     * True only inside render, so a checked change raised by setChecked while binding is not
     * written back into the model as if the user had toggled it.
     */
    boolean isRending = false;

    public KeySwitchViewHolder(KeyValueSwitcher itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        mKeyValueEditText.setSwitch(this);
    }
    public static KeySwitchViewHolder newInstance(ViewGroup parent){
        KeyValueSwitcher view = new KeyValueSwitcher(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new KeySwitchViewHolder(view);
    }


    @Override
    public void render(TemplateKeySwitchViewModel viewModel) {
        isRending=true;
        mViewModel = viewModel;
        mKeyValueEditText.setKeyText(viewModel.key);
        mKeyValueEditText.setEditable(viewModel.enable);
        mKeyValueEditText.setChecked(viewModel.isOpen());
        isRending=false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored while rendering. Otherwise the new checked state becomes the model's value,
        // which needs a prior render to have set the model.
        if(!isRending)
        mViewModel.setValue(isChecked);
    }
}

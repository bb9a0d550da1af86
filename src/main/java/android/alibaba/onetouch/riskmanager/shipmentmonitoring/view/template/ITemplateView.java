/*
 * Contract for template rows: render a BaseTemplateVM, pass value edits to a TextWatcher, and
 * expose the backing View.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.text.TextWatcher;
import android.view.View;

public interface ITemplateView {

    void renderViewModel(BaseTemplateVM vm);

    void registerTextChanged(TextWatcher textChange);

    View getView();
}

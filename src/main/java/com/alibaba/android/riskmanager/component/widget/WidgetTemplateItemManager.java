/*
 * Maps each ComponentDesc class to the View class that renders it, and builds those views. A
 * static table fills two SparseArrays keyed by row position, so the position of a desc's class
 * name is its view type, and the same key picks its view class. buildTemplateViewByComponentDesc
 * chains the two lookups: getTemplateViewTypeByComponentDesc turns a desc into a view type, then
 * getTemplateViewByViewType creates the view by reflection from the parent's Context. An unknown
 * type falls back to UnknowComponentView, while a failed construction yields null.
 */
package com.alibaba.android.riskmanager.component.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.riskmanager.component.desc.AddDesc;
import com.alibaba.android.riskmanager.component.desc.AssociatorDesc;
import com.alibaba.android.riskmanager.component.desc.CheckboxDesc;
import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.FilesUploadDesc;
import com.alibaba.android.riskmanager.component.desc.GroupDesc;
import com.alibaba.android.riskmanager.component.desc.InputAddressDesc;
import com.alibaba.android.riskmanager.component.desc.InputDateDesc;
import com.alibaba.android.riskmanager.component.desc.InputDesc;
import com.alibaba.android.riskmanager.component.desc.InputQRCodeDesc;
import com.alibaba.android.riskmanager.component.desc.InputTimeDesc;
import com.alibaba.android.riskmanager.component.desc.LabelDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddItemDesc;
import com.alibaba.android.riskmanager.component.desc.MediasetDesc;
import com.alibaba.android.riskmanager.component.desc.MultiInputDesc;
import com.alibaba.android.riskmanager.component.desc.SelectDesc;
import com.alibaba.android.riskmanager.component.desc.SwitchDesc;
import com.alibaba.android.riskmanager.component.desc.TextAreaDesc;
import com.alibaba.android.riskmanager.component.widget.atom.HeaderView;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueCheckBox;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueInput;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueInputAddress;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueInputDate;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueInputQRCode;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueSelector;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueSwitcher;
import com.alibaba.android.riskmanager.component.widget.atom.LabelView;
import com.alibaba.android.riskmanager.component.widget.atom.MediaAddItemView;
import com.alibaba.android.riskmanager.component.widget.atom.TextInputLimit;
import com.alibaba.android.riskmanager.component.widget.atom.UnknowComponentView;
import com.alibaba.android.riskmanager.component.widget.combo.AddableView;
import com.alibaba.android.riskmanager.component.widget.combo.AssociatorView;
import com.alibaba.android.riskmanager.component.widget.combo.MediaAddView;
import com.alibaba.android.riskmanager.component.widget.combo.MediasView;
import com.alibaba.android.riskmanager.component.widget.combo.MultiInput;

import java.lang.reflect.Constructor;

public class WidgetTemplateItemManager {

    /**
     * Both arrays share the keys 0 to 18, one per table row, and the view type is that key.
     */
    private static SparseArray<String> sComponentUIViewType = new SparseArray<String>();
    private static SparseArray<Class<? extends View>> sComponentUIClass = new SparseArray<Class<? extends View>>();

    static {
        // Row order sets the view type numbers, so reordering rows renumbers every type. InputDesc
        // and InputTimeDesc share KeyValueInput but get the distinct types 0 and 11.
        // FilesUploadDesc and plain ComponentDesc both render as UnknowComponentView.
        Object[][] componentsDesc = {

                {InputDesc.class.getName(), KeyValueInput.class},
                {SelectDesc.class.getName(), KeyValueSelector.class},
                {SwitchDesc.class.getName(), KeyValueSwitcher.class},
                {CheckboxDesc.class.getName(), KeyValueCheckBox.class},
                {TextAreaDesc.class.getName(), TextInputLimit.class},
                {LabelDesc.class.getName(), LabelView.class},
                {MediasetDesc.class.getName(), MediasView.class},
                {MultiInputDesc.class.getName(), MultiInput.class},
                {InputDateDesc.class.getName(), KeyValueInputDate.class},
                {InputAddressDesc.class.getName(), KeyValueInputAddress.class},
                {InputQRCodeDesc.class.getName(), KeyValueInputQRCode.class},
                {InputTimeDesc.class.getName(), KeyValueInput.class},
                {AssociatorDesc.class.getName(), AssociatorView.class},
                {AddDesc.class.getName(), AddableView.class},
                {GroupDesc.class.getName(), HeaderView.class},
                {MediaAddDesc.class.getName(), MediaAddView.class},
                {MediaAddItemDesc.class.getName(), MediaAddItemView.class},
                {FilesUploadDesc.class.getName(),UnknowComponentView.class},
                {ComponentDesc.class.getName(), UnknowComponentView.class},
        };

        // index counts rows, so each name and its view class go in under the same key.
        int index = 0;
        for (Object[] componentsTypes : componentsDesc) {
            sComponentUIViewType.put(index, (String) componentsTypes[0]);
            sComponentUIClass.put(index, (Class<? extends View>) componentsTypes[1]);
            index++;
        }
    }

    public static int getTemplateViewTypeByComponentDesc(ComponentDesc componentDesc) {
        // A null desc is treated as a plain ComponentDesc, which is type 18. The lookup uses the
        // exact runtime class, so an unlisted subclass of a listed desc gets -1.
        String componentType = componentDesc == null ? ComponentDesc.class.getName() : componentDesc.getClass().getName();
        // indexOfValue returns -1 when the name is absent. Because the keys here equal the
        // positions, a found index is also the key.
        int viewType = sComponentUIViewType.indexOfValue(componentType);
        return viewType;
    }

    public static View buildTemplateViewByComponentDesc(ViewGroup parent, ComponentDesc componentDesc){
        int viewType = getTemplateViewTypeByComponentDesc(componentDesc);
        View templateView = getTemplateViewByViewType(parent, viewType);
        return templateView;
    }

    public static View getTemplateViewByViewType(ViewGroup parent, int viewType) {
        // Any key without a class, such as -1, falls back to UnknowComponentView.
        Class<? extends View> componentUIClazz = sComponentUIClass.get(viewType, UnknowComponentView.class);
        View templateView = null;
        try {
            // Each view class needs a one-argument Context constructor, and setAccessible lets a
            // non-public one be used.
            Constructor componentUIClazzConstructor = componentUIClazz.getDeclaredConstructor(new Class[]{Context.class});
            componentUIClazzConstructor.setAccessible(true);
            Object instance = componentUIClazzConstructor.newInstance(parent.getContext());
            templateView = componentUIClazz.cast(instance);
        } catch (Exception e) {
            // A missing or throwing constructor returns null rather than the fallback view, so
            // callers must handle null.
            e.printStackTrace();
            return null;
        }

        if (templateView == null) {
            templateView = new UnknowComponentView(parent.getContext());
        }

        return templateView;
    }
}

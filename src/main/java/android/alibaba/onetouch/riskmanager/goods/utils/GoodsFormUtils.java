/*
 * Builds the form structures for a goods check task from a GoodsMixTemplate and counts its capture
 * files. The product form has one component per product step, each built by the default component
 * factory. The other-info form does the same for stepList, then adds a made-up step for the extra
 * check item if there is one, and always adds a remark step last. updateGoodsMixTemplateFileCount
 * builds both forms only to collect their capture models, then writes the counts into the template
 * and saves it to the cache.
 */
package android.alibaba.onetouch.riskmanager.goods.utils;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.utils.ComponentUtils;
import android.alibaba.onetouch.riskmanager.base.form.Form;
import android.alibaba.onetouch.riskmanager.base.form.SimpleForm;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.model.OtherInfoForm;
import android.alibaba.onetouch.riskmanager.goods.model.ProductInfoForm;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckItems;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckStep;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers that keep no state: every call builds its forms again from the template.
 */
public class GoodsFormUtils {

    /**
     * 根据模板静态数据创建产品信息表单结构，此时这份表单还未填充任何数据。
     */
    public static ProductInfoForm createProductInfoForm(TaskMonitorContext taskMonitorContext, GoodsMixTemplate goodsMixTemplate) {
        // Each call makes a new form from the page activity, so a usable activity is needed.
        Form form = new SimpleForm(taskMonitorContext.getPageActivity());
        ArrayList<CheckStep> productStepList = goodsMixTemplate.productList;
        // A null or empty productList gives an empty form, not an error.
        if (productStepList != null && !productStepList.isEmpty()) {
            for (CheckStep checkStep : productStepList) {
                // Components are added in list order, which sets their order in the form.
                Component component = ComponentUtils.getDefaultComponentFactory().buildComponent(taskMonitorContext, checkStep);
                form.addComponent(component);
            }
        }

        return new ProductInfoForm(form);
    }

    /**
     * 根据模板静态数据创建其他信息表单结构，此时这份表单还未填充任何数据。
     */
    public static OtherInfoForm createOtherInfoForm(TaskMonitorContext taskMonitorContext, GoodsMixTemplate goodsMixTemplate) {
        Form form = new SimpleForm(taskMonitorContext.getPageActivity());
        ArrayList<CheckStep> packStepList = goodsMixTemplate.stepList;
        // A null stepList is treated as empty, so the extra-info and remark steps are still added.
        if (packStepList == null) {
            packStepList = new ArrayList<>();
        }

        for (CheckStep checkStep : packStepList) {
            Component component = ComponentUtils.getDefaultComponentFactory().buildComponent(taskMonitorContext, checkStep);
            form.addComponent(component);
        }

        CheckItems goodsCheckAddInfo = goodsMixTemplate.goodsCheckAddInfo;
        if (goodsCheckAddInfo != null) {
            // The extra item is wrapped in a step with one item so the factory can build it like
            // any other step. Its name and description use the same resource, and the description
            // is hidden.
            CheckStep goodsCheckStep = new CheckStep();
            goodsCheckStep.setDescription(taskMonitorContext.getPageActivity().getString(R.string.otp_packTemp_addition_info));
            goodsCheckStep.setName(taskMonitorContext.getPageActivity().getString(R.string.otp_packTemp_addition_info));
            goodsCheckStep.setNonShowDesc(true);
            goodsCheckStep.setCheckList(new ArrayList<CheckItems>(Collections.singleton(goodsCheckAddInfo)));
            Component component = ComponentUtils.getDefaultComponentFactory().buildComponent(taskMonitorContext, goodsCheckStep);
            form.addComponent(component);
        }

        // 过来风控用户补充说明备注信息，相当于把它伪装成一个step step
        StepComponentModel remarkStepModel = buildRemarkCheckStep(taskMonitorContext.getPageActivity(), goodsMixTemplate.riskRemark);
        // The remark step is always added last, and its component is also given to OtherInfoForm
        // directly, so that form can reach it without searching.
        remarkStepModel.setNonShowDesc(true);
        Component remarkComponent = ComponentUtils.getDefaultComponentFactory().buildComponent(taskMonitorContext, remarkStepModel);
        form.addComponent(remarkComponent);
        return new OtherInfoForm(form, remarkComponent);
    }

    /**
     * Builds a step with one item whose name and description both come from the remark string
     * resource. The remark is passed on as it is, null included.
     */
    private static StepComponentModel buildRemarkCheckStep(Context context, String remark) {
        CheckStep checkStep = new CheckStep();
        checkStep.setName(context.getString(R.string.otp_packTemp_step_remark));
        checkStep.setDescription(context.getString(R.string.otp_packTemp_step_remark));
        ArrayList<CheckItems> checkItemsList = new ArrayList<>();
        checkItemsList.add(buildRemarkCheckItem(remark));
        checkStep.setCheckList(checkItemsList);
        return checkStep;
    }

    private static CheckItems buildRemarkCheckItem(String remark) {
        // riskRemark
        CheckItems checkItems = new CheckItems();
        // The item is a multi-line input prefilled with the template's riskRemark, with a word
        // limit of 140.
        checkItems.setItemType("MULTI_INPUT");
        checkItems.setRemark(remark);
        checkItems.setWordLimit(140);
        return checkItems;
    }


    /**
     * 根据模板数据更新片段上传数量.
     *
     * @param oneTouchTaskID   oneTouchTaskID
     * @param taskContext      taskContext
     * @param goodsMixTemplate goodsMixTemplate
     */
    public static void updateGoodsMixTemplateFileCount(final String oneTouchTaskID, final TaskMonitorContext taskContext,
                                                       final GoodsMixTemplate goodsMixTemplate) {

        // If any input is missing, nothing happens: the counts stay as they were and nothing is
        // cached.
        if (TextUtils.isEmpty(oneTouchTaskID) || taskContext == null || goodsMixTemplate == null) {
            return;
        }

        List<CaptureComponentModel> models = new ArrayList<>();

        // The forms are built only to read their capture models and are then thrown away, so the
        // counts always follow the current step lists.
        List<CaptureComponentModel> productInfoModels = createProductInfoForm(taskContext, goodsMixTemplate).getForm().getCaptureData();
        if (productInfoModels != null && !productInfoModels.isEmpty()) {
            models.addAll(productInfoModels);
        }
        List<CaptureComponentModel> otherInfoModels = createOtherInfoForm(taskContext, goodsMixTemplate).getForm().getCaptureData();
        if (otherInfoModels != null && !otherInfoModels.isEmpty()) {
            models.addAll(otherInfoModels);
        }
        // The total counts every capture model from both forms: for example, 3 product captures
        // and 2 other captures give 5. The uploaded count is worked out by CaptureUtils over the
        // same list.
        goodsMixTemplate.setTotalCount(models.size());
        goodsMixTemplate.setUploadedCount(CaptureUtils.getUploadCaptureModels(models));
        // The updated template is saved through BizGoodsMonitor under oneTouchTaskID.
        BizGoodsMonitor.getInstance().saveGoodsMixTemplateToCache(oneTouchTaskID, goodsMixTemplate);
    }


}

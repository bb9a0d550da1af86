/*
 * Second goods form, using slot 1 of the template's status array. Once the shared loader delivers
 * a template, it builds the other-info form through GoodsFormUtils and keeps its remark component.
 * Before each save, it copies that component's remark into the template's riskRemark field so the
 * cache write carries it.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.alibaba.onetouch.riskmanager.goods.model.OtherInfoForm;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.onetouch.riskmanager.goods.track.imp.TrackGoodsTaskMonitorPackageAndMore;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;

public class GoodsTaskMonitorOtherActivity extends GoodsTaskMonitorFormActivity {

    /**
     * Set only after a template loads. Until then onBeforeSaveForm copies nothing.
     */
    private Component mRemarkComponent;

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_packTemp_packing_temp_title);
    }

    @Override
    protected void onLoadData(GoodsMixTemplate $goodsMixTemplate) {
        super.onLoadData($goodsMixTemplate);
        // The parent leaves the submit view hidden for a null template; this screen closes
        // instead.
        if ($goodsMixTemplate == null) {
            finishActivity();
        } else {
            OtherInfoForm otherInfoForm = GoodsFormUtils.createOtherInfoForm(getTaskMonitorContext(), $goodsMixTemplate);
            mRemarkComponent = otherInfoForm.getRemarkComponent();
            onBuildCompletedForm(otherInfoForm.getForm());
        }
    }

    @Override
    public ITrackGoodsTaskMonitorEntity buildTrackGoodsTaskMonitorEntity() {
        return new TrackGoodsTaskMonitorPackageAndMore();
    }

    @Override
    protected void onBeforeSaveForm() {
        super.onBeforeSaveForm();
        if (mRemarkComponent != null) {
            // Takes the remark of the first check-list entry, cast to CheckComponentModel. A null
            // model or an empty list leaves riskRemark unchanged.
            StepComponentModel copyModel = (StepComponentModel) mRemarkComponent.saveData();
            if (copyModel != null && copyModel .getCheckList() != null  && !copyModel.getCheckList().isEmpty()) {
                getGoodsMixTemplate().riskRemark = ((CheckComponentModel) copyModel.getCheckList().get(0)).getRemark();
            }
        }
    }

    @Override
    protected int getFormIndex() {
        return 1;
    }
}

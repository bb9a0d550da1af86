/*
 * Shows the product-info form of a goods monitoring task. When the parent form activity hands over
 * the loaded template, a product-info form is built from it and the task monitor context, and
 * passed back through onBuildCompletedForm. The nav title, the product tracking entity and form
 * index 0 fit this screen into the shared form flow.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.model.ProductInfoForm;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.onetouch.riskmanager.goods.track.imp.TrackGoodsTaskMonitorProduct;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;

public class GoodsTaskMonitorProductInfoActivity extends GoodsTaskMonitorFormActivity {
    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_packTemp_products_temp_title);
    }

    @Override
    public ITrackGoodsTaskMonitorEntity buildTrackGoodsTaskMonitorEntity() {
        return new TrackGoodsTaskMonitorProduct();
    }

    @Override
    protected void onLoadData(GoodsMixTemplate goodsMixTemplate) {
        super.onLoadData(goodsMixTemplate);
        // A null template leaves nothing to build, so the screen closes instead of showing an
        // empty form.
        if (goodsMixTemplate == null) {
            finishActivity();
        } else {
            ProductInfoForm productInfoForm = GoodsFormUtils.createProductInfoForm(getTaskMonitorContext(),goodsMixTemplate);
            onBuildCompletedForm(productInfoForm.getForm());
        }
    }

    @Override
    protected int getFormIndex() {
        return 0;
    }
}

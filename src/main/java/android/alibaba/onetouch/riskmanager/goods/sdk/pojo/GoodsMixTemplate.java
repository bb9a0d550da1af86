/*
 * Serializable goods template. It holds the product steps, the other-info steps, an optional extra
 * check item and a risk remark. It also keeps progress on the client: a submitted flag, the
 * uploaded and total file counts, and a form status array.
 * GoodsFormUtils.updateGoodsMixTemplateFileCount fills in both counts.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsMixTemplate implements Serializable {

    public String templateId;
    public String templateName;
    public String riskRemark;
    public ArrayList<CheckStep> productList;
    public ArrayList<CheckStep> stepList;
    public CheckItems goodsCheckAddInfo;

    private boolean mSubmitted; // 是否已提交
    private int mUploadedCount; // 已上传文件数量
    private int mTotalCount; // 文件总数量
    /**
     * Two slots by default. setFormStatus replaces the array itself, so after that call the length
     * is whatever the caller passed.
     */
    private int[] mFormStatus = new int[2];

    public boolean isSubmitted() {
        return mSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        this.mSubmitted = submitted;
    }

    public int getUploadedCount() {
        return mUploadedCount;
    }

    public void setUploadedCount(int uploadedCount) {
        this.mUploadedCount = uploadedCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public int[] getFormStatus() {
        // Returns the array this template holds, so writes through the result change the template.
        return mFormStatus;
    }

    public void setFormStatus(int[] formStatus) {
        mFormStatus = formStatus;
    }
}

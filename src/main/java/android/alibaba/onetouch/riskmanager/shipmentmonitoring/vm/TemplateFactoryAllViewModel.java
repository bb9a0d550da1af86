/*
 * Holds the state for one summary screen: a type code that marks it as normal, empty or error, a
 * title, completion flags for the info and media parts, a submit switch, an optional remark with
 * its visibility flag, and a jump switch. There are two constructors. One takes a type and title
 * and serves the newError and newEmpty factories. The other fills every content field and leaves
 * the type at its TYPE_NORMAL default. Every field can be changed later through setters, and none
 * of them checks its input.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

public class TemplateFactoryAllViewModel {

    /**
     * These are the three type codes. setType accepts any int, so nothing limits a model to these
     * values.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_EMPTY = 1;
    public final static int TYPE_ERROR = 2;

    /**
     * The default matters because the seven-argument constructor never sets the type, so a model
     * built that way always starts as TYPE_NORMAL.
     */
    private int type = TYPE_NORMAL;
    private String title;
    private boolean infoFinished;
    private boolean mediasFinished;
    private boolean submitEnable;
    private boolean showRemark;
    private String remark;
    private boolean jumpEnable;

    public TemplateFactoryAllViewModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * This is the content constructor. It keeps type at TYPE_NORMAL and stores the remark as
     * given, even when showRemark is false.
     */
    public TemplateFactoryAllViewModel(String title, boolean infoFinished, boolean mediasFinished,
        boolean submitEnable, boolean showRemark, String remark, boolean jumpEnable) {
        this.title = title;
        this.infoFinished = infoFinished;
        this.mediasFinished = mediasFinished;
        this.submitEnable = submitEnable;
        this.showRemark = showRemark;
        this.remark = remark;
        this.jumpEnable = jumpEnable;
    }

    public boolean isJumpEnable() {
        return jumpEnable;
    }

    public void setJumpEnable(boolean jumpEnable) {
        this.jumpEnable = jumpEnable;
    }

    @Override
    public String toString() {
        return "TemplateFactoryAllViewModel{" +
            "type=" + type +
            ", title='" + title + '\'' +
            ", infoFinished=" + infoFinished +
            ", mediasFinished=" + mediasFinished +
            ", submitEnable=" + submitEnable +
            ", showRemark=" + showRemark +
            ", remark='" + remark + '\'' +
            '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isInfoFinished() {
        return infoFinished;
    }

    public void setInfoFinished(boolean infoFinished) {
        this.infoFinished = infoFinished;
    }

    public boolean isMediasFinished() {
        return mediasFinished;
    }

    public void setMediasFinished(boolean mediasFinished) {
        this.mediasFinished = mediasFinished;
    }

    public boolean isSubmitEnable() {
        return submitEnable;
    }

    public void setSubmitEnable(boolean submitEnable) {
        this.submitEnable = submitEnable;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isShowRemark() {
        return showRemark;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    /**
     * The result carries only the type and title. All flags are false and remark is null.
     */
    public static TemplateFactoryAllViewModel newError(String title) {
        return new TemplateFactoryAllViewModel(TYPE_ERROR, title);
    }

    public static TemplateFactoryAllViewModel newEmpty(String title) {
        return new TemplateFactoryAllViewModel(TYPE_EMPTY, title);
    }
}

/*
 * Turns user actions on a factory template screen into presenter calls and analytics events. Two
 * factories choose between an info and a media presenter over the same task id, template and view,
 * and the same flag picks the page name every event is logged under. Upload and exit both consult
 * the view or presenter before acting, and restore swaps in a saved template before initializing
 * again.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TemplateFactoryPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;

public class TaskFactoryTemplateController implements ITemplateFactoryConcat.ITemplateFactoryController {

    ITemplateFactoryConcat.ITemplateFactorylV mView;
    ITemplateFactoryConcat.ITemplateFactoryPresent mPresent;

    /**
     * True for the info variant and false for media; fixed at construction and used for both
     * presenter choice and page name.
     */
    boolean isInfo;

    private TaskFactoryTemplateController(String taskId, TaskFactoryTemplate template, ITemplateFactoryConcat.ITemplateFactorylV view, boolean isInfo) {

        mView = view;
        this.isInfo = isInfo;
        if(isInfo) {
            mPresent = TemplateFactoryPresent.newInfo(taskId, template, view);
        }else{
            mPresent = TemplateFactoryPresent.newMedia(taskId, template, view);
        }

    }

    public static TaskFactoryTemplateController newInfo(String taskId, TaskFactoryTemplate template, ITemplateFactoryConcat.ITemplateFactorylV view) {
        return new TaskFactoryTemplateController(taskId, template, view, true);
    }

    public static TaskFactoryTemplateController newMedia(String taskId, TaskFactoryTemplate template, ITemplateFactoryConcat.ITemplateFactorylV view) {
        return new TaskFactoryTemplateController(taskId, template, view, false);
    }



    private String getPageName() {
        // Page name for analytics, e.g. a controller built by newMedia logs every event under
        // task_factory_template_media.
        return isInfo ? "task_factory_template_info" : "task_factory_template_media";
    }

    @Override
    public boolean onEdit() {

        return mPresent.checkEdit();
    }

    @Override
    public void onRelease() {

        mPresent.onRelease();
    }

    @Override
    public void onClickUploading() {

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "save", "status=start", 0);
        // The start event is logged even while the view is busy, but the upload only begins once
        // stillWorking returns false, so taps during ongoing work are dropped.
        if(!mView.stillWorking()) {
            mPresent.checkAndUpload();
        }
    }

    @Override
    public void onClickComplete() {

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "submit", "status=start", 0);
        mPresent.checkAndComplete();
    }

    @Override
    public void onValueChanged() {

        // Runs checkEdit before refresh on every value change; its boolean result is discarded
        // here, unlike in onEdit.
        mPresent.checkEdit();
        mPresent.refresh();
    }

    @Override
    public void onInit() {

        mPresent.initial();
    }

    @Override
    public void onExit() {

        // A modified event is logged when the presenter reports the template moved to unfinished,
        // and the view exits only when checkExit returns false.
        if(mPresent.exitCheckModifiedToUnFinished()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "modified", "", 0);
        }
        if(!mPresent.checkExit()) {
            mView.exit();
        }
    }

    @Override
    public void onReceiveMedia(int contentIndex, MediaFileCaptureFactory viewModel) {

        if(viewModel != null) {
            // Only pic and video types are tracked as success; any other type is still handed to
            // the presenter, while a null viewModel is ignored entirely.
            switch (String.valueOf(viewModel.mediaType)){
                case "pic":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "photo", "status=success", 0);
                break;
                case "video":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "video", "status=success", 0);
                break;
                default:
                break;
            }
            mPresent.receive(contentIndex, viewModel);

        }
    }

    @Override
    public void onClickMedia(MediaFileCaptureFactory viewModel) {

        if(viewModel != null) {
            // Same type split as onReceiveMedia, but logs the capture start before asking the
            // presenter for media.
            switch (String.valueOf(viewModel.mediaType)){
                case "pic":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "photo", "status=start", 0);
                    break;
                case "video":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "video", "status=start", 0);
                    break;
                default:
                    break;
            }
            mPresent.requestForMedia(viewModel);

        }
    }

    @Override
    public void onClickMediaAdd(long requestCode) {

        mPresent.requestForMediaAdd(requestCode);
    }

    @Override
    public void onRestore(TaskFactoryTemplate data) {

        // The template is replaced first so that initial runs on the restored data.
        mPresent.setTemplate(data);
        mPresent.initial();
    }


    @Override
    public TaskFactoryTemplate getTemplate() {
        return mPresent.getTemplate();
    }

}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryViewModel;

import java.util.List;

/**
 * Contracts of one part of a factory template (the information form or the media form): view,
 * presenter, controller and view adapter.
 */
public interface ITemplateFactoryConcat {

    /**
     * A dialog button's action.
     */
    interface OnConfirm {

        void onConfirm();
    }

    interface ITemplateFactorylV {

        void render(TaskFactoryTemplate templateFactory, boolean isuploading, boolean isChecking,
                    boolean isSubmitting, boolean isEnable, boolean manualUploading);

        /**
         * Renders on the UI thread, after writing the rows' values back into the template.
         */
        void postRender(TaskFactoryTemplate templateFactory, boolean isuploading, boolean isChecking,
                        boolean isSubmitting, boolean isEnable, boolean manualUploading);

        void renderError();

        void renderEmpty();

        void notifyChanged();

        /**
         * Copies the rows' current values into the template and returns it.
         */
        TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate currentDetail);

        boolean validateSelf();

        void showEnableBottom();

        /**
         * @return true while an upload of this screen is still running
         */
        boolean stillWorking();

        void startUpload(IMediaStatus mediaStatus, ISubmit submit);

        void pauseUpload();

        void jumpTakeMedia(long current, long timeStamp, AMediaFile vm);

        void jumpAddMedia(long current, long timeStamp, AMediaFile vm);

        void clickMediaTake(long id, MediaFileCaptureFactory vm);

        void clickMediaAddTake(long id, long uid);

        void toast(String text);

        void dialog(String message);

        void dialog(String message, OnConfirm onConfirm);

        void dialog(String message, String confirm, String cancel, OnConfirm onConfirm, OnConfirm onCancel);

        void dialogResumeUpload(String message, String confirm);

        void dialogResumeComplete(String message, String confirm);

        void onDisplayWarningDialogConfirm(String message);

        void showDialogLoadingCancelable(boolean cancelable);

        void showDialogAndFinished(String message);

        void exitWithDetailExpired();

        void exitWithDetailCanceled();

        void exitWithDetailNotFound();

        void exit();

        String getString(int id);

        List<String> getStringArray(int id);

        void onRelease();
    }

    interface ITemplateFactoryPresent<T extends TaskFactoryTemplate> extends IMediaStatus {

        void initial();

        void refresh();

        T getTemplate();

        void setTemplate(T template);

        void requestForMedia(AMediaFile viewModel);

        void requestForMediaAdd(long id);

        void receive(int position, MediaFileCaptureFactory viewModel);

        /**
         * Saves the part and marks it unfinished.
         */
        void checkAndUpload();

        /**
         * Validates and submits the part, marking it finished.
         */
        void checkAndComplete();

        void asyncSave();

        /**
         * @return true when the template was edited since it was loaded
         */
        boolean checkEdit();

        /**
         * @return true when a prompt was shown and the screen must stay open
         */
        boolean checkExit();

        /**
         * @return true when a finished part was edited and is marked unfinished again
         */
        boolean exitCheckModifiedToUnFinished();

        void onRelease();
    }

    interface ITemplateFactoryController {

        void onInit();

        void onRestore(TaskFactoryTemplate data);

        TaskFactoryTemplate getTemplate();

        boolean onEdit();

        void onValueChanged();

        void onClickUploading();

        void onClickComplete();

        void onClickMedia(MediaFileCaptureFactory viewModel);

        void onClickMediaAdd(long requestCode);

        void onReceiveMedia(int contentIndex, MediaFileCaptureFactory viewModel);

        void onExit();

        void onRelease();
    }

    interface ITemplateFactoryViewAdapter {

        TemplateFactoryViewModel buildViewModel(TaskFactoryTemplate templateFactory, boolean isuploading, boolean isChecking,
                                                boolean isSubmitting, boolean isEnable, boolean manualUploading);

        TemplateFactoryViewModel buildEmptyViewModel();

        TemplateFactoryViewModel buildErrorViewModel();

        TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate templateFactory);
    }
}

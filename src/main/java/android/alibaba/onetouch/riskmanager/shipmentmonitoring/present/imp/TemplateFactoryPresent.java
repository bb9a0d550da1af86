/*
 * Loads, edits, saves and finally submits one factory inspection template, either the info part or
 * the media part, chosen when the presenter is built. The template is either passed in or fetched
 * by initial(), which tries the local store first and then the server; every render sends the view
 * the template plus the flags isUploading, isChecking, isSubmitting and selfPause. Saving runs
 * through checkAndUpload with the onUploadSubmit callbacks, and completing runs through
 * checkAndComplete with onCompleteSubmit; both hand this presenter and one callback object to the
 * view's startUpload. An ITemplateUpload strategy maps the finished flag, the version counter, the
 * pending media and the dialog texts onto the info or media fields of the shared template. A
 * server timestamp is loaded in the background and passed, with its local load time, to the media
 * capture screens.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.EquipmentInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FactoryBaseInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FinanceSituationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.LogisticSituationBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ProductionOperationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Business state (task id, template, finished baseline) and UI flags live in shared fields that
 * the two ISubmit objects and the strategy classes read and write directly, so all of them work on
 * the same template instance. Once onRelease has run, the view and the template are null; some
 * callbacks check mView for null and the async tasks cancel themselves, but the other methods
 * expect both to be set.
 */
public class TemplateFactoryPresent implements ITemplateFactoryConcat.ITemplateFactoryPresent<TaskFactoryTemplate> {
    /********************
     * 业务属性
     *****************************************************/
    protected final String mTaskId;
    /**
     * 服务器返回的数据
     */
    protected TaskFactoryTemplate mTemplate;
    /**
     * 初始的标志
     */
    protected boolean isOldFinished;
    /**
     * 最后完成时候的 hashcode
     */
    protected Integer mLastFinishedHashCode;
    /********************
     * UI逻辑属性
     *****************************************************/
    /**
     * 是否正在保存上传
     */
    protected boolean isUploading = false;
    /**
     * 是不是正在提交
     */
    protected boolean isSubmitting = false;
    /**
     * 是否进行了修改未保存
     */
    protected boolean isEdited = false;
    /**
     * 是否因为自己造成的暂停
     */
    protected boolean selfPause = false;
    /**
     * 是否正在校验
     */
    protected boolean isChecking = false;
    /**
     * 界面的接口
     */
    protected ITemplateFactoryConcat.ITemplateFactorylV mView;
    /**
     * 处理不同页面的逻辑
     */
    private ITemplateUpload mTemplateUpload;

    /********************
     * 生命周期管理
     *****************************************************/
    public TemplateFactoryPresent(String taskId, TaskFactoryTemplate template, ITemplateFactoryConcat.ITemplateFactorylV view, boolean isInfoOrMedia) {
        this.mTaskId = taskId;
        this.mTemplate = template;
        this.mView = view;
        if (mTemplateUpload != null && (isOldFinished = mTemplateUpload.isFinished())) {
            mLastFinishedHashCode = mTemplate.hashCode();
        }
        // true selects InfoUpload, which works on the template's infos flag and version; false
        // selects MediaUpload, which works on its medias flag and version.
        if (isInfoOrMedia) {
            mTemplateUpload = new InfoUpload();
        } else {
            mTemplateUpload = new MediaUpload();
        }
    }

    private TemplateFactoryPresent(String taskId, ITemplateFactoryConcat.ITemplateFactorylV view, boolean isInfoOrMedia) {
        this.mTaskId = taskId;
        this.mView = view;
        if (isInfoOrMedia) {
            mTemplateUpload = new InfoUpload();
        } else {
            mTemplateUpload = new MediaUpload();
        }
    }

    /**
     * Info flavour: no pending media, and isAllUploaded always reports true.
     */
    public static TemplateFactoryPresent newInfo(String taskId, TaskFactoryTemplate template, ITemplateFactoryConcat.ITemplateFactorylV view) {
        return new TemplateFactoryPresent(taskId, template, view, true);
    }

    /**
     * Media flavour: pending files come from the template's media info.
     */
    public static TemplateFactoryPresent newMedia(String taskId, TaskFactoryTemplate template, ITemplateFactoryConcat.ITemplateFactorylV view) {
        return new TemplateFactoryPresent(taskId, template, view, false);
    }

    @Override
    public void setTemplate(TaskFactoryTemplate template) {
        // mTemplate is assigned first because the strategy's isFinished reads mTemplate. For a
        // non-null template, isOldFinished takes that template's finished flag, and a finished
        // template also records its hash as the baseline for isModifyedButNotCompleted. With null,
        // both fields keep their earlier values.
        this.mTemplate = template;
        if (template != null && (isOldFinished = mTemplateUpload.isFinished())) {
            mLastFinishedHashCode = template.hashCode();
        }
    }

    public void renderView() {
        // The fifth argument is true when the template was not finished when loaded or has been
        // edited since. selfPause tells the view that the user paused the submission through
        // checkAndComplete.
        mView.render(getTemplate(), isUploading, isChecking, isSubmitting, !isOldFinished || isEdited, selfPause);
    }

    @Override
    public boolean checkExit() {
        // Returns true when a dialog intercepts the exit and false when the caller may leave at
        // once. When the user has paused a submission, no dialog is shown and the screen can
        // close.
        if (!selfPause) {
            if (isUploading) {
                // 正在上传,稍等
                mView.dialog(mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_saving));
                return true;
            } else if (isSubmitting) {
                // An info submission only shows a wait notice. A media submission lets the user
                // either stay or pause the upload and leave.
                if (mTemplateUpload instanceof InfoUpload) {
                    // 正在提交,稍等
                    mView.dialog(mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_submitting));
                    return true;
                } else if (mTemplateUpload instanceof MediaUpload) {
                    // 是否暂停提交
                    mView.dialog(mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_uploading_exit_alert_content), mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_uploading_exit_alert_ok), mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_uploading_exit_alert_cancel), new ITemplateFactoryConcat.OnConfirm() {
                        @Override
                        public void onConfirm() {
                            // 留在该界面
                        }
                    }, new ITemplateFactoryConcat.OnConfirm() {
                        @Override
                        public void onConfirm() {
                            // pauseUploading stops the view's upload and copies the view models
                            // into the template before the screen exits.
                            pauseUploading();
                            mView.exit();
                        }
                    });
                    return true;
                }
            }
            if (getTemplate() != null) {
                // An unfinished template asks before leaving. One choice saves through
                // checkAndUpload and stays on screen. The other stores the current input, lowers
                // the finished flag if a finished template was changed, and exits.
                if (mTemplateUpload != null && !mTemplateUpload.isFinished()) {
                    // 未完成时提示是否保存
                    mView.dialog(mTemplateUpload.getExitContent(), mTemplateUpload.getExitOK(), mTemplateUpload.getExitCancel(), new ITemplateFactoryConcat.OnConfirm() {
                        @Override
                        public void onConfirm() {
                            checkAndUpload();
                        }
                    }, new ITemplateFactoryConcat.OnConfirm() {
                        @Override
                        public void onConfirm() {
                            exitCheckModifiedToUnFinished();
                            mView.exit();
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fixed answers: this presenter always reports itself as neither submitted nor empty, and
     * setSubmited does nothing.
     */
    @Override
    public boolean isSubmited() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setSubmited() {
    }

    @Override
    public boolean isAlluploaded() {
        // Info templates always report true; media templates report true only when PojoHelper
        // finds no media left to upload.
        return mTemplateUpload.isAllUploaded();
    }

    @Override
    public Queue<AMediaFile> getMediaFileWaitUpload() {
        return mTemplateUpload.getMediaFileWaitUpload();
    }


    @Override
    public void saveLocally() throws Exception {
        // Writes synchronously on the calling thread. It is called from both submitTemplate
        // methods and from the background task in receive.
        PlatformSupport.getBiz().locallySaveTaskFactory(getTemplate());
    }

    @Override
    public void deletFromLocal() throws Exception {

    }

    /********************************************************************
     ** 状态
     *****************************************************************************/
    private ISubmit onUploadSubmit = new ISubmit() {
        @Override
        public void onUploadSuccess() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public void onFileUploadSizeChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        // Save path. It lowers the strategy's finished flag, bumps its version and sends a detail
        // holding only the task id, both finished flags and both versions, plus whatever
        // attachVmsToDetail adds from the view. Example: mediasVersion 4 is sent as 5; if the save
        // returns false or throws, it drops back to 4, so a failed save leaves the counter as it
        // was. Because the local write sits in finally, it also happens on failure and on
        // exception.
        @Override
        public boolean submitTemplate() throws Exception {
            mTemplateUpload.setFinished(false);
            TaskFactoryTemplate detail = new TaskFactoryTemplate();
            detail.setTaskId(mTaskId);
            mTemplateUpload.upgradeVersion();
            detail.setMediasFinished(getTemplate().isMediasFinished());
            detail.setInfosFinished(getTemplate().isInfosFinished());
            detail.setInfosVersion(getTemplate().getInfosVersion());
            detail.setMediasVersion(getTemplate().getMediasVersion());
            boolean success;
            try {
                success = PlatformSupport.getBiz().templySaveTaskFactory(mView.attachVmsToDetail(detail));
                if (!success) {
                    mTemplateUpload.decreaseVersion();
                }
            } catch (Exception e) {
                mTemplateUpload.decreaseVersion();
                throw e;
            } finally {
                saveLocally();
            }
            return success;
        }

        @Override
        public void onSubmitSuccess() {
            // isUploading is cleared before the success dialog. The monitoring report is tagged
            // "Save" for the strategy type, and any exception from it is swallowed, so reporting
            // cannot turn a successful save into a failure.
            isUploading = false;
            if (mView != null) {
                mView.showDialogAndFinished(mTemplateUpload.getSaveSucString());
            }
            ITemplateUpload uploaded = mTemplateUpload;
            try {
                if (uploaded != null) {
                    if (mTemplateUpload instanceof MediaUpload) {
                        // 媒体
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryMediaSave", mTaskId);
                    } else {
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryInfoSave", mTaskId);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onSubmitFailed(Exception exception) {
            // Re-renders with isUploading cleared, then offers a retry dialog with the strategy's
            // save failure text.
            isUploading = false;
            if (mView != null) {
                renderView();
                mView.dialogResumeUpload(mTemplateUpload.getSaveFailedString(), mView.getString(android.alibaba.onetouch.riskmanager.R.string.opt_resume_save));
            }
        }

        @Override
        public void onSubmitPaused() {
            // A paused save only clears isUploading and re-renders; no dialog is shown.
            isUploading = false;
            if (mView != null) {
                renderView();
            }
        }

        @Override
        public void onFileProgressChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        @Override
        public void onOneFileError(AMediaFile file, UploadFileException e) {
            // A null exception is ignored. A null file or an empty name leaves only the suffix
            // with its leading space. The suffix is chosen by the exception type, and any type
            // other than size overflow or file error gets the generic text.
            if (e != null) {
                String name;
                if (file == null) {
                    name = "";
                } else {
                    name = file.getName();
                }
                if (StringUtils.isEmpty(name)) {
                    name = "";
                }
                switch (e.getType()) {
                    case UploadFileException.FILE_SIZE_OVER_FLOW:
                        mView.toast(name + " 文件太大");
                        break;
                    case UploadFileException.FILE_ERROR:
                        mView.toast(name + " 文件不可用");
                        break;
                    default:
                        mView.toast(name + " 文件出错");
                        break;
                }
            }
        }
    };
    private ISubmit onCompleteSubmit = new ISubmit() {
        /**
         * 文件已经在内存上 被上传, 开始提交模板
         * @return 返回是不是成功提交
         * @throws Exception
         */
        @Override
        public boolean submitTemplate() throws Exception {
            // Complete path. The finished flag is raised before the detail is built, so the
            // request carries finished=true for this strategy, and afterwards the flag follows the
            // result. Example: infosVersion 2 is sent as 3, and on false or an exception it falls
            // back to 2 with the flag lowered. The task id comes from the template rather than
            // mTaskId. The local write happens only when no exception escaped.
            mTemplateUpload.setFinished(true);
            mTemplateUpload.upgradeVersion();
            TaskFactoryTemplate detail = new TaskFactoryTemplate();
            detail.setTaskId(getTemplate().getTaskId());
            detail.setMediasFinished(getTemplate().isMediasFinished());
            detail.setInfosFinished(getTemplate().isInfosFinished());
            detail.setInfosVersion(getTemplate().getInfosVersion());
            detail.setMediasVersion(getTemplate().getMediasVersion());
            boolean success;
            try {
                success = PlatformSupport.getBiz().templySaveTaskFactory(mView.attachVmsToDetail(detail));
                mTemplateUpload.setFinished(success);
                if (!success) {
                    mTemplateUpload.decreaseVersion();
                }
            } catch (Exception e) {
                mTemplateUpload.setFinished(false);
                mTemplateUpload.decreaseVersion();
                throw e;
            }
            saveLocally();
            return success;
        }

        @Override
        public void onSubmitSuccess() {
            // The current hash becomes the new finished baseline, but only while a view is
            // attached. Later exit checks compare the template's hash against it.
            isSubmitting = false;
            if (mView != null) {
                mLastFinishedHashCode = getTemplate().hashCode();
                mView.showDialogAndFinished(mTemplateUpload.getCompleteSucString());
            }
            ITemplateUpload uploaded = mTemplateUpload;
            try {
                if (uploaded != null) {
                    if (mTemplateUpload instanceof MediaUpload) {
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryMediaSubmit", mTaskId);
                    } else {
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryInfoSubmit", mTaskId);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onSubmitFailed(Exception exception) {
            // Re-renders with isSubmitting cleared and offers a dialog to resume the completion,
            // using the strategy's failure text.
            isSubmitting = false;
            if (mView != null) {
                renderView();
                mView.dialogResumeComplete(mTemplateUpload.getComplateFailedString(), mView.getString(android.alibaba.onetouch.riskmanager.R.string.opt_resume_complete));
            }
        }

        @Override
        public void onSubmitPaused() {
            // A paused completion clears isSubmitting and re-renders; selfPause is left as
            // checkAndComplete set it.
            isSubmitting = false;
            if (mView != null) {
                renderView();
            }
        }

        /**
         * 文件上传进度变更
         */
        @Override
        public void onFileProgressChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        // Same messages and null handling as the save callbacks' onOneFileError.
        @Override
        public void onOneFileError(AMediaFile file, UploadFileException e) {
            if (e != null) {
                String name;
                if (file == null) {
                    name = "";
                } else {
                    name = file.getName();
                }
                if (StringUtils.isEmpty(name)) {
                    name = "";
                }
                switch (e.getType()) {
                    case UploadFileException.FILE_SIZE_OVER_FLOW:
                        mView.toast(name + " 文件太大");
                        break;
                    case UploadFileException.FILE_ERROR:
                        mView.toast(name + " 文件不可用");
                        break;
                    default:
                        mView.toast(name + " 文件出错");
                        break;
                }
            }
        }

        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public void onUploadSuccess() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        @Override
        public void onFileUploadSizeChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }
    };

    /**
     * 文件已经在内存上 被上传
     *
     * @return
     */
    public ISubmit getUpload() {
        return onUploadSubmit;
    }

    /**
     * 保存视图到数据库
     *
     * @return
     */
    public ISubmit getCompete() {
        return onCompleteSubmit;
    }

    protected boolean isOldAndNowBothFinished() {
        // True only if the template was finished when loaded and its strategy flag is still
        // raised. exitCheckModifiedToUnFinished checks this before comparing hashes.
        return isOldFinished && mTemplateUpload.isFinished();
    }

    /**
     * 设置编辑过相关属性
     */
    protected void setEdited() {
        // Only lowers the strategy's finished flag; isEdited and the hash baseline are left
        // unchanged.
        mTemplateUpload.setFinished(false);
    }

    @Override
    public TaskFactoryTemplate getTemplate() {
        return mTemplate;
    }

    /**
     * 把字符串列表转换为键值对列表
     */
    protected List<KeyValue<String, String>> mapString(List<String> list) {
        // Each string becomes its own key and value, e.g. ["a","b"] gives [(a,a),(b,b)]. A null
        // list gives an empty list, never null.
        List<KeyValue<String, String>> newList = new ArrayList<KeyValue<String, String>>();
        if (list != null) {
            for (String id : list) {
                newList.add(new KeyValue<String, String>(id, id));
            }
        }
        return newList;
    }

    @Override
    public void initial() {
        // With no template yet, fetchDetail runs on the async worker and its result comes back
        // through onThen or onError.
        if (mTemplate == null) {
            IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
            IAsyncWork.Task task = new IAsyncWork.Task<TaskFactoryTemplate>() {
                @Override
                public TaskFactoryTemplate onDo() throws Exception {
                    return fetchDetail();
                }

                @Override
                public void onThen(TaskFactoryTemplate detailTemplateBean) {
                    // setTemplate runs before rendering, so a freshly fetched template gets its
                    // finished baseline. A null result shows the empty state instead.
                    setTemplate(detailTemplateBean);
                    if (detailTemplateBean == null) {
                        mView.renderEmpty();
                    } else {
                        renderView();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // Expired, status-changed and not-found errors each close the screen with
                    // their own view call. Any other error keeps the template null and shows the
                    // error state.
                    if (exception instanceof TaskFactoryExpiredException) {
                        mView.exitWithDetailExpired();
                    } else if (exception instanceof TaskFactoryStatusChangedException) {
                        mView.exitWithDetailCanceled();
                    } else if (exception instanceof TaskFactoryNotFoundException) {
                        mView.exitWithDetailNotFound();
                    } else {
                        setTemplate(null);
                        mView.renderError();
                    }
                }

                @Override
                public boolean isCallbackCanceled() {
                    // After onRelease has nulled the view, results are dropped instead of reaching
                    // a released screen.
                    return mView == null;
                }

                @Override
                public void onFinal() {

                }
            };
            asyncWork.startNetwork(task);
        } else {
            // A template passed at construction goes through setTemplate here, so its finished
            // baseline is recorded before the first render.
            setTemplate(this.mTemplate);
            renderView();
        }
    }

    /**
     * 进入界面:模板详情
     *
     * @return
     * @throws Exception
     */
    public TaskFactoryTemplate fetchDetail() throws Exception {
        // A locally saved copy takes precedence; the server is asked only when nothing is stored
        // locally for this task id. Exceptions propagate to the task's onError.
        TaskFactoryTemplate detail = PlatformSupport.getBiz().getTaskFactoryDetailFromLocal(mTaskId);
        if (detail == null) {
            detail = PlatformSupport.getBiz().getShipmentMonitoringTaskFactoryTemplate(mTaskId);
        }
        return detail;
    }

    @Override
    public void refresh() {
        if (mTemplate != null) {
            // Copies the view models into the template before re-rendering; nothing happens while
            // no template is loaded.
            mTemplate = mView.attachVmsToDetail(mTemplate);
            renderView();
        }
    }

    protected FactoryBaseInfoBean getOrBuildDetailFactory(TaskFactoryTemplate detail) {
        // Creates the section bean when it is missing and stores it in the detail, so callers can
        // write into it without null checks. The getters below follow the same pattern for the
        // other sections.
        if (detail.getFactoryBaseInfo() == null) {
            detail.setFactoryBaseInfo(new FactoryBaseInfoBean());
        }
        return detail.getFactoryBaseInfo();
    }

    protected ProductionOperationInfoBean getProductionOperationInfoBean(TaskFactoryTemplate detail) {
        if (detail.getProductionOperationInfo() == null) {
            detail.setProductionOperationInfo(new ProductionOperationInfoBean());
        }
        return detail.getProductionOperationInfo();
    }

    protected FinanceSituationInfoBean getFinanceSituationInfoBean(TaskFactoryTemplate detail) {
        if (detail.getFinanceSituationInfo() == null) {
            detail.setFinanceSituationInfo(new FinanceSituationInfoBean());
        }
        return detail.getFinanceSituationInfo();
    }

    protected LogisticSituationBean getLogisticSituationBean(TaskFactoryTemplate detail) {
        if (detail.getLogisticSituation() == null) {
            detail.setLogisticSituation(new LogisticSituationBean());
        }
        return detail.getLogisticSituation();
    }

    protected MediaInfoBean getMediaInfoBean(TaskFactoryTemplate detail) {
        if (detail.getMediaInfo() == null) {
            detail.setMediaInfo(new MediaInfoBean());
        }
        return detail.getMediaInfo();
    }

    /**
     * The empty list is set on the detail before it is returned, so items added to it reach the
     * template.
     */
    protected List<EquipmentInfoBean> getEquipmentInfoBean(TaskFactoryTemplate detail) {
        if (detail.getEquipmentInfo() == null) {
            detail.setEquipmentInfo(new ArrayList<EquipmentInfoBean>());
        }
        return detail.getEquipmentInfo();
    }

    @Override
    public void onRelease() {
        // Pending callbacks check these fields: isCallbackCanceled becomes true, and the ISubmit
        // callbacks skip the view.
        this.mView = null;
        this.mTemplate = null;
    }

    @Override
    public void requestForMedia(AMediaFile viewModel) {
        // Passes the loaded server time and the local time it was loaded at; both are 0 if no
        // server time was loaded yet.
        mView.jumpTakeMedia(getServerTimestampLoaded(), getLocalTimestampLoaded(), viewModel);

    }

    @Override
    public void requestForMediaAdd(long id) {
        // Builds a blank, optional picture entry flagged isAdded, so receive appends it to a list
        // instead of looking for an entry with the same id to replace.
        MediaFileCaptureFactory viewModel = new MediaFileCaptureFactory();
        viewModel.isAdded = true;
        viewModel.setId(id);
        viewModel.setName("");
        viewModel.setNecessary(false);
        viewModel.demoURL = "";
        viewModel.mediaType = "pic";
        mView.jumpAddMedia(getServerTimestampLoaded(), getLocalTimestampLoaded(), viewModel);
    }

    /**
     * Server time from the last successful load, 0 until then. mLocalTimestampLoaded is the local
     * clock at that moment, and getCurrentTimestamp projects server time from the pair.
     */
    private long mServerTimestampLoaded; //服务器当前时间
    private long mLocalTimestampLoaded;  //载入服务器时间加载到本地的时间

    protected void onResume() {
        // The load is repeated only when the cached server time is missing, stale or inconsistent
        // with the local clock.
        if (!isServerTimestampAvailable()) {
            onLoadServerTimestampAction();
        }
    }

    private boolean isServerTimestampAvailable() {
        // Valid when a server time was loaded, the local clock has not moved back before the load
        // moment, and the load is at most three hours (10,800,000 ms) old. Example: loaded at
        // local 1,000,000, it stays valid until local 11,800,000.
        return (mServerTimestampLoaded != 0 && System.currentTimeMillis() >= mLocalTimestampLoaded && System.currentTimeMillis() - 3 * 60 * 60 * 1000 <= mLocalTimestampLoaded);
    }

    private void onLoadServerTimestampAction() {
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        asyncWork.startNetwork(new LoadServerTimestampAsyncTask());
    }

    public long getServerTimestampLoaded() {
        return mServerTimestampLoaded;
    }

    public long getLocalTimestampLoaded() {
        return mLocalTimestampLoaded;
    }

    public long getCurrentTimestamp() {
        // Adds the local time elapsed since loading to the server time. Example: server 5,000,000
        // loaded at local 400,000; at local 460,000 this returns 5,060,000. With nothing loaded,
        // both fields are 0 and the local clock is returned.
        long delta = System.currentTimeMillis() - mLocalTimestampLoaded;
        return mServerTimestampLoaded + delta;
    }

    /**
     * 接收拍摄或添加的媒体文件,放入对应的列表
     *
     * @param viewModel 拍摄或添加的媒体
     */
    @Override
    public void receive(int position, MediaFileCaptureFactory viewModel) {
        // Ignored while no template is loaded.
        if (mTemplate != null) {
            MediaInfoBean mediaInfoBean = getMediaInfoBean(mTemplate);
            List<MediaFileCaptureFactory> list = null;
            // Positions 0 to 5 each pick one media list, creating it when missing. Any other
            // position leaves list null, and the media is dropped.
            switch (position) {
                case 0:// 厂房图片
                    if (mediaInfoBean.getFactory() == null) {
                        mediaInfoBean.setFactory(new ArrayList<MediaFileCaptureFactory>());
                    }
                    list = mediaInfoBean.getFactory();
                    break;
                case 1:// 厂房设备
                    if (mediaInfoBean.getEquipment() == null) {
                        mediaInfoBean.setEquipment(new ArrayList<MediaFileCaptureFactory>());
                    }
                    list = mediaInfoBean.getEquipment();
                    break;
                case 2:// 原材料发票
                    if (mediaInfoBean.getMaterialInvoice() == null) {
                        mediaInfoBean.setMaterialInvoice(new ArrayList<MediaFileCaptureFactory>());
                    }
                    list = mediaInfoBean.getMaterialInvoice();
                    break;
                case 3:// 电费发票
                    if (mediaInfoBean.getElectricInvoice() == null) {
                        mediaInfoBean.setElectricInvoice(new ArrayList<MediaFileCaptureFactory>());
                    }
                    list = mediaInfoBean.getElectricInvoice();
                    break;
                case 4:// 企业纳税申报表
                    if (mediaInfoBean.getTaxDeclaration() == null) {
                        mediaInfoBean.setTaxDeclaration(new ArrayList<MediaFileCaptureFactory>());
                    }
                    list = mediaInfoBean.getTaxDeclaration();
                    break;
                case 5:// 生产原材料
                    if (mediaInfoBean.getProductionMaterial() == null) {
                        mediaInfoBean.setProductionMaterial(new ArrayList<MediaFileCaptureFactory>());
                    }
                    list = mediaInfoBean.getProductionMaterial();
                    break;
            }
            if (list != null) {
                // A retake must carry the id of an existing entry. If no entry has that id, the
                // list is left unchanged.
                if (!viewModel.isAdded) {
                    int position1 = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == viewModel.getId()) {
                            position1 = i;
                            break;
                        }
                    }
                    if (position1 >= 0) {
                        if (TextUtils.equals(list.get(position1).filePath, viewModel.filePath)) {
                            // 文件路径一样,无需替换
                            return;
                        }
                        // 重拍
                        String[] paths = new String[]{list.get(position1).filePath, list.get(position1).firstFramePath};
                        // The old file and first-frame paths are captured before the entry is
                        // replaced at the same index, then deleted in the background. The new
                        // entry's first frame, URL and compressed flag are reset, so it counts as
                        // not yet uploaded or compressed.
                        list.remove(position1);
                        list.add(position1, viewModel);
                        viewModel.firstFrame = "";
                        viewModel.mediaURL = "";
                        viewModel.isCompressed = false;
                        PlatformSupport.getBiz().deleteFileAsync(paths[0], paths[1]);
                        // A retake reopens the media: the finished flag is lowered and, for a
                        // template finished when loaded, isEdited is raised before rendering.
                        mTemplateUpload.setFinished(false);
                        if (isOldFinished && !isEdited) {
                            isEdited = true;
                        }
                        renderView();
                        // The local save runs on an AsyncTask, and errors are only printed.
                        // doInBackground does not read the argument passed to execute.
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                try {
                                    saveLocally();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute(2);
                    }
                } else {
                    // 添加的图片
                    list.add(viewModel);
                    // Added media are appended and rendered without lowering the finished flag or
                    // saving locally.
                    renderView();
                }
            }
        }
    }

    public void validate(List<BaseTemplateVM> vms) {
        // Runs each view model's own validate in list order; nothing is returned or collected
        // here.
        for (BaseTemplateVM vm : vms) {
            vm.validate();
        }
    }

    /**
     * 上传动作
     */
    @Override
    public void checkAndUpload() {
        // Does nothing while the view reports it is still working or a save is already running.
        // Otherwise the flags change and the view models are copied into the template before
        // rendering, so the loading dialog and the upload start from current input.
        if (!mView.stillWorking()) {
            selfPause = false;
            if (!isUploading) {
                mTemplateUpload.setFinished(false);
                isChecking = false;
                isUploading = true;
                this.mTemplate = mView.attachVmsToDetail(getTemplate());
                renderView();
                mView.showDialogLoadingCancelable(false);
                mView.startUpload(this, getUpload());
            }
        }
    }

    public void pauseUploading() {
        // Acts only during a completion: it stops the view's upload, clears isSubmitting and
        // stores the current view models. selfPause stays false, so the exit prompts still apply.
        if (isSubmitting) {
            mView.pauseUpload();
            isSubmitting = false;
            this.mTemplate = mView.attachVmsToDetail(getTemplate());
            renderView();
        }
    }

    public boolean isSubmitting() {
        return isSubmitting;
    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * 提交表单
     *
     */
    @Override
    public void checkAndComplete() {
        // Works as a toggle and is ignored while a save runs. During a submission it pauses and
        // sets selfPause, which makes checkExit let the screen close without prompts.
        if (!isUploading) {
            if (isSubmitting) {
                selfPause = true;
                mView.pauseUpload();
                isSubmitting = false;
                this.mTemplate = mView.attachVmsToDetail(getTemplate());
                renderView();
            } else {
                selfPause = false;
                isChecking = true;
                // isChecking is raised before validation and cleared only when validateSelf
                // passes; only then does the submission start. The blocking loading dialog is
                // shown for info templates only.
                if (mView.validateSelf()) {
                    isChecking = false;
                    isSubmitting = true;
                    this.mTemplate = mView.attachVmsToDetail(getTemplate());
                    renderView();
                    if (mTemplateUpload instanceof InfoUpload) {
                        mView.showDialogLoadingCancelable(false);
                    }
                    mView.startUpload(this, getCompete());
                }
            }
        }
    }

    private boolean isModifyedButNotCompleted() {
        // 如果完成时候的 hashcode 和 当前模板的 hashcode 不相同,说明被修改过
        return mLastFinishedHashCode != null && mLastFinishedHashCode != getTemplate().hashCode();
    }

    @Override
    public boolean exitCheckModifiedToUnFinished() {
        // The view models are copied in first, so the hash reflects current input. A template
        // finished when loaded, still flagged finished and changed since then, is lowered to
        // unfinished. Whenever a template exists, it is also saved locally in the background.
        boolean modifyed = false;
        if (getTemplate() != null) {
            mView.attachVmsToDetail(getTemplate());
            if (isOldAndNowBothFinished() && isModifyedButNotCompleted()) {
                setEdited();
                modifyed = true;
            }
            asyncSave();
        }
        return modifyed;
    }

    /**
     * 异步保存
     */
    @Override
    public void asyncSave() {
        // The task keeps the template reference taken now, so a later onRelease does not cancel
        // the save. Its callbacks ignore both results and errors.
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        IAsyncWork.Task task = new SaveTask(getTemplate());
        asyncWork.startNetwork(task);
    }

    /**
     * 如果之前是提交过的,检查是否被编辑
     *
     * @return 是否进行了编辑
     */
    @Override
    public boolean checkEdit() {
        // Only the first edit of a template finished when loaded counts: it raises isEdited,
        // enables the bottom bar and returns true. Later calls return false.
        if (isOldFinished && !isEdited) {
            isEdited = true;
            mView.showEnableBottom();
            return true;
        }
        return false;
    }

    /**
     * 定义了不同模板的上传策略
     */
    private interface ITemplateUpload {
        /**
         * Every implementation works on the shared mTemplate, so these methods need a loaded
         * template.
         */
        boolean isFinished();//是否完成 提交
        void setFinished(boolean finished);
        boolean isAllUploaded();
        Queue<AMediaFile> getMediaFileWaitUpload();
        /**
         * Each change is exactly one step, so every failed request must call decreaseVersion once
         * to undo its upgradeVersion.
         */
        void upgradeVersion();
        void decreaseVersion();
        String getSaveSucString();
        String getCompleteSucString();
        String getComplateFailedString();
        String getSaveFailedString();
        String getExitContent();
        String getExitOK();
        String getExitCancel();

    }

    /**
     * Media strategy: the finished flag and version live in the template's medias fields, and
     * pending files are computed from its media info.
     */
    private class MediaUpload implements ITemplateUpload {

        @Override
        public boolean isFinished() {
            return mTemplate.isMediasFinished();
        }

        @Override
        public void setFinished(boolean finished) {
            mTemplate.setMediasFinished(finished);
        }

        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            return PojoHelper.getMediasCanUpload(mTemplate.getMediaInfo());
        }

        @Override
        public void upgradeVersion() {
            mTemplate.setMediasVersion(mTemplate.getMediasVersion() + 1);
        }

        @Override
        public void decreaseVersion() {
            mTemplate.setMediasVersion(mTemplate.getMediasVersion() - 1);
        }

        @Override
        public boolean isAllUploaded() {
            // Each call builds a fresh queue; an empty one means nothing is left to upload.
            Queue<AMediaFile> list = PojoHelper.getMediasCanUpload(mTemplate.getMediaInfo());
            if (list.isEmpty()) {
                return true;
            }
            return false;
        }

        public String getSaveSucString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_save_success);
        }

        public String getSaveFailedString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_save_failed_alert_content);
        }

        public String getCompleteSucString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_commit_success);
        }

        public String getComplateFailedString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_submit_failed_alert_content);
        }

        public String getExitContent() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_exit_alert_content);
        }

        public String getExitOK() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_exit_alert_ok);
        }

        public String getExitCancel() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_media_exit_alert_cancel);
        }
    }

    /**
     * Info strategy: uses the infos flag and version. getMediaFileWaitUpload returns a new empty
     * queue on every call.
     */
    private class InfoUpload implements ITemplateUpload {
        @Override
        public boolean isFinished() {
            return mTemplate.isInfosFinished();
        }

        @Override
        public void setFinished(boolean finished) {
            mTemplate.setInfosFinished(finished);
        }

        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            return new LinkedList<AMediaFile>();
        }

        @Override
        public void upgradeVersion() {
            mTemplate.setInfosVersion(mTemplate.getInfosVersion() + 1);
        }

        @Override
        public void decreaseVersion() {
            mTemplate.setInfosVersion(mTemplate.getInfosVersion() - 1);
        }

        @Override
        public boolean isAllUploaded() {
            return true;
        }

        public String getSaveSucString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_save_success);
        }

        public String getSaveFailedString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_save_failed_alert_content);
        }

        public String getCompleteSucString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_commit_success);
        }

        public String getComplateFailedString() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_submit_failed_alert_content);
        }

        public String getExitContent() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_exit_alert_content);
        }

        public String getExitOK() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_exit_alert_yes);
        }

        public String getExitCancel() {
            return mView.getString(android.alibaba.onetouch.riskmanager.R.string.otp_factoryTemp_visitor_exit_alert_no);
        }
    }

    /**
     * Writes a template snapshot reference to local storage off the calling thread. A null
     * template is skipped.
     */
    private static class SaveTask implements IAsyncWork.Task {
        TaskFactoryTemplate mTemplate;

        public SaveTask(TaskFactoryTemplate mTemplate) {
            this.mTemplate = mTemplate;
        }

        @Override
        public Object onDo() throws Exception {
            if (mTemplate != null) {
                PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
            }
            return null;
        }

        @Override
        public void onThen(Object o) {

        }

        @Override
        public void onError(Exception exception) {

        }

        @Override
        public void onFinal() {

        }

        @Override
        public boolean isCallbackCanceled() {
            // Never cancelled, so the write runs even after the presenter has been released.
            return false;
        }
    }

    /**
     * Inner class that writes the loaded server time straight into the presenter's timestamp
     * fields.
     */
    public class LoadServerTimestampAsyncTask implements IAsyncWork.Task<Long> {
        @Override
        public Long onDo() {
            // Asks the server up to four times (k from 0 to 3) until a positive timestamp arrives;
            // an exception ends the loop at once. The local time is taken just after the reply.
            // The return value is always 0, so onThen reads the fields instead.
            int k = 0;
            try {
                while (true) {
                    long serverTimestamp = PlatformSupport.getBiz().getServerTimeStamp();
                    if (serverTimestamp > 0) {
                        mLocalTimestampLoaded = System.currentTimeMillis();
                        mServerTimestampLoaded = serverTimestamp;
                        break;
                    }
                    if (k > 2) {
                        break;
                    }
                    k++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

        @Override
        public void onThen(Long aLong) {
            // A still-zero server time means no attempt succeeded, so the view shows a warning
            // dialog.
            if(mServerTimestampLoaded == 0){
                mView.onDisplayWarningDialogConfirm(mView.getString(android.alibaba.onetouch.riskmanager.R.string.notification_settings_new_messages));
            }
        }

        @Override
        public void onError(Exception exception) {

        }

        @Override
        public boolean isCallbackCanceled() {
            // Results are dropped once onRelease has nulled the view.
            return mView == null;
        }

        @Override
        public void onFinal() {

        }
    }
}

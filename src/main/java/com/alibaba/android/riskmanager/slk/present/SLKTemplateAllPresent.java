/*
 * Presenter for the full template screen, which loads, merges, shows and submits a task's
 * template. initial either renders the template it was given or calls forceInitial, which runs
 * fetchDetail as network work and renders the result. fetchDetail picks a local store by
 * isSelfCreate and fetches the remote template. It keeps the remote one when it is read-only;
 * otherwise it merges the two or saves the remote copy locally, and sets submitAction along the
 * way. submitTemplate uploads mTemplate's subTemp with taskName, and all async callbacks are
 * skipped once onRelease sets the view to null.
 */
package com.alibaba.android.riskmanager.slk.present;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizSLKNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.text.TextUtils;

import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;
import com.alibaba.android.riskmanager.component.desc.TemplateDesc;
import com.alibaba.android.riskmanager.component.parser.ComponentParser;
import com.alibaba.android.riskmanager.slk.contract.ITemplateFactoryAllContract;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;

import java.util.ArrayList;
import java.util.List;

public class SLKTemplateAllPresent implements ITemplateFactoryAllContract.ITemplateFactoryAllController, ITemplateFactoryAllContract.ITemplateFactoryAllPresent {

    /**
     * Set to null by onRelease; the isCallbackCanceled checks of both async tasks compare it to
     * null.
     */
    protected ITemplateFactoryAllContract.ITemplateFactoryAllV mView;

    protected String mTaskId;

    /**
     * Sent with the template when committing; only setTaskName assigns it.
     */
    protected String taskName;

    /**
     * Current template: fetch, initialWith and receive replace it, a generic load error sets it to
     * null, and its subTemp is what submitTemplate uploads.
     */
    protected SlkTaskTemplateJson mTemplate;

    /**
     * Starts true. fetchDetail sets it to false when no local template exists, or to whether the
     * local and remote hash codes differ when it merges.
     */
    private boolean submitAction = true;

    /**
     * The value "1" reads the local template from the no-order monitor store instead of the
     * shipment monitoring store; the value is also passed to the remote fetch.
     */
    protected String isSelfCreate;

    public SLKTemplateAllPresent(String taskId, ITemplateFactoryAllContract.ITemplateFactoryAllV view, SlkTaskTemplateJson template) {
        this.mTaskId = taskId;
        this.mView = view;
        this.mTemplate = template;
    }

    public SLKTemplateAllPresent(String taskId, ITemplateFactoryAllContract.ITemplateFactoryAllV view, SlkTaskTemplateJson template, String isSelfCreate) {
        this.mTaskId = taskId;
        this.mView = view;
        this.mTemplate = template;
        this.isSelfCreate = isSelfCreate;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void initial() {
        // A template passed in is shown straight away with no network call; without one the full
        // load runs.
        if (mTemplate == null) {
            forceInitial();
        } else {
            mView.hideLoading();
            mView.render(mTemplate);
        }
    }

    public void forceInitial() {
        mView.showLoading();
        final IAsyncWork iAsyncWork = PlatformSupport.getAsyncWork();

        final IAsyncWork.Task<SlkTaskTemplateJson> list = new IAsyncWork.Task<SlkTaskTemplateJson>() {

            @Override
            public SlkTaskTemplateJson onDo() throws Exception {
                return fetchDetail();
            }

            @Override
            public void onThen(SlkTaskTemplateJson result) {
                mTemplate = result;
                if (result == null) {
                    mView.renderEmpty();
                } else {
                    mView.render(result);
                }
            }

            @Override
            public void onError(Exception e) {
                // The three task-state errors close the screen with a matching message; any other
                // error sets the template to null and shows the error view.
                if (e instanceof TaskFactoryExpiredException) {
                    mView.exitWithDetailExpired();
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    mView.exitWithDetailCanceled();
                } else if (e instanceof TaskFactoryNotFoundException) {
                    mView.exitWithDetailNotFound();
                } else {
                    mTemplate = null;
                    mView.renderError();
                }
            }

            @Override
            public void onFinal() {
                // Runs after either result, so the loading indicator shown on entry is always
                // hidden unless the view has been released.
                mView.hideLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return mView == null;
            }
        };

        iAsyncWork.startNetwork(list);
    }

    @Override
    public void initialWith(SlkTaskTemplateJson templateContract) {
        mTemplate = templateContract;
        mView.render(templateContract);
    }

    @Override
    public SlkTaskTemplateJson fetchDetail() throws Exception {

        SlkTaskTemplateJson local = null;
        TemplateDesc localTemplate = null;

        if (TextUtils.equals("1", isSelfCreate)) {
            localTemplate = BizSLKNoOrderMonitor.getInstance().fetchTask(mTaskId).templateDesc;
        } else {
            localTemplate = BizShipmentMonitoring.getInstance().getTaskFactoryTemplateFormLocal(mTaskId);
        }

        SlkTaskTemplateJson remoteTemplateJson = BizSlk.getInstance().getTaskFactoryTemplate(mTaskId, isSelfCreate);
        // The remote subTemp is parsed only when the remote fetch returned something; otherwise
        // remoteTemplate is null.
        TemplateDesc remoteTemplate = remoteTemplateJson == null ? null
                : ComponentParser.getInstance().execute(remoteTemplateJson.subTemp);

        // A read-only remote template is returned as is and the local copy is ignored; every other
        // case, including a missing remote, goes through the local comparison below.
        if (remoteTemplateJson == null || remoteTemplate == null || !remoteTemplate.getReadOnly()) {
            if (localTemplate == null) {
                // With no local copy there is nothing the user has edited, so no submit action is
                // recorded.
                setSubmitAction(false);

                // The remote template is saved locally only when it exists, the task id is
                // non-empty, it is not read-only and its sub status is not "DRAFT".
                if (remoteTemplateJson == null || TextUtils.isEmpty(mTaskId) || remoteTemplate.getReadOnly()) {

                } else if(TextUtils.equals("DRAFT",remoteTemplate.getSubStatus())){


                } else {
                    BizShipmentMonitoring.getInstance().saveTaskFactoryTemplateToLocal(remoteTemplate, mTaskId);
                }
                // The remote result is returned unchanged; it is null if the remote fetch returned
                // nothing.
                local = remoteTemplateJson;
            } else {

                // A local copy exists, so a fresh wrapper is built and only its subTemp is filled
                // in.
                local = new SlkTaskTemplateJson();

                if (remoteTemplateJson == null) {
                    // Without a remote template the stored local template is returned as JSON, and
                    // submitAction keeps its previous value.
                    local.subTemp = localTemplate.toJsonString();
                } else {
                    //调用本地merge
                    TemplateDesc templateD = merge(localTemplate, remoteTemplate);
                    // merge returns null when the sub-template counts differ; subTemp is then left
                    // unset on the returned object.
                    if (templateD != null) {
                        local.subTemp = templateD.toJsonString();
                    }
                    //如果模板相等,则未操作. 否则认为操作过一次
                    setSubmitAction(localTemplate.hashCode() != remoteTemplate.hashCode());
                }
            }
        } else {
            local = remoteTemplateJson;
        }
        return local;
    }

    @Override
    public boolean getSubmitAction() {
        return submitAction;
    }

    public void setSubmitAction(boolean submitAction) {
        this.submitAction = submitAction;
    }

    @Override
    public void receive(SlkTaskTemplateJson contract) {
        mTemplate = contract;
    }

    @Override
    public void onRelease() {
        mView = null;
    }

    @Override
    public void submitTemplate() {
        mView.showLoading();
        final IAsyncWork iAsyncWork = PlatformSupport.getAsyncWork();

        final IAsyncWork.Task<Boolean> list = new IAsyncWork.Task<Boolean>() {

            @Override
            public Boolean onDo() throws Exception {
                try {
                    String template = mTemplate.subTemp;
                    return BizSlk.getInstance().commitTaskFactory(mTaskId, template, taskName);
                } catch (TaskFactoryTemplateWaitUploadException e) {
                    throw e;
                } catch (Exception e) {
                    throw e;
                }
            }

            @Override
            public void onThen(Boolean result) {
                // A null result is treated as a failed commit.
                result = result == null ? false : result;
                if (result) {
                    mView.showSubmitSuccess(mTaskId);
                    // The success message is shown first, then the finish screen gets the template
                    // that was submitted.
                    mView.jumpFinish(mTemplate);
                } else {
                    mView.showSubmitFailed(mTaskId);
                    mView.dialogWithConfirm(mView.getString(R.string.otp_factoryTemp_all_submit_failed));
                }
            }

            @Override
            public void onError(Exception e) {
                if (e instanceof TaskFactoryExpiredException) {
                    mView.exitWithDetailExpired();
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    mView.exitWithDetailCanceled();
                } else if (e instanceof TaskFactoryNotFoundException) {
                    mView.exitWithDetailNotFound();
                } else {
                    // When the template is still waiting for upload, the current template is shown
                    // again and a "waitSubmit" event is logged before the usual failure message.
                    if (e instanceof TaskFactoryTemplateWaitUploadException) {
                        mView.render(mTemplate);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "submit", "status=waitSubmit", 0);
                    }
                    mView.showSubmitFailed(mTaskId);
                    mView.dialogWithConfirm(mView.getString(R.string.otp_factoryTemp_all_submit_failed));
                }
            }

            @Override
            public void onFinal() {
                mView.hideLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return mView == null;
            }
        };

        iAsyncWork.startNetwork(list);
    }

    @Override
    public void requestChat() {
    }

    @Override
    public void onClickInfo(SubTemplateDesc subTemplateDesc) {
        // A null sub-template is ignored; otherwise the info screen opens for its sub-task id.
        if (subTemplateDesc != null) {
            mView.jumpInfo(subTemplateDesc.getSubTaskId());
        }
    }

    @Override
    public void onClickMedia() {
        if (mTemplate != null) {
            mView.jumpMedia(mTemplate);
        }
    }

    @Override
    public void onClickSubmit() {
        // The submit dialog opens only once a template has loaded.
        if (mTemplate != null) {
            mView.dialogSubmit();
        }
    }

    @Override
    public void onClickChat() {
        requestChat();
    }

    /**
     * Pairs local and remote sub-templates by position and keeps whichever has the higher version;
     * the local one wins on a tie. For example, local versions [3, 1] and remote versions [2, 2]
     * give local item 0 and remote item 1. Remark, sub status, name, task id and forward message
     * always come from the remote template.
     */
    private TemplateDesc merge(TemplateDesc local, TemplateDesc remote) {
        TemplateDesc result = null;

        // Positional pairing needs lists of the same length, so any difference in count returns
        // null and no merge is done.
        if (local.getSubTemp().size() != remote.getSubTemp().size()) {
            return result;
        }

        result = new TemplateDesc();
        int index = 0;
        List<SubTemplateDesc> sub = new ArrayList<>();
        for (SubTemplateDesc localItem : local.getSubTemp()) {
            if (localItem.getVersion() >= remote.getSubTemp().get(index).getVersion()) {
                sub.add(localItem);
            } else {
                sub.add(remote.getSubTemp().get(index));
            }
            index++;
        }
        result.setSubTemp(sub);
        result.setRemark(remote.getRemark());
        result.setSubStatus(remote.getSubStatus());
        result.setTemplateName(remote.getTemplateName());
        result.setTaskId(remote.getTaskId());
        result.setForwardToMsg(remote.getForwardToMsg());
        return result;
    }

    @Override
    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }
}

/*
 * Presents one factory-inspection template: it loads the template, keeps it in memory and submits
 * it, while moving the view through loading, render, error and exit states. Loading and submitting
 * each run as a task on PlatformSupport's async worker. onDo does the biz calls, and onThen,
 * onError and onFinal update the view. fetchDetail reconciles the locally stored copy with the
 * server copy. mTemplate is the shared state: it is set by the constructor, initialWith, receive
 * or a fetch, and it is read by submit and the click handlers, which do nothing while it is null.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryAllConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;

public class TemplateFactoryAllPresent implements
		ITemplateFactoryAllConcat.ITemplateFactoryAllController,
		ITemplateFactoryAllConcat.ITemplateFactoryAllPresent {

	protected ITemplateFactoryAllConcat.ITemplateFactoryAllV mView;
	protected final String mTaskId;
	/**
	 * Null means no template is held yet; initial then fetches one, and the click handlers ignore
	 * input.
	 */
	protected TaskFactoryTemplate mTemplate;

	public TemplateFactoryAllPresent(String taskId,
			ITemplateFactoryAllConcat.ITemplateFactoryAllV view,
			TaskFactoryTemplate template) {
		this.mTaskId = taskId;
		this.mView = view;
		this.mTemplate = template;
	}

	@Override
	public void initial() {
		// A template passed to the constructor is rendered directly with no fetch.
		if (mTemplate == null) {
			forceInitial();
		} else {
			mView.hideLoading();
			mView.render(mTemplate);
		}
	}

	/**
	 * Always refetches, even if a template is already held, and shows loading until onFinal hides
	 * it.
	 */
	public void forceInitial() {
		mView.showLoading();
		IAsyncWork mAsyncWork = PlatformSupport.getAsyncWork();
		IAsyncWork.Task<TaskFactoryTemplate> mTaskListEnvelopeTask = new IAsyncWork.Task<TaskFactoryTemplate>() {

			@Override
			public TaskFactoryTemplate onDo() throws Exception {
				TaskFactoryTemplate detail = TemplateFactoryAllPresent.this
						.fetchDetail();
				return detail;
			}

			@Override
			public void onThen(TaskFactoryTemplate detail) {
				// Assigned before the null check, so a null fetch result also clears the held
				// template and shows the empty state.
				mTemplate = detail;
				if (detail == null) {
					mView.renderEmpty();
				} else {
					mView.render(detail);
				}

			}

			@Override
			public void onError(Exception e) {
				// The expired, status-changed and not-found exceptions each end the screen through
				// their own exit call; any other failure drops the held template and renders the
				// error state.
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
				mView.hideLoading();
			}

			@Override
			public boolean isCallbackCanceled() {
				// Reports the task as canceled once onRelease has cleared mView; every callback
				// dereferences mView.
				return mView == null;
			}
		};
		mAsyncWork.startNetwork(mTaskListEnvelopeTask);
	}

	@Override
	public void initialWith(TaskFactoryTemplate t) {
		mTemplate = t;
		mView.render(t);
	}

	@Override
	public TaskFactoryTemplate fetchDetail() throws Exception {
		TaskFactoryTemplate local = PlatformSupport.getBiz()
				.getTaskFactoryDetailFromLocal(mTaskId);
		if (local == null) {
			TaskFactoryTemplate remote = PlatformSupport.getBiz()
					.getShipmentMonitoringTaskFactoryTemplate(mTaskId);
			if (remote != null) {
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "fetchRemote", "task_id=" + mTaskId, 0);
				PlatformSupport.getBiz().locallySaveTaskFactory(remote);
			}
			return remote;
		} else {
			TaskFactoryTemplate remote = PlatformSupport.getBiz()
					.getShipmentMonitoringTaskFactoryTemplate(mTaskId);
			if (remote == null) {
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "fetchLocal", "task_id=" + mTaskId, 0);
				return local;
			} else {
				// infoMerged and mediaMerged only decide which tracking events fire; the merged
				// template itself comes from PojoHelper.merge.
				if (PojoHelper.infoMerged(local, remote)) {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "mergeInfo", "task_id=" + mTaskId, 0);
				}
				if (PojoHelper.mediaMerged(local, remote)) {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "mergeMedia", "task_id=" + mTaskId, 0);
				}
				TaskFactoryTemplate result = PojoHelper.merge(local, remote);
				if (result != null) {
					PlatformSupport.getBiz().locallySaveTaskFactory(result);
				}
				return result;
			}
		}
	}

	@Override
	public void receive(TaskFactoryTemplate wrapper) {
		// Unlike initialWith, this replaces the held template without rendering it.
		mTemplate = wrapper;
	}

	@Override
	public void onRelease() {
		mView = null;
	}

	@Override
	public void submitTemplate() {
		mView.showLoading();
		IAsyncWork mAsyncWork = PlatformSupport.getAsyncWork();
		IAsyncWork.Task<Boolean> mTaskListEnvelopeTask = new IAsyncWork.Task<Boolean>() {

			@Override
			public Boolean onDo() throws Exception {
				boolean result;
				try {
					// A false result keeps the template stored locally, and true deletes the local
					// copy by task id. Every exception saves the template locally before
					// rethrowing. A wait-upload exception first marks the template as waiting for
					// upload.
					result = PlatformSupport.getBiz().submitTaskFactory(
							mTemplate);
					if (result == false) {
						PlatformSupport.getBiz().locallySaveTaskFactory(
								mTemplate);
					} else {
						PlatformSupport.getBiz().deleteTaskFactory(
								mTemplate.getTaskId());
					}
				} catch (TaskFactoryTemplateWaitUploadException e) {
					PojoHelper.setWaitUpload(mTemplate);
					PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
					throw e;
				} catch (Exception e) {
					PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
					throw e;
				}
				return result;
			}

			@Override
			public void onThen(Boolean result) {
				// A null Boolean counts as a failed submit.
				boolean r = result == null ? false : result;
				if (r) {
					mView.showSubmitSuccess(mTaskId);
					mView.jumpFinish(mTemplate);
				} else {
					mView.showSubmitFailed(mTaskId);
					mView.dialogWithConfirm(mView
							.getString(R.string.otp_factoryTemp_all_submit_failed));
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
					// The wait-upload case re-renders the template, which onDo has just marked as
					// waiting for upload, before showing the same failure dialog as other errors.
					if (e instanceof TaskFactoryTemplateWaitUploadException) {
						mView.render(mTemplate);
						AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "submit", "status=waitSubmit", 0);
					}
					mView.showSubmitFailed(mTaskId);
					mView.dialogWithConfirm(mView
							.getString(R.string.otp_factoryTemp_all_submit_failed));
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
		mAsyncWork.startNetwork(mTaskListEnvelopeTask);
	}

	@Override
	public void requestChat() {
		if (mTemplate != null) {
			mView.jumpChat(mTemplate.getSupportorLoginId(),
					mTemplate.getSupportorName());
		}
	}

	@Override
	public void onClickInfo() {
		if (mTemplate != null) {
			mView.jumpInfo(mTemplate);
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
		if (mTemplate != null) {
			// A template already marked as waiting for upload is resubmitted at once; any other
			// template first goes through the view's submit dialog.
			if (PojoHelper.isWaitUpload(mTemplate)) {
				submitTemplate();
			} else {
				mView.dialogSubmit();
			}
		}
	}

	@Override
	public void onClickChat() {
		requestChat();
	}
}

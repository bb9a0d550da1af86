/*
 * Presenter for the done tab of the factory task list. It fetches finished tasks in pages of 20,
 * supplies a fixed title and empty text, and names its tracking events under the
 * "task_factories_list" page. Status-change updates are ignored.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.support.analytics.PageTrackInfo;

public class TaskFactoriesDonePresent extends BaseFactoriesTaskPresent {

	public TaskFactoriesDonePresent(
			ITaskListConcat.ITaskListV taskListV) {
		super(taskListV);
	}

	@Override
	public TaskFactoryListEnvelope fetchData(int page) throws Exception {
		try {
			return PlatformSupport.getBiz()
					.getShipmentMonitoringTaskFactoryListDone(page, 20);
		} catch (TaskFactoryNonAuthException e) {
			return new TaskFactoryListEnvelope();
		}
	}

	@Override
	public String getSubTitle(int count) {
		// The count is ignored; the title is always the same string.
		return mTaskListV.getString(
				R.string.otp_factory_tab_done);
	}

	@Override
	public void update(TaskFactoryStatusChangePasser passer) {

	}

	@Override
	public String getEmptyString() {
		return mTaskListV.getString(R.string.otp_factory_tab_empty_done);
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created on first call and reused after that; it fills the mPageTrackInfo field of the
		// base class.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("task_factories_list");
		}
		return mPageTrackInfo;
	}

	@Override
	public String getInitAction() {
		return "initDone";
	}

	@Override
	public String getLoadMoreAction() {
		return "loadDone";
	}

	@Override
	public String getEmptyPullAction() {
		return "doneEmptyPull";
	}

	@Override
	public String getErrorClickAction() {
		return "doneErrorClick";
	}

	@Override
	public String getErrorPullAction() {
		return "doneErrorPull";
	}

	/**
	 * processItem sends this as the action of the row-tap tracking event.
	 */
	@Override
	public String getClickItemAction() {
		return "doneClick";
	}
}

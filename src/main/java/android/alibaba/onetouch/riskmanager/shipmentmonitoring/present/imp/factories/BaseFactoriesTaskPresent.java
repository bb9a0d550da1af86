/*
 * Base for the factory task-list presenters. It turns each ShipmentMonitoringFactoryTaskInfo into
 * a TaskListItemViewModel row and decides what tapping a row does, and both are keyed on the
 * task's mobile sub-state code. Subclasses supply the data fetch, subtitle, empty text and
 * tracking names. They create mPageTrackInfo lazily for page tracking. getSessionInfo here always
 * returns null.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.BasePartTaskPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringFactoryTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;

import java.text.SimpleDateFormat;

public abstract class BaseFactoriesTaskPresent extends
		BasePartTaskPresent<ShipmentMonitoringFactoryTaskInfo, TaskFactoryStatusChangePasser> {

	public BaseFactoriesTaskPresent(
			ITaskListConcat.ITaskListV taskListV) {
		super(taskListV);
	}

	@Override
	public ITaskListConcat.IPartTaskListViewAdapter getViewAdapter() {
		return new ViewAdapterImp();
	}

    public TemplateFactoryUploadingSession getSessionInfo(String session) {
        return null;
    }

	/**
	 * Left null here; a subclass fills it lazily in getPageInfo.
	 */
	protected PageTrackInfo mPageTrackInfo;

	public class ViewAdapterImp extends AbsPartTaskListViewAdapter {

		public ViewAdapterImp() {
			super();
		}

		@Override
		public TaskListItemViewModel buildItemViewModel(
				ShipmentMonitoringFactoryTaskInfo info) {
			// Built on each call with the default locale and time zone; used only to format
			// getStateTimestamp for the forwarded, expired, done and failed states.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			TaskListItemViewModel model = new TaskListItemViewModel();
			model.name = info.getTaskName();
			model.desc = mTaskListV.getString(
					R.string.otp_factory_task_number).replace(
					"{taskNumber}", info.getId());
			// Defaults for a neutral row with no arrow and no progress; the switch below overrides
			// them per state.
			model.nameColorRes = R.color.color_standard_N2_4;
			model.showProgress = false;
			model.showArrow = false;
			model.timeColorRes = R.color.color_standard_N2_2;
			model.descColorRes = R.color.color_standard_N2_2;
			model.statusTextColorRes = R.color.color_standard_N1_1;
			model.time = info.getDaysLimitDesc();
			// The warning colour is applied to the deadline text. The forwarded, expired, done and
			// failed cases later replace that text but not its colour.
			if(info.isWarn()) {
				model.timeColorRes = R.color.color_standard_F2_1;
			}

            model.status = info.getMobileSubStateName();
			switch (info.getMobileSubStateCode()) {
				case "WAIT_FOR_APPOINTMENT":
					model.showArrow = true;
					model.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
					break;
				case "WAIT_FOR_COMPLEMENT":
					model.showArrow = true;
					model.statusBackRes = R.drawable.shape_color_standard_f2_1_ridus_2;
					// A pending upload replaces the sub-state name with the wait-upload label and
					// shows a fixed progress of 90.
					if(PojoHelper.isWaitUpload(info)) {
						model.status = mTaskListV.getString(R.string.otp_task_status_wait_upload);
						model.showProgress = true;
						model.progress = 90;
					}
					break;
				case "WAIT_FOR_SERVE":
					model.showArrow = true;
					model.statusBackRes = R.drawable.shape_color_standard_f2_1_ridus_2;
					if(PojoHelper.isWaitUpload(info)) {
						model.status = mTaskListV.getString(R.string.otp_task_status_wait_upload);
						model.showProgress = true;
						model.progress = 90;
					}
					break;
				case "FORWARDED":
					model.showArrow = true;
					model.statusTextColorRes = R.color.color_standard_N1_9;
					model.statusBackRes = android.R.color.transparent;
					model.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_forward,format.format(info.getStateTimestamp()));
					break;
				// Of the named states, only EXPIRED leaves the arrow off, and it also dims the
				// task name.
				case "EXPIRED":
					model.nameColorRes = R.color.color_standard_N2_1;
					model.statusBackRes = R.drawable.shape_color_standard_n2_1_ridus_2;
					model.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_expire,format.format(info.getStateTimestamp()));
					break;
				case "DONE":
					model.showArrow = true;
					model.statusBackRes = android.R.color.transparent;
					model.statusTextColorRes = R.color.color_standard_N1_9;
					model.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_done,format.format(info.getStateTimestamp()));
					break;
				case "FAILED":
					model.showArrow = true;
					model.statusTextColorRes = R.color.color_standard_N2_1;
					model.statusBackRes = android.R.color.transparent;
					model.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_reject,format.format(info.getStateTimestamp()));
					break;
				// Unknown codes keep the defaults and the sub-state name already set above.
				default:
					model.status = info.getMobileSubStateName();
					break;

			}
			return model;
		}
	}

	@Override
	public void processItem(int i) {
		// The switch below always reassigns type. String.valueOf turns a null code into "null",
		// which lands in the default case.
		int type = 0;
		// An out-of-range index, a missing list or a null item does nothing and sends no tracking
		// event.
		if (mTaskInfo != null && i >= 0 && i < mTaskInfo.size()
				&& mTaskInfo.get(i) != null) {
			ShipmentMonitoringFactoryTaskInfo info = mTaskInfo.get(i);
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(
					getPageInfo().getPageName(), getClickItemAction(),
					"task_id:" + info.getId(), 0);
			// map the sub state to an action type; unknown states do nothing
			switch (String.valueOf(info.getMobileSubStateCode())) {
			case "EXPIRED":
				type = 6;
				break;
			case "WAIT_FOR_COMPLEMENT":
				type = 1;
				break;
			case "FORWARDED":
				type = 5;
				break;
			case "DONE":
				type = 3;
				break;
			case "WAIT_FOR_SERVE":
				type = 0;
				break;
			case "WAIT_FOR_APPOINTMENT":
				type = 2;
				break;
			case "FAILED":
				type = 4;
				break;
			default:
				type = -1;
				break;
			}
			// For types 0 and 1 (serve and complement), a task waiting for upload opens the
			// template screen with its task id as both arguments. Otherwise these types fall
			// through to the detail screen, as types 2 to 5 do. Type 6 shows the expired warning
			// instead, and -1 returns with no action.
			switch (type){
				case 0:
				case 1:
					if(PojoHelper.isWaitUpload(info)){
						mTaskListV.jumpTaskTemplate(info.getTaskId(),info.getTaskId());
						return;
					}
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					break;
				case 6:
					mTaskListV.showDialog(mTaskListV.getString(R.string.message_shipment_order_expired_warning));
					return;
				default:
					return;
			}
			mTaskListV.jumpTaskDetail(info.getTaskId());
		}
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}

	/**
	 * Re-declared abstract, so each concrete tab must give its own subtitle.
	 */
	@Override
	public abstract String getSubTitle(int count);
}

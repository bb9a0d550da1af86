/*
 * Entry points that let a host app set up the risk-manager module and open its screens.
 * setApplicationContext injects the application and app keys into the shared SourcingBase runtime,
 * and initialize must run after that. initializeStandAloneRiskManager performs both steps plus
 * extra setup in one call. Each launch method first writes CRM credentials into the static
 * CrmRiskManagerContext, and sometimes into RiskManagerContext or request defaults, then starts an
 * activity. The template path first prepares a task on a background thread behind a blocking
 * progress dialog.
 */
package android.alibaba.onetouch.riskmanager;

import access.activity.AccessStepActivity;
import access.sdk.biz.AccessBiz;
import access.sdk.pojo.PrepareTask;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.SupportManager;
import android.alibaba.support.ocean.api.DefaultParamsUtil;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.MonkeyUtils;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.nirvana.core.bus.route.Router;
import android.widget.Toast;

import com.alibaba.android.riskmanager.slk.activity.SlkTaskDetailActivity;
import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.anroid.routes.AliOneTouchRiskManagerRouteProvider;
import com.pnf.dex2jar2;

public class RiskManager {
	
	/**
	 * Set to true only at the end of initializeStandAloneRiskManager, so it stays false if any
	 * earlier step throws.
	 */
	private static boolean isinitializeStandAloneFinished = false;

	/**
	 * RiskManager对应用上下文的依赖赋值，
	 *
	 * @param context  应用上下文
	 * @param mtopAppkey mtop使用的appkey
	 * @param oceanAppkey ocean使用的appkey
	 */
	public static void setApplicationContext(Application context, String mtopAppkey, int oceanAppkey) {
		
		SourcingBase sourcingBase = SourcingBase.getInstance();
		sourcingBase.setApplicationContext(context);

		RuntimeContext runtimeRiskManagerContext = sourcingBase.getRuntimeContext();
		runtimeRiskManagerContext.setMtopAppkey(mtopAppkey);
		runtimeRiskManagerContext.setOceanKey(oceanAppkey);
	}
	
	/**
	 * 在任何上下文被注入RiskManager之后，要执行此初始化方法
	 */
	public static void initialize() {
		
		SourcingBase sourcingBase = SourcingBase.getInstance();
		sourcingBase.executeInitialization();
	}

	/**
	 * 允许在独立业务中使用risk manager模块
	 */
	public static void initializeStandAloneRiskManager(Application context, String mtopAppkey, int oceanAppkey, boolean isInitSupport) {
		
		AppApiConfig._APP_KEY_PROXY_SET = oceanAppkey;
		setApplicationContext(context, mtopAppkey, oceanAppkey);
		
		AppTypeHelper.setIsSellerAppStyle(true);
		SourcingBase sourcingBase = SourcingBase.getInstance();
		// The support and member modules are added only when requested, and before initialize()
		// runs at the end of this method.
		if (isInitSupport){
			
			sourcingBase.addModule(SupportManager.getSupportModuleInstance());
			MemberInterface.getInstance().initStandaloneMemberModule(context);
		}
		
		MonkeyUtils.setMonkeyEnable(context, false);
		Router.getInstance().registerRouteProvider(new AliOneTouchRiskManagerRouteProvider());
		initialize();
		
		isinitializeStandAloneFinished = true;
	}
	
	public static boolean isinitializeStandAloneFinished() {
		
		return isinitializeStandAloneFinished;
	}

	/**
	 * 跳转至工厂任务详情页
	 */
	public static void launchFactoryTaskPage(Activity activity, String taskId, String srcCode, String taskType, String token, String crmLoginId) {

		// These values overwrite the process-wide defaults in RiskManagerContext and stay in
		// effect for later screens until another launch changes them.
		RiskManagerContext.SRC_CODE = srcCode;
		RiskManagerContext.TASK_TYPE = taskType;
		initCrmRiskManagerContext(crmLoginId, token);
		SlkTaskDetailActivity.start(activity, taskId, srcCode, taskType);
	}

	/**
	 * 跳转至crm任务模板
	 */
	public static void launchTemplateHomePage(Activity activity, String globalId, String customerName, String aliId, String memberId, String token, String crmLoginId, String crmOrgId, String crmRoleName) {

		initCrmRiskManagerContext(crmLoginId, token);
		// Stores the CRM token, login id, org and role as default parameters under these keys;
		// launchAccessStepPage repeats the same four calls.
		DefaultParamsUtil.addParam("bucToken", token);
		DefaultParamsUtil.addParam("loginId", crmLoginId);
		DefaultParamsUtil.addParam("crmOrgId", crmOrgId);
		DefaultParamsUtil.addParam("crmRoleName", crmRoleName);

		// The five strings after the leading 2 reach doInBackground as indexes 0 to 4, so their
		// order must match the prepareSherlockTask call there.
		PrepareSherlockTaskAsyncTask prepareSherlockTaskAsyncTask = new PrepareSherlockTaskAsyncTask(activity);
		prepareSherlockTaskAsyncTask.execute(2, globalId, customerName, aliId, crmOrgId, memberId);
	}

	/**
	 * 跳转至准入步骤页
	 */
	public static void launchAccessStepPage(Activity activity, String globalId, String customerName, String aliId, String token, String crmLoginId, String crmOrgId, String crmRoleName) {

		initCrmRiskManagerContext(crmLoginId, token);
		DefaultParamsUtil.addParam("bucToken", token);
		DefaultParamsUtil.addParam("loginId", crmLoginId);
		DefaultParamsUtil.addParam("crmOrgId", crmOrgId);
		DefaultParamsUtil.addParam("crmRoleName", crmRoleName);

		// Unlike launchTemplateHomePage, no task is prepared here; the step page opens at once
		// with the ids passed in.
		AccessStepActivity.start(activity, aliId, globalId, customerName);
	}

	/**
	 * The dialog is shown at once and the user cannot cancel it, so it stays up until
	 * onPostExecute dismisses it.
	 */
	private static ProgressDialog createProcessDialog(Activity activity) {

		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		return progressDialog;
	}

	private static void initCrmRiskManagerContext(String logonId, String token) {

		// The channel is fixed to "CRM" whenever any launch method runs; the login id and token
		// come from the caller.
		CrmRiskManagerContext._CRM_CHANNEL = "CRM";
		CrmRiskManagerContext._CRM_LOGIN_ID = logonId;
		CrmRiskManagerContext._CRM_TOKEN = token;
	}

	private static class PrepareSherlockTaskAsyncTask extends AsyncTask<String, Void, PrepareTask> {

		public Activity activity;
		public ProgressDialog progressDialog;
		public PrepareSherlockTaskAsyncTask(Activity activity){

			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = createProcessDialog(activity);
		}

		@Override
		protected PrepareTask doInBackground(String... strings) {

			dex2jar2.b(dex2jar2.a() ? 1 : 0);
			// Any exception is printed and swallowed, leaving model null, which onPostExecute
			// treats as failure and reports with a toast.
			PrepareTask model = null;
			try {

				// Only the first five values come from the caller; the trailing true and empty
				// strings are fixed for every call.
				model = AccessBiz.getInstance().prepareSherlockTask(strings[0], strings[1], strings[2], strings[3],
						strings[4], true, "", "", "","");
			} catch (Exception e) {

				e.printStackTrace();
			}
			return model;
		}

		@Override
		protected void onPostExecute(PrepareTask model) {

			dex2jar2.b(dex2jar2.a() ? 1 : 0);
			super.onPostExecute(model);
			// The dialog is dismissed on both outcomes, before branching.
			progressDialog.dismiss();
			if(model != null){

				SlkTemplateHomeActivity.start(activity, model.taskId);

				// The source code and task type of the prepared task replace the global
				// RiskManagerContext values, whether those came from the defaults or from an
				// earlier launch.
				RiskManagerContext.SRC_CODE = model.srcCode;
				RiskManagerContext.TASK_TYPE = model.taskType;
			}else {

				Toast.makeText(activity, R.string.otp_custom_access_operate_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}

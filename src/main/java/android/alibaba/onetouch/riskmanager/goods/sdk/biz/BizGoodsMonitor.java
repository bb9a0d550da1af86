/*
 * Stores, loads, submits and deletes goods-inspection templates, one per task id. A singleton
 * keeps up to four GoodsMixTemplate objects in memory, backed by rows of the _tb_goods_task SQLite
 * table, and talks to the server through ApiGoodsMonitor. Template reads try memory, then the
 * database, then the server, and a server result is written back to both the database and memory
 * before subscribers see it. Status queries read the same table, some after checking memory or
 * BizShipmentMonitoring first. Deleting a task clears its cache entry and row, then removes the
 * capture files its template lists.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.api.ApiGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.api.ApiGoodsMonitor_ApiWorker;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckStep;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.WuaUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BizGoodsMonitor {

	private static BizGoodsMonitor sInstance;

	private ApiGoodsMonitor mApiGoodsMonitor;

	/**
	 * Keyed by task id and holding at most four templates; the least recently used entry is
	 * evicted when a fifth is put. Every read path checks this cache before the table, so an entry
	 * here is returned in place of the stored row.
	 */
	private LruCache<String, GoodsMixTemplate> mGoodsMixTemplateLruCache;

	private BizGoodsMonitor() {
		mApiGoodsMonitor = new ApiGoodsMonitor_ApiWorker();
		mGoodsMixTemplateLruCache = new LruCache<>(4);
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance and therefore
	 * one cache.
	 */
	public synchronized static BizGoodsMonitor getInstance() {
		if (sInstance == null) {
			sInstance = new BizGoodsMonitor();
		}
		return sInstance;
	}

	/**
	 * 获取商品质检所有存在要提交的图片Template
	 */
	public Observable<GoodsMixTemplate> getGoodsCheckMixTemplate(final String oneTouchTaskId) {

		// A cached hit is returned directly without the network scheduler, so it is emitted on the
		// subscriber's own thread.
		GoodsMixTemplate mixTemplateFromCache = getGoodsMixTemplateFromMemberCache(oneTouchTaskId);

		if (mixTemplateFromCache != null) {
			return Observable.just(mixTemplateFromCache);
		}

		// The database observable completes without emitting when no row exists, and only then is
		// the server request subscribed. The server request is built here, before subscription,
		// and doOnNext persists its result before the subscriber receives it.
		return getGoodsMixTemplateFromCache(oneTouchTaskId).switchIfEmpty(getGoodsCheckMixTemplateFromServer(oneTouchTaskId)
				.doOnNext(new Action1<GoodsMixTemplate>() {
					@Override
					public void call(GoodsMixTemplate goodsMixTemplate) {
						BizGoodsMonitor.this.saveGoodsMixTemplateToCache(oneTouchTaskId, goodsMixTemplate);
					}
				}))
				.compose(RxCompat.<GoodsMixTemplate>subscribeOnNet());
	}

	/**
	 * 请求服务器商品质检图片Template
	 */
	private Observable<GoodsMixTemplate> getGoodsCheckMixTemplateFromServer(String oneTouchTaskId) {
		// When reached from getGoodsCheckMixTemplate, the account is read when the chain is built,
		// not at subscription; a missing account becomes an error observable rather than a thrown
		// exception.
		AccountInfo loginAccount = MemberInterface.getInstance().getCurrentAccountInfo();
		if (loginAccount == null) {
			return Observable.error(new RuntimeException("login account is empty"));
		}
		return mApiGoodsMonitor.getGoodsCheckMixTemplate(loginAccount.accessToken, oneTouchTaskId)
				.flatMap(new Func1<OceanServerResponse<GoodsMixTemplate>, Observable<GoodsMixTemplate>>() {

					@Override
					public Observable<GoodsMixTemplate> call(OceanServerResponse<GoodsMixTemplate> oceanServerResponse) {
						// A null response or any code other than 200 maps to "response error",
						// while a body that fails to parse maps to "parse entity error" carrying
						// the cause.
						if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
							try {
								GoodsMixTemplate goodsMixTemplate = oceanServerResponse.getBody(GoodsMixTemplate.class);
								return Observable.just(goodsMixTemplate);
							} catch (InvokeException e) {
								e.printStackTrace();
								return Observable.error(new RuntimeException("parse entity error", e));
							}
						}
						return Observable.error(new RuntimeException("response error"));
					}
				});
	}

	/**
	 * 从缓存中获取商品质检Template
	 */
	public GoodsMixTemplate getGoodsMixTemplateFromMemberCache(String oneTouchTaskId) {
		return mGoodsMixTemplateLruCache.get(oneTouchTaskId);
	}

	/**
	 * 缓存商品质检Template
	 */
	public void saveGoodsMixTemplateFromMemberCache(String oneTouchTaskId, GoodsMixTemplate goodsMixTemplate) {
		// Ignoring an empty id or a null template means a database miss in
		// getGoodsMixTemplateFromCache leaves the cache unchanged.
		if (TextUtils.isEmpty(oneTouchTaskId) || goodsMixTemplate == null) {
			return;
		}
		mGoodsMixTemplateLruCache.put(oneTouchTaskId, goodsMixTemplate);
	}

	/**
	 * 从缓存或数据库里获取商品质检Template
	 */
	public Observable<GoodsMixTemplate> getGoodsMixTemplateFromCache(final String oneTouchTaskId) {

		// Checked here for an immediate value and again inside the OnSubscribe, since the cache
		// may be filled between building the observable and subscribing to it.
		GoodsMixTemplate mixTemplateFromCache = getGoodsMixTemplateFromMemberCache(oneTouchTaskId);
		if (mixTemplateFromCache != null) {
			return Observable.just(mixTemplateFromCache);
		}

		return Observable.create(new Observable.OnSubscribe<GoodsMixTemplate>() {
			@Override
			public void call(Subscriber<? super GoodsMixTemplate> subscriber) {
				GoodsMixTemplate goodsMixTemplate = BizGoodsMonitor.this.getGoodsMixTemplateFromMemberCache(oneTouchTaskId);
				if (goodsMixTemplate == null) {
					goodsMixTemplate = BizGoodsMonitor.this.getGoodsMixTemplateFromDatabase(oneTouchTaskId);
					BizGoodsMonitor.this.saveGoodsMixTemplateFromMemberCache(oneTouchTaskId, goodsMixTemplate);
				}

				// With no row the subscriber gets only onCompleted, the empty signal that
				// switchIfEmpty in getGoodsCheckMixTemplate waits for.
				if (goodsMixTemplate != null) {
					subscriber.onNext(goodsMixTemplate);
				}
				subscriber.onCompleted();
			}
		});

	}

	public static final String _TEMPLATE_SQL = "SELECT * FROM _tb_goods_task where _task_id=?";

	/**
	 * 从数据库中获取商品质检Template
	 */
	public GoodsMixTemplate getGoodsMixTemplateFromDatabase(final String oneTouchTaskId) {
		String sql = _TEMPLATE_SQL;
		GoodsMixTemplate goodsMixTemplate = null;
		Cursor cursor = null;
		try {
			cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, new String[]{oneTouchTaskId});

			// Only the first row is read, so the lookup relies on one row per task id.
			if (cursor != null && cursor.moveToNext()) {
				String template = cursor.getString(cursor.getColumnIndex("_task_template_data"));
				if (!TextUtils.isEmpty(template)) {
					// The submitted flag and both counts come from their own columns and overwrite
					// anything parsed from the JSON; any positive status, such as 1 or 2, means
					// submitted, and 0 means not.
					goodsMixTemplate = JsonMapper.json2pojo(template, GoodsMixTemplate.class);

					// member submit state
					int taskState = cursor.getInt(cursor.getColumnIndex("_task_status"));
					goodsMixTemplate.setSubmitted(taskState > 0 ? true : false);

					// 已经上传
					goodsMixTemplate.setUploadedCount(cursor.getInt(cursor.getColumnIndex("_file_uploaded_count")));
					// 总共
					goodsMixTemplate.setTotalCount(cursor.getInt(cursor.getColumnIndex("_file_total_count")));
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, and the method returns whatever template was
			// built so far: null if parsing never completed.
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor on every path, including early failures.
			if (cursor != null) {
				cursor.close();
			}
		}
		return goodsMixTemplate;
	}

	/**
	 * 缓存商品质检Template到数据库和寄存器
	 */
	public void saveGoodsMixTemplateToCache(String oneTouchTaskId, GoodsMixTemplate goodsMixTemplate) {
		doSaveGoodsMixTemplateToCache(oneTouchTaskId, goodsMixTemplate);
	}

	/**
	 * 缓存商品质检Template到数据库和寄存器
	 */
	public void doSaveGoodsMixTemplateToCache(String oneTouchTaskId, GoodsMixTemplate goodsMixTemplate) {

		// Both guards return silently, so neither the table nor the memory cache changes for an
		// empty id or a null template.
		if (TextUtils.isEmpty(oneTouchTaskId)) {
			return;
		}

		if (goodsMixTemplate == null) {
			return;
		}

		final String whereClause = "_task_id=?";
		String[] whereArgs = {oneTouchTaskId};

		ContentValues values = new ContentValues();
		values.put("_task_id", oneTouchTaskId);//任务Id
		// Stored as 1 or 0, which the readers turn back into a boolean with a greater-than-zero
		// test.
		values.put("_task_status", goodsMixTemplate.isSubmitted() ? 1 : 0);//是否提交
		values.put("_file_uploaded_count", goodsMixTemplate.getUploadedCount());//已经上传文件数
		values.put("_file_total_count", goodsMixTemplate.getTotalCount());//总共文件数

		String template = null;
		try {
			template = JsonMapper.getJsonString(goodsMixTemplate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If serialization failed, template is still null and the row is saved without template
		// data; a later database read then sees an empty string and returns null.
		values.put("_task_template_data", template);//对应的模板数据
		SQLiteOpenManager.getInstance().doSaveDataAction("_tb_goods_task", values, whereClause, whereArgs);

		// cache to register
		saveGoodsMixTemplateFromMemberCache(oneTouchTaskId, goodsMixTemplate);


	}

	/**
	 * 提交商品质检Template
	 */
	@SuppressWarnings("rawtypes")
	public Observable<BoolResult> submitGoodsCheckMixTemplate(String oneTouchTaskId, GoodsMixTemplate goodsMixTemplate) {

		AccountInfo loginAccount = MemberInterface.getInstance().getCurrentAccountInfo();
		if (loginAccount == null) {
			return Observable.error(new RuntimeException("login account is empty"));
		}

		String jsonDataMask = null;

		try {
			// A serialization failure ends here as an error observable, before any token lookup or
			// network call.
			jsonDataMask = JsonMapper.getJsonString(goodsMixTemplate);
		} catch (Exception e) {
			e.printStackTrace();
			return Observable.error(new RuntimeException("convert to json data error", e));
		}

		final String aopToken = BizShipmentMonitoring.getInstance().getAopNonce();
		// wua token
		String umidToken = "";
		String uaToken = "";
		String timeStamp = "";
		WuaUtil.Wua wuaToken = BizShipmentMonitoring.getInstance().getWuaToken(SourcingBase.getInstance().getApplicationContext());
		// Without a Wua token the umid, ua and timestamp arguments are sent as empty strings.
		if (wuaToken != null) {
			umidToken = wuaToken.getUmidToken();
			uaToken = wuaToken.getUaToken();
			timeStamp = String.valueOf(wuaToken.getActionTime());
		}

		// The submit result is returned as is; nothing here writes the submitted flag to the cache
		// or the table.
		return mApiGoodsMonitor.submitGoodsCheckMixTemplate(loginAccount.accessToken, oneTouchTaskId,
				jsonDataMask, goodsMixTemplate.riskRemark, aopToken, umidToken, uaToken, timeStamp)
				.flatMap(new Func1<OceanServerResponse<BoolResult>, Observable<BoolResult>>() {
					@Override
					public Observable<BoolResult> call(OceanServerResponse<BoolResult> oceanServerResponse) {
						if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
							try {
								BoolResult result = oceanServerResponse.getBody(BoolResult.class);
								return Observable.just(result);
							} catch (InvokeException e) {
								e.printStackTrace();
								return Observable.error(new RuntimeException("parse entity error", e));
							}
						}
						return Observable.error(new RuntimeException("response error"));
					}
				})
				.compose(RxCompat.<BoolResult>subscribeOnNet());
	}

	/**
	 * 删除任务对应的图片数据
	 */
	public void deleteGoodsCheckMixTemplate(String oneTouchTaskId) {
		// The template is read from the table before its row is deleted, because its product and
		// step lists name the files to delete, and after the delete the lookup would return null.
		GoodsMixTemplate mixTemplate = getGoodsMixTemplateFromDatabase(oneTouchTaskId);
		// remove from register
		mGoodsMixTemplateLruCache.remove(oneTouchTaskId);

		final String SQL_WHERE_ID_SAME = "_task_id=?";
		SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_goods_task", SQL_WHERE_ID_SAME, new String[]{oneTouchTaskId});

		// delete files
		deleteGoodsMixTemplateFiles(mixTemplate);
	}


	/**
	 * 删除缓存的文件
	 *
	 * @param mixTemplate
	 */
	private void deleteGoodsMixTemplateFiles(GoodsMixTemplate mixTemplate) {
		// A null template, from a missing row or a failed parse, deletes no files.
		if (mixTemplate != null) {

			deleteGoodsMixTemplateFiles(mixTemplate.productList);//商品说明质检问题的图片或者视频
			deleteGoodsMixTemplateFiles(mixTemplate.stepList);//环节质检问题的图片或者视频
		}
	}


	/**
	 * Null or empty step lists are skipped; each step's element list is passed to CaptureUtils for
	 * file removal.
	 */
	private void deleteGoodsMixTemplateFiles(ArrayList<CheckStep> checkStepList) {
		if (checkStepList == null || checkStepList.isEmpty()) {
			return;
		}
		for (CheckStep checkStep : checkStepList) {
			CaptureUtils.deleteCaptureFiles(checkStep.getElementList());
		}
	}

	/**
	 * Runs the blocking check on the database scheduler and emits exactly one boolean, then
	 * completes.
	 */
	public Observable<Boolean> observeGoodsCheckMixTemplateSubmitted(final String oneTouchTaskId) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				subscriber.onNext(BizGoodsMonitor.this.isGoodsCheckMixTemplateSubmitted(oneTouchTaskId));
				subscriber.onCompleted();
			}
		}).compose(RxCompat.<Boolean>subscribeOnDb());
	}

	/**
	 * 商品质检图片是否已经提交
	 */
	public boolean isGoodsCheckMixTemplateSubmitted(String oneTouchTaskId) {
		// A cached template's flag is used in preference to the stored row.
		GoodsMixTemplate mixTemplate = mGoodsMixTemplateLruCache.get(oneTouchTaskId);
		if (mixTemplate != null) {
			return mixTemplate.isSubmitted();
		}

		String sql = _TEMPLATE_SQL;

		Cursor cursor = null;
		try {
			cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, new String[]{oneTouchTaskId});

			// A missing row or any failure results in false.
			if (cursor != null && cursor.moveToNext()) {
				// member submit state
				int taskState = cursor.getInt(cursor.getColumnIndex("_task_status"));
				return taskState > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 获取已上传文件数和总文件数，无记录时返回{1, 1}
	 *
	 * @param taskId
	 */
	public int[] getGoodsCheckMixTemplateUploadState(String taskId) {
		// For example, a cached template with 3 of 5 files uploaded yields {3, 5}.
		GoodsMixTemplate mixTemplate = mGoodsMixTemplateLruCache.get(taskId);
		if (mixTemplate != null) {
			return new int[]{mixTemplate.getUploadedCount(), mixTemplate.getTotalCount()};
		}

		String sql = _TEMPLATE_SQL;

		Cursor cursor = null;
		try {
			cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, new String[]{taskId});

			if (cursor != null && cursor.moveToNext()) {
				// 已经上传
				int uploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
				int totalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));

				return new int[]{uploadedCount, totalCount};
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// With no row or after a failure the result has equal uploaded and total counts.
		return new int[]{1, 1};
	}


	/**
	 * Preference key; once it is stored as false, later calls skip the BizShipmentMonitoring
	 * lookup.
	 */
	public static final String OLD_TEMPLATE_NOT_EMPTY = "BizGoodsMonitor.OLD_TEMPLATE_NOT_EMPTY";

	/**
	 * 获取所有任务上传对应关系
	 */
	public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap(Context context) {
		final String tableName = "_tb_goods_task";
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT * FROM ").append(tableName);
		String sql = sqlSb.toString();
		// A null cursor returns null before the preference is read or changed.
		Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql);
		if (cursor == null) {
			return null;
		}

		HashMap<String, TaskOptLocalSessionInfo> taskUploadingStatusInfoHashMap = null;

		try {
			// 检查旧版本template数据是否为空
			if (AppCacheSharedPreferences.getCacheBoolean(context
					, OLD_TEMPLATE_NOT_EMPTY, true)) {
				taskUploadingStatusInfoHashMap = BizShipmentMonitoring.getInstance().
						getTaskUploadingStatusInfoHashMap();
			}
			if (taskUploadingStatusInfoHashMap == null
					|| taskUploadingStatusInfoHashMap.isEmpty()) {
				AppCacheSharedPreferences.putCacheBoolean(context, OLD_TEMPLATE_NOT_EMPTY, false);
			}
		} catch (Exception e) {
			// go on
		}

		if (taskUploadingStatusInfoHashMap == null) {
			// The new map is sized to the row count, since every row below adds one entry.
			taskUploadingStatusInfoHashMap = new HashMap<String, TaskOptLocalSessionInfo>(cursor.getCount());
		}

		try {
			cursor.moveToFirst();
			// Goods-table rows are put into the same map, so a task id found in both sources keeps
			// the entry built from this table, marked isVmTemplated.
			while (!cursor.isAfterLast()) {
				TaskOptLocalSessionInfo uploadingStatusInfo = new TaskOptLocalSessionInfo();
				uploadingStatusInfo.isVmTemplated = true;
				uploadingStatusInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
				uploadingStatusInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
				uploadingStatusInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
				int taskState = cursor.getInt(cursor.getColumnIndex("_task_status"));
				uploadingStatusInfo.hasBeenUploaded = taskState > 0 ? true : false;

				taskUploadingStatusInfoHashMap.put(uploadingStatusInfo.taskId, uploadingStatusInfo);
				cursor.moveToNext();
			}

			if (!cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return taskUploadingStatusInfoHashMap;
	}

	/**
	 * 获取上传任务的状态
	 */
	public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) {
		// The BizShipmentMonitoring status wins when present; an exception there falls back to the
		// table.
		try {
			TaskOptLocalSessionInfo uploadingStatusInfo = BizShipmentMonitoring.getInstance().
					getTaskUploadingStatus(taskId);
			if (uploadingStatusInfo != null) {
				return uploadingStatusInfo;
			}
		} catch (Exception e) {
			// fall back to the goods task table
		}

		final String tableName = "_tb_goods_task";
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT * FROM ").append(tableName).append(" WHERE ").append("_task_id").append(" = ?");
		String sql = sqlSb.toString();
		String[] selectionArgs = new String[]{taskId};
		TaskOptLocalSessionInfo uploadingStatusInfo;
		Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, selectionArgs);
		if (cursor == null) {
			return null;
		}

		try {
			// Only the first matching row is used; the return inside try still runs the finally
			// block, which closes the cursor.
			if (cursor.moveToFirst()) {
				uploadingStatusInfo = new TaskOptLocalSessionInfo();
				uploadingStatusInfo.isVmTemplated = true;
				uploadingStatusInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
				uploadingStatusInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
				uploadingStatusInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
				int taskState = cursor.getInt(cursor.getColumnIndex("_task_status"));
				uploadingStatusInfo.hasBeenUploaded = taskState > 0 ? true : false;
				return uploadingStatusInfo;
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			// ignore, cursor is closed below
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				// ignore close failure
			}
		}
		// Reached when the table has no row for the task or a read fails.
		return null;
	}

	/**
	 * 保存任务的提交状态
	 *
	 * @param taskId
	 * @param uploadingStatusInfo
	 * @param uploadCount
	 * @param totalCount
	 */
	public void saveTaskTemplatedData(String taskId, MediaFileCaptureTemplate uploadingStatusInfo, int uploadCount, int totalCount) {
		try {
			// Writes to the separate _task_uploading_status table; empty JSON means nothing is
			// saved, and any exception is only logged.
			String template = JsonMapper.getJsonString(uploadingStatusInfo);
			if (TextUtils.isEmpty(template)) {
				return;
			}
			final String tableName = "_task_uploading_status";
			ContentValues values = new ContentValues();

			values.put("_task_id", taskId);
			values.put("_task_template_data", template);
			values.put("_file_total_count", totalCount);
			values.put("_file_uploaded_count", uploadCount);
			// Unlike the integer status in _tb_goods_task, the upload flag is stored as the text
			// "true" or "false".
			values.put("_has_been_uploaded", String.valueOf(uploadingStatusInfo.hasBeenUploaded));
			String whereClause = "_task_id=?";
			String[] argus = new String[]{taskId};

			SQLiteOpenManager.getInstance().doSaveDataAction(tableName, values, whereClause, argus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean shouldProcessWithNew(TaskOptLocalSessionInfo uploadingStatusInfo) {
		// False only for a non-null info whose isVmTemplated is false; a null info also counts as
		// the new path.
		return uploadingStatusInfo == null || uploadingStatusInfo.isVmTemplated;
	}
}

/*
 * Manages the local media files of shipment-monitoring capture tasks and uploads them. A lazily
 * created shared instance builds temp directories on internal and external storage, names new
 * attachments with random UUIDs, shrinks images of 1 MiB or more and recomputes their encryption
 * codes, and reads the _media_file_capture table. UploadTask drains an IMediaStatus wait queue in
 * the background. For each file it checks that the file exists, compares its stored encryption
 * code, and uploads through FS2 via a MediaPathModifier that selects either the main file or a
 * video's first frame, saving state after each step. When everything is uploaded it asks the
 * ISubmit callback to submit, then reports the outcome on the UI thread.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerDatabaseConstants;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.FileEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.UnSupportEncryptTypeException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.support.onetouch.django.DjangoUploadResult;
import com.alibaba.support.onetouch.django.DjangoUploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;

/**
 * Registers itself with DatabaseCache in the constructor, so the column class returned by
 * getTableClazzDeclare is declared before the table is queried.
 */
public class MediaFileCapturedManager implements ApiTableClazzDeclare {

  /**
   * Shared instance set by getInstance; the first Context passed decides the directories used from
   * then on, and later contexts are ignored.
   */
  public static MediaFileCapturedManager sMediaFileCaptureMgr = null;

  /**
   * Type codes accepted by createAttachmentPath: 1 yields a .jpg name, 2 a .mp4 name, and any
   * other value yields null.
   */
  public static final int RFQ_ATTACHMENT_IMAGE = 1;
  public static final int RFQ_ATTACHMENT_VIDEO = 2;
  /**
   * Limit handed to FileUtil.zoomAndSaveImg whenever a copied image is still 1 MiB or more.
   */
  private static final int _POST_IMAGE_MAX_PIXEL = 1000000;

  private static final String _ATTACHMENT_IMAGE_SURFFIX = ".jpg";
  private static final String _ATTACHMENT_VIDEO_SURFFIX = ".mp4";

  private Context mContext;

  /**
   * External temp directory, or the internal one when external storage is not mounted; set once by
   * initBaseDir.
   */
  private String baseDir = null;
  /**
   * Internal app-data temp directory; compressed images are always written here, and isDataDir
   * tests paths against it.
   */
  private String mBaseDirInnerData = null;

  public MediaFileCapturedManager(Context context) {
    // Keeps the application context rather than the caller's, so the long-lived shared instance
    // does not hold an Activity.
    this.mContext = context.getApplicationContext();
    // Must run before any query on _media_file_capture so its columns are declared.
    DatabaseCache.getInstance().declareColumnsClass(this);
    initBaseDir(context);

  }

  /**
   * Creates the instance on the first call only; the context argument matters only then.
   */
  public static MediaFileCapturedManager getInstance(Context context) {
    if (sMediaFileCaptureMgr == null) {
      sMediaFileCaptureMgr = new MediaFileCapturedManager(context);
    }
    return sMediaFileCaptureMgr;
  }

  /**
   * Builds the temp directory path. With isInnerData true, or when external storage is not
   * MEDIA_MOUNTED, the result is the data directory plus data/<package>/OneTouchTemp, e.g.
   * /data/data/com.example/OneTouchTemp when the data directory is /data. Otherwise it is
   * <external storage>/<app_name string>/OneTouchTemp. A false argument can therefore still return
   * the internal path.
   */
  public String getMediaFileAttachPath(Context context, boolean isInnerData) {
    StringBuilder builder = new StringBuilder();
    if (isInnerData || !Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
      builder.append(Environment.getDataDirectory().getAbsolutePath());
      builder.append(File.separator);
      builder.append("data");
      builder.append(File.separator);
      builder.append(context.getPackageName());
    } else {
      builder.append(Environment.getExternalStorageDirectory()
              .getAbsolutePath());
      builder.append(File.separator);
      builder.append(context.getString(R.string.app_name));
    }
    builder.append(File.separator);
    builder.append("OneTouchTemp");
    return builder.toString();
  }

  /**
   * Computes both directories and creates whichever is missing; creation errors are swallowed, so
   * later writes into a missing directory fail there instead.
   */
  private void initBaseDir(Context context) {
    baseDir = getMediaFileAttachPath(context, false);
    mBaseDirInnerData = getMediaFileAttachPath(context, true);
    File baseFile = new File(baseDir);
    try {
      if (!baseFile.isDirectory()) {
        baseFile.mkdirs();
      }
    } catch (Exception e) {
    }

    File baseFileInner = new File(mBaseDirInnerData);
    try {
      if (!baseFileInner.isDirectory()) {
        baseFileInner.mkdirs();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Plain prefix test against the internal directory; null or empty paths give false.
   */
  public boolean isDataDir(String path) {
    if (StringUtils.isEmpty(path)) {
      return false;
    }
    return path.startsWith(mBaseDirInnerData);
  }

  /**
   * Returns a fresh path under the chosen directory: a random UUID plus the suffix for the type.
   * For example, type 2 with isInnerData true gives <internal dir>/<uuid>.mp4. Only the path
   * string is built; no file is created.
   */
  public String createAttachmentPath(int type, boolean isInnerData) {
    String surffix;
    switch (type) {
      case RFQ_ATTACHMENT_IMAGE:
        surffix = _ATTACHMENT_IMAGE_SURFFIX;
        break;
      case RFQ_ATTACHMENT_VIDEO:
        surffix = _ATTACHMENT_VIDEO_SURFFIX;
        break;
      default:
        return null;
    }
    StringBuilder builder;
    if (isInnerData) {
      builder = new StringBuilder(mBaseDirInnerData);
    } else {
      builder = new StringBuilder(baseDir);
    }

    builder.append(File.separator);
    builder.append(getFileName(type));
    builder.append(surffix);
    return builder.toString();
  }

  /**
   * Starts an UploadTask only when the status has files and is not yet submitted; otherwise it
   * returns null, so callers must handle a null task.
   */
  public UploadTask excuteUpload(Context context, String taskId,
                                 IMediaStatus mediaCapture, ISubmit listener) {

    UploadTask uploadTask = null;

    if (!mediaCapture.isEmpty() && !mediaCapture.isSubmited()) {
      // 有待上传的文件且尚未提交时，启动上传任务
      uploadTask = new UploadTask(context, taskId, mediaCapture, listener);
      uploadTask.execute(1, new Void[]{});
    }

    return uploadTask;
  }

  /**
   * 压缩图片为指定的大小（1M），并重新计算压缩后文件的加密信息
   */
  public void compressImage(AMediaFile mediaFile,
                            MediaPathModifier compressedPath, boolean delete)
          throws UploadFileException {
    // Files under 1 MiB (1048576 bytes) are left untouched and isCompressed stays false, so
    // getCompressedPath repeats this size check on every call.
    File imageFile = new File(compressedPath.getPath(mediaFile));
    if (imageFile.length() >= 1024 * 1024) {

      // Reports each resize to monitoring with the file name, type and original size.
      AliMonitorConfig.unexceptedAction(" image resize at name:"
              + mediaFile.getName() + ",type:" + mediaFile.mediaType
              + ",size:" + imageFile.length());
      // The copy always goes into the internal directory as a new .jpg, whichever directory the
      // source came from.
      String compressedImagePath = createAttachmentPath(
              RFQ_ATTACHMENT_IMAGE, true);

      compressImage(mediaFile, compressedPath, compressedImagePath, delete);

      try {

        // The file has changed, so its stored code no longer matches. A fresh type and code are
        // computed from the copy and written back through the modifier, which keeps the later
        // validateEntrypt check consistent. Any failure here becomes a file error, which the
        // upload loop reports before skipping the file.
        FileEncryptor encryptor = new FileEncryptor();
        KeyValue<String, String> resultEncryption = encryptor
                .encrypt(compressedImagePath);

        compressedPath.setEncryptType(mediaFile, resultEncryption.getKey(),
                resultEncryption.getValue());

      } catch (Exception eEncrypException) {

        throw UploadFileException.newFileError(" encrypt error file :"
                + eEncrypException.getMessage());
      }

    }
  }

  /**
   * Copies the source to compressedImagePath and shrinks the copy if it is still 1 MiB or more. It
   * then points the modifier's path at the copy and marks the media file compressed.
   */
  public void compressImage(AMediaFile mediaFile,
                            MediaPathModifier compressedPath, String compressedImagePath,
                            boolean isDelete) {
    FileUtil.copyFile(compressedPath.getPath(mediaFile),
            compressedImagePath);
    File imageFile = new File(compressedImagePath);
    if (imageFile.length() >= 1024 * 1024) {
      FileUtil.zoomAndSaveImg(imageFile, _POST_IMAGE_MAX_PIXEL);
    }

    // The old path must be read before setPath replaces it; otherwise the copy, not the original,
    // would be deleted.
    String preFilePath = compressedPath.getPath(mediaFile);
    compressedPath.setPath(mediaFile, compressedImagePath);
    mediaFile.setCompressed(true);
    // Deletion errors are only printed; the media file already points at the copy either way.
    if (isDelete) {
      try {
        FileUtil.deleteFile(preFilePath);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * @param path 文件路径
   */
  public String compressImage(String path, boolean isNeedDelete)
          throws Exception {
    // Returns the new internal .jpg path, or throws when the copy, resize or delete failed.
    String compressedImagePath = createAttachmentPath(
            RFQ_ATTACHMENT_IMAGE, true);
    if (!compressImage(path, compressedImagePath, isNeedDelete)) {
      throw new Exception("compress failed");
    }
    return compressedImagePath;
  }

  /**
   * Path-only variant: no media file is updated and no encryption code is recomputed. Any
   * exception from copy, resize or delete makes the result false, so a failed delete reports false
   * even though the copy already exists.
   */
  public boolean compressImage(String path, String compressedImagePath,
                               boolean isNeedDelete) {
    boolean success = true;
    try {
      FileUtil.copyFile(path, compressedImagePath);
      File imageFile = new File(compressedImagePath);
      if (imageFile.length() >= 1024 * 1024) {
        FileUtil.zoomAndSaveImg(imageFile, _POST_IMAGE_MAX_PIXEL);
      }

      String preFilePath = path;
      if (isNeedDelete) {
        FileUtil.deleteFile(preFilePath);
      }
    } catch (Exception e) {
      success = false;
      e.printStackTrace();
    }
    return success;
  }

  /**
   * Resizes the video first-frame image in place, with no copy.
   */
  public void compressImage(VideoCaptureConfig config) {

    compressImage(config.getFirstFramePath());

  }

  /**
   * Shrinks the file in place when it is 1 MiB or more; a missing file has length 0 and is left
   * alone.
   */
  public void compressImage(String filePath) {

    File imageFile = new File(filePath);
    if (imageFile.length() >= 1024 * 1024) {
      FileUtil.zoomAndSaveImg(imageFile, _POST_IMAGE_MAX_PIXEL);
    }

  }

  /**
   * Deletes a task's local data on a background thread. Nothing is scheduled when mTaskId is
   * empty, so in that case tempTemplate's files are kept as well.
   */
  public static void asyncDelete(final String mTaskId,
                                 final MediaFileCaptureTemplate tempTemplate) {
    if (StringUtils.isNotEmpty(mTaskId)) {

      AsyncThreadExecutor.getInstance().execute(new Runnable() {

        @Override
        public void run() {
          try {

            if (StringUtils.isNotEmpty(mTaskId)) {

              // The stored template is read before its status rows are deleted, because its file
              // paths are still needed afterwards.
              MediaFileCaptureTemplate taskTemplate = BizShipmentMonitoring
                      .getInstance().getLocalTaskTemplatedDataAndValidate(
                              mTaskId);

              // 先根据taskId清空db数据
              BizShipmentMonitoring.getInstance().deleteStatusFromDb(
                      mTaskId);
              // 删除模板中的本地媒体文件
              deleteTemplate(taskTemplate);
            }
            // Runs whether or not the stored template had any files.
            deleteTemplate(tempTemplate);

          } catch (Exception e) {

            // Any failure silently stops the remaining deletions.
            e.printStackTrace();
          }

        }

        // Deletes the first-frame file and main file of every element. Each path field is cleared
        // only after its own delete succeeds, so a failed delete leaves that path recorded. Null
        // groups and null element lists are skipped.
        public void deleteTemplate(MediaFileCaptureTemplate template) {

          if (!PojoHelper.isSetpListEmpty(template)) {

            for (MediaFileCaptureGroup group : template.stepList) {

              if (group != null && group.elementList != null) {

                for (AMediaFile mediaFile : group.elementList) {

                  if (StringUtils
                          .isNotEmpty(mediaFile.firstFramePath)) {

                    try {
                      FileUtil
                              .deleteFile(mediaFile.firstFramePath);

                      mediaFile.firstFramePath = null;
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }

                  if (StringUtils.isNotEmpty(mediaFile.filePath)) {

                    try {
                      FileUtil.deleteFile(mediaFile.filePath);
                      mediaFile.filePath = null;
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            }
          }
        }
      });
    }
  }

  /**
   * The type argument does not affect the name; each call returns a new random UUID string.
   */
  public String getFileName(int type) {
    return UUID.randomUUID().toString();
  }

  /**
   * 从本地数据库中加载数据到内存，并关闭游标
   *
   * @return
   */
  public ArrayList<MediaFileCapture> onLoadLocalCachedMediaFileCaptureAction() {

    // Reads every row of _media_file_capture into one MediaFileCapture each. Returns null when the
    // query gives no cursor. If reading fails midway, the rows read so far are returned.
    StringBuilder sbSql = new StringBuilder();
    sbSql.append("SELECT * FROM ");
    sbSql.append("_media_file_capture");
    Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(
            sbSql.toString());

    ArrayList<MediaFileCapture> tempCaptureMap = null;
    if (cursor == null) {
      return null;
    }

    // Sized to the row count so the list does not grow during the loop.
    tempCaptureMap = new ArrayList<MediaFileCapture>(cursor.getCount());

    try {

      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
              .moveToNext()) {

        MediaFileCapture taskInfo = new MediaFileCapture();
        // Each field is read by column name, so column order in the table does not matter.
        taskInfo.taskId = cursor
                .getString(cursor
                        .getColumnIndex("_task_id"));

        taskInfo.address = cursor
                .getString(cursor
                        .getColumnIndex("_file_address"));

        taskInfo.GPS = cursor
                .getString(cursor
                        .getColumnIndex("_file_gps"));

        taskInfo.fileName = cursor
                .getString(cursor
                        .getColumnIndex("_file_name"));

        taskInfo.firstFrame = cursor
                .getString(cursor
                        .getColumnIndex("_file_first_frame_name"));

        taskInfo.timestamp = cursor
                .getLong(cursor
                        .getColumnIndex("_file_timestamp"));

        taskInfo.type = cursor
                .getString(cursor
                        .getColumnIndex("_file_type"));

        taskInfo.productName = cursor
                .getString(cursor
                        .getColumnIndex("_product_name"));

        taskInfo.filePath = cursor
                .getString(cursor
                        .getColumnIndex("_file_local_path"));

        taskInfo.firstFramePath = cursor
                .getString(cursor
                        .getColumnIndex("_file_first_frame_local_path"));

        tempCaptureMap.add(taskInfo);

      }

    } catch (Exception e) {
    } finally {

      // The cursor is closed on every path, including after a read error.
      try {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      } catch (Exception e) {

      }
    }
    return tempCaptureMap;
  }

  /**
   * 删除表中的所有数据
   */
  public void deleteAll() {

    // Builds no condition at all: the where clause is the empty string and the argument array has
    // no entries. Any error is only printed.
    try {

      StringBuilder sbWhereClause = new StringBuilder();

      String WhereClause = sbWhereClause.toString();

      String[] WhereArgs = new String[]{};

      SQLiteOpenManager.getInstance().doDeleteDataAction(
              "_media_file_capture", WhereClause,
              WhereArgs);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * ===================================================
   * 数据库相关接口
   * ===================================================
   */
  @Override
  public ArrayList<Class<?>> getTableClazzDeclare() {
    // This object is handed to DatabaseCache.declareColumnsClass in the constructor, and this
    // method supplies the column class for the media capture table.
    ArrayList<Class<?>> arrayClazz = new ArrayList<Class<?>>();
    arrayClazz
            .add(RiskManagerDatabaseConstants.MediaFileCaptureColumns.class);
    return arrayClazz;
  }

  /**
   * Uploads one IMediaStatus in the background. doInBackground runs loop, which takes files from
   * the wait queue one at a time, validates and uploads them, and submits the template once all
   * are uploaded. Status codes go through publishProgress to onProgressUpdate, and the final
   * Boolean goes to onPostExecute; both call the ISubmit callback.
   */
  public static class UploadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Codes carried by publishProgress and dispatched in onProgressUpdate: byte progress, saved
     * state, queue drained, and one file skipped after a file error.
     */
    public static final int PROGRESS_UPDATE = 1;
    public static final int FILE_UPDATE = 2;
    public static final int ALL_FILE_UPLOADED = 3;
    public static final int FILE_ERROR_SKIP = 4;

    /**
     * Set by the upload failure callback or by a throw from uploadWithFs2; read and cleared in
     * upload's finally block.
     */
    Throwable mUploadError;

    /**
     * Error and file of the last skipped item, handed to onOneFileError by the FILE_ERROR_SKIP
     * update; the next skip overwrites them.
     */
    UploadFileException mUploadFileException;
    AMediaFile mUploadFileMedia;

    /**
     * File currently being processed; the modifiers, the progress callbacks and the catch blocks
     * in loop all act on it.
     */
    AMediaFile mediaFileCapture = null;

    /**
     * Stateless selectors shared by every file: a video's first frame, a video's file, and a
     * picture.
     */
    VideoPicModifier videoPicModifier = new VideoPicModifier();
    VideoVideoModifier videoVideoModifier = new VideoVideoModifier();
    PicModifier picModifier = new PicModifier();
    Context context;

    /**
     * 正在等待上传的媒体数据的引用
     */
    Queue<AMediaFile> queue;

    /**
     * Replacement status passed to restart and swapped in by doInBackground after the current loop
     * ends.
     */
    IMediaStatus tempMediaStatus;

    /**
     * Status being uploaded; isSubmited, isAlluploaded, saveLocally and deletFromLocal are called
     * on it.
     */
    IMediaStatus template;
    ISubmit onFileUploadCompletedCallback;

    /**
     * 任务提交过程中出现的异常信息
     */
    private Exception mSubmitException;

    /**
     * Task id, used only as a label in monitoring reports.
     */
    private String identity;

    /**
     * The queue is taken from the status once here; only a restart replaces it later.
     */
    public UploadTask(Context context, String taskId, IMediaStatus template,
                      ISubmit callback) {
      this.template = template;
      this.identity = taskId;
      this.onFileUploadCompletedCallback = callback;
      this.queue = template.getMediaFileWaitUpload();
      this.context = context;
    }

    /**
     * Volatile because setPaused and restart are called from other threads, while loop and the
     * progress callback read the flags.
     */
    volatile boolean paused = false;
    volatile boolean restart = false;

    /**
     * Only pauses; the task stops after the current file.
     */
    public void clear() {
      this.setPaused();
    }

    public boolean isPaused() {
      return paused;
    }

    /**
     * Also cancels any pending restart, so doInBackground will not run another loop.
     */
    public void setPaused() {
      paused = true;
      restart = false;
    }

    /**
     * Clearing paused lets a running loop keep going. Setting restart both blocks submission at
     * the end of the current loop and makes doInBackground rerun loop with newContent.
     */
    public void restart(IMediaStatus newContent) {
      tempMediaStatus = newContent;
      paused = false;
      restart = true;

    }

    @Override
    protected Boolean doInBackground(Void... params) {

      // With no status there is nothing to upload, and onPostExecute reports failure with
      // mSubmitException still null.
      if (template == null) {
        return false;
      }
      boolean success = false;
      try {
        success = loop();
        // Reruns only while the last loop did not submit and a restart is pending. For example,
        // restart(newStatus) during the first loop makes that loop skip submission and return
        // false. The while body then swaps in newStatus and its queue and clears restart before
        // calling loop again.
        while (!success && restart) {

          // If restart came with a null status, the same template and queue are reused.
          if (restart && tempMediaStatus != null) {
            this.template = tempMediaStatus;
            queue = tempMediaStatus.getMediaFileWaitUpload();
            restart = false;
          }
          success = loop();

        }
      } catch (Exception e) {
        // Any exception that escapes loop becomes a failure carrying this message.
        mSubmitException = new Exception(" loop error:" + e.getMessage());
        return false;
      }

      return success;
    }

    /**
     * Processes the queue until it is empty, the task is paused, the template is submitted, or a
     * stopping error occurs. Returns true only when submitTemplate succeeded in this call.
     */
    public boolean loop() {

      // 先保存当前状态
      postValidateAndSaveFile();

      // Stays true through file errors that only skip one item; network, other and logical errors
      // set it false and end the loop.
      boolean uploadNoError = true;

      do {

        // Checked before each file, so a pause takes effect between files, not in the middle of
        // one.
        if (template.isSubmited() || isPaused()) {
          break;
        }

        if (queue == null || queue.size() <= 0) {
          break;
        }

        try {

          if (!queue.isEmpty()) {

            // The file leaves the queue before processing, so a file skipped on error is not
            // retried in this loop.
            mediaFileCapture = queue.poll();

            // Only files without a mediaURL are processed; already uploaded ones are dropped from
            // the queue silently. A null mediaType makes toLowerCase throw, which the general
            // catch turns into a logical error.
            if (mediaFileCapture != null
                    && !StringUtils
                    .isNotEmpty(mediaFileCapture.mediaURL)) {

              // Only pic and video are uploaded. Other types pass through unchanged and, if they
              // have a filePath but no mediaURL, hit the upload error check below.
              switch (mediaFileCapture.mediaType.toLowerCase()) {
                case "pic":

                  try {

                    // 对文件进行基本的校验

                    if (!checkFileExists(mediaFileCapture.filePath)) {
                      // Both paths are cleared before the file error is thrown, so the saved state
                      // no longer points at the missing file; the catch below reports this item
                      // and continues with the next.
                      mediaFileCapture.setFilePath(null);
                      mediaFileCapture.setFirstFramePath(null);
                      String extString = "no initliazed";
                      if (mediaFileCapture != null) {
                        extString = mediaFileCapture.getName() + "";
                      }
                      AliMonitorConfig
                              .exceptNotEquals(
                                      "check_uplaod_file_path_empty",
                                      identity + ":"
                                              + extString);
                      throw UploadFileException
                              .newFileError("The file format invalid");
                    }

                    // 进行文件有效性的校验
                    if (!validateEntrypt(
                            mediaFileCapture.encryptType,
                            mediaFileCapture.encryptCode,
                            mediaFileCapture.filePath)) {
                      // 如果校验失败

                      mediaFileCapture.setIsForge(true);
                      // A code mismatch marks the file forged and reports it with the current
                      // account id, or "not initialized" when there is none; the file is still
                      // uploaded.
                      AccountInfo accountInfo = MemberInterface
                              .getInstance().getCurrentAccountInfo();

                      String accoutInfoStr = "not initialized";

                      if (accountInfo != null) {
                        accoutInfoStr = accountInfo.aliId;
                      }
                      AliMonitorConfig.oneTouchTaskFileCheckReport(
                              identity, mediaFileCapture.getName(),
                              accoutInfoStr);

                    } else {

                      mediaFileCapture.setIsForge(false);
                    }
                    // 文件校验结束
                  } catch (FileNotFoundException eFofE) {

                    // A missing file during validation becomes a file error, so the item is
                    // skipped; other validation errors are only reported and the upload goes
                    // ahead.
                    throw UploadFileException
                            .newFileError("校验文件不存在:"
                                    + eFofE.getMessage());
                  } catch (EncryptException eExE) {
                    AliMonitorConfig
                            .fileEncryptError(
                                    mediaFileCapture.encryptType,
                                    " encrypt error "
                                            + eExE.getMessage());
                  } catch (UnSupportEncryptTypeException esuE) {
                    AliMonitorConfig.fileEncryptError(
                            mediaFileCapture.encryptType,
                            " unsupported " + esuE.getMessage());
                  } catch (Exception eE) {
                    AliMonitorConfig.fileEncryptError(
                            mediaFileCapture.encryptType,
                            " unExcepted " + eE.getMessage());

                  }

                  // 图片数据类型
                  upload(picModifier);

                  break;

                // A video needs both its first-frame image and its video file; if either is
                // missing, the item is skipped as a file error.
                case "video":

                  // 需要有第一帧画面
                  // 首先对第一帧进行检查
                  if (!checkFileExists(mediaFileCapture.firstFramePath)
                          || !checkFileExists(mediaFileCapture.filePath)) {

                    mediaFileCapture.setFilePath(null);
                    mediaFileCapture.setFirstFramePath(null);
                    String extString = "no initliazed";
                    if (mediaFileCapture != null) {
                      extString = mediaFileCapture.getName() + "";
                    }
                    AliMonitorConfig.exceptNotEquals(
                            "check_uplaod_file_path_empty",
                            identity + ":" + extString);
                    throw UploadFileException
                            .newFileError("The file format invalid");
                  }

                  try {

                    // 首先校验图片是否有效

                    if (!validateEntrypt(
                            mediaFileCapture.firstFrameEncryptType,
                            mediaFileCapture.firstFrameEncryptCode,
                            mediaFileCapture.firstFramePath)) {

                      // A first-frame mismatch marks the file forged and is reported with a " pic"
                      // suffix on the task id.
                      AccountInfo accountInfo = MemberInterface
                              .getInstance().getCurrentAccountInfo();

                      mediaFileCapture.setIsForge(true);
                      // 如果校验失败
                      String accoutInfoStr = "not initialized";

                      if (accountInfo != null) {
                        accoutInfoStr = accountInfo.aliId;
                      }
                      AliMonitorConfig.oneTouchTaskFileCheckReport(
                              identity + " pic",
                              mediaFileCapture.getName(),
                              accoutInfoStr);
                    } else {
                      mediaFileCapture.setIsForge(false);
                    }

                    // 在判断视频是否有效
                    if (!validateEntrypt(
                            mediaFileCapture.encryptType,
                            mediaFileCapture.encryptCode,
                            mediaFileCapture.filePath)) {

                      // A video-file mismatch is reported with a " video" suffix.
                      AccountInfo accountInfo = MemberInterface
                              .getInstance().getCurrentAccountInfo();

                      // 如果校验失败
                      String accoutInfoStr = "not initialized";

                      if (accountInfo != null) {
                        accoutInfoStr = accountInfo.aliId;
                      }
                      AliMonitorConfig.oneTouchTaskFileCheckReport(
                              identity + " video",
                              mediaFileCapture.getName(),
                              accoutInfoStr);

                    }

                  } catch (FileNotFoundException eFofE) {

                    throw UploadFileException
                            .newFileError("校验文件不存在:"
                                    + eFofE.getMessage());
                  } catch (EncryptException eExE) {
                    AliMonitorConfig
                            .fileEncryptError(
                                    mediaFileCapture.encryptType,
                                    " encrypt error "
                                            + eExE.getMessage());
                  } catch (UnSupportEncryptTypeException esuE) {
                    AliMonitorConfig.fileEncryptError(
                            mediaFileCapture.encryptType,
                            " unsupported " + esuE.getMessage());

                  } catch (Exception eE) {
                    AliMonitorConfig.fileEncryptError(
                            mediaFileCapture.encryptType,
                            " unExcepted " + eE.getMessage());

                  }

                  // 视频类型
                  upload(videoPicModifier);
                  // The first frame is uploaded and saved before the video, so its URL persists
                  // even if the video upload then fails.
                  postValidateAndSaveFile();
                  upload(videoVideoModifier);

                  break;

                default:
                  break;

              }

              // After either branch, a remaining filePath with an empty mediaURL means no URL was
              // recorded for this file; the general catch turns this into a logical error that
              // ends the loop.
              if (StringUtils.isNotEmpty(mediaFileCapture.filePath)
                      && StringUtils
                      .isEmpty(mediaFileCapture.mediaURL)) {
                throw new Exception("upload error");
              }

              // Progress is reset so the UI shows no partial bar for a finished file.
              mediaFileCapture.setProgress(0);

              // 回调保存
              postValidateAndSaveFile();

            }
          } else {
            // ALL_FILE_UPLOADED is published only when the queue is seen empty at this point; the
            // earlier size check leaves the loop without publishing it.
            publishProgress(ALL_FILE_UPLOADED);
            break;
          }

        } catch (EncryptException eSubmissionException) {

          // Stops the loop, keeping this exception as the failure reason.
          uploadNoError = false;
          mSubmitException = eSubmissionException;
          break;

        } catch (FileValidateException eSubmissionException) {
          uploadNoError = false;
          mSubmitException = eSubmissionException;
          break;
        } catch (UploadFileException uf) {

          // 文件错误 的处理
          mediaFileCapture.setProgress(0);
          // Saves the reset progress before deciding whether the error only skips this file.
          postValidateAndSaveFile();

          // File errors and oversize files are reported through FILE_ERROR_SKIP and the loop moves
          // on; network, other and unknown types stop it.
          if (uf.getType() == UploadFileException.FILE_ERROR) {

            postSaveFileError(mediaFileCapture, uf);

          } else if (uf.getType() == UploadFileException.FILE_SIZE_OVER_FLOW) {

            // 设置为文件错误
            postSaveFileError(mediaFileCapture, uf);

          } else if (uf.getType() == UploadFileException.NET_WORK_ERROR) {
            uploadNoError = false;
            mSubmitException = uf;
            break;
          } else if (uf.getType() == UploadFileException.OTHER_ERROR) {
            uploadNoError = false;
            mSubmitException = uf;
            break;
          } else {
            // 未支持的异常
            uploadNoError = false;
            mSubmitException = uf;
            break;
          }

        } catch (Exception e) {

          // Any other exception, including the upload error above, stops the loop with a "logical
          // error" message.
          mSubmitException = new Exception(" logical error:"
                  + e.getMessage());
          uploadNoError = false;
          // 重置进度条
          mediaFileCapture.setProgress(0);
          // 回调保存
          postValidateAndSaveFile();
          break;
        }

      } while (uploadNoError);

      // This final save runs on every exit path from the loop.
      postValidateAndSaveFile();

      boolean isSuccess = false;

      // Monitoring check: outside pause, restart and submission, a run with no stopping error
      // should have uploaded everything and a stopped run should not; any mismatch is reported.
      if (!template.isSubmited()
              && !isPaused()
              && !restart
              && template.isAlluploaded() != uploadNoError) {
        AliMonitorConfig.exceptNotEquals(identity, " isAllUpload("
                + template.isAlluploaded() + ")  equals uploadNoError("
                + uploadNoError + ")");
      }

      // Submission requires every file to be uploaded, with no pause, no pending restart and no
      // earlier submission. Without a callback, isSuccess stays false.
      if (!template.isSubmited() && !restart && !isPaused()
              && template.isAlluploaded()) {
        // 提交数据
        if (onFileUploadCompletedCallback != null) {
          try {
            // isSubmited is checked again just before submitting; if it is already set, the run
            // counts as a success.
            if (!template.isSubmited()) {
              isSuccess = onFileUploadCompletedCallback
                      .submitTemplate();

            } else {
              // 已经提交
              isSuccess = true;
            }
          } catch (Exception cEcE) {
            // A submit exception leaves isSuccess false and records the message for
            // onSubmitFailed.
            cEcE.printStackTrace();

            mSubmitException = new Exception(" submit error:"
                    + cEcE.getMessage());
          }

        }

        // 如果提交成功，删除本地数据
        if (isSuccess) {

          // 将模板设置为已经提交
          template.setSubmited();
          // Local data is removed only after a successful submission, and only when the callback
          // keeps data in the database.
          deleteFromDataBase();
        }
      }

      return isSuccess;
    }

    /**
     * Deletion errors are printed and do not change the result.
     */
    private void deleteFromDataBase() {

      if (onFileUploadCompletedCallback != null
              && onFileUploadCompletedCallback.shouldSaveInDB()) {
        // 将已经请求完毕的数据从本地删除
        try {
          template.deletFromLocal();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // Runs on the UI thread and chooses success, then paused, then failure with
      // mSubmitException, which is null when nothing recorded a reason.
      super.onPostExecute(result);

      if (onFileUploadCompletedCallback != null) {

        if (result) {
          onFileUploadCompletedCallback.onSubmitSuccess();
        } else {
          if (isPaused()) {
            onFileUploadCompletedCallback.onSubmitPaused();
          } else {

            onFileUploadCompletedCallback
                    .onSubmitFailed(mSubmitException);
          }

        }
      }
      // References are dropped so a finished task does not keep the callback or context alive;
      // later progress updates then find no callback.
      onFileUploadCompletedCallback = null;
      context = null;
    }

    /**
     * 记录单个文件的错误并通知界面
     */
    public void postSaveFileError(AMediaFile status,
                                  UploadFileException ex) {

      // Stored in fields because publishProgress carries only the code; onProgressUpdate reads
      // them when FILE_ERROR_SKIP arrives.
      this.mUploadFileException = ex;
      this.mUploadFileMedia = status;
      publishProgress(FILE_ERROR_SKIP);

    }

    /**
     * Called at the start of loop, after each file, on errors and at the end. It publishes
     * FILE_UPDATE and, when the callback wants DB storage, saves the template; save errors are
     * only printed.
     */
    public void postValidateAndSaveFile() {

      // 通知更新进度
      publishProgress(FILE_UPDATE);

      if (onFileUploadCompletedCallback != null
              && onFileUploadCompletedCallback.shouldSaveInDB()) {

        // 保存本地数据
        try {
          template.saveLocally();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * 检验文件编码的有效性
     */
    public boolean validateEntrypt(String encryptType, String encryptCode,
                                   String filePath) throws FileNotFoundException, EncryptException,
            UnSupportEncryptTypeException {

      // Recomputes the code of filePath with the stored encryptType and compares it with
      // encryptCode; an unknown type or unreadable file surfaces as the declared exceptions.
      FileEncryptor encryptor = new FileEncryptor();
      String text = encryptor.encrypt(encryptType, filePath);
      return codeEquals(encryptCode, text);
    }

    /**
     * The same reference (including both null) or two empty values count as equal, e.g. null and
     * "" are equal. Otherwise String.equals decides.
     */
    public static boolean codeEquals(String a, String b) {
      if (a == b) {
        return true;
      }

      if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
        return true;
      }
      return a.equals(b);
    }

    /**
     * 检查文件是否存在且有效
     *
     * @param filePath
     * @return
     */
    public boolean checkFileExists(String filePath) {

      // Treats empty paths, missing files, zero-length files and directories as invalid; the last
      // three cases are also tracked with the length and the existence flag.
      if (StringUtils.isEmpty(filePath)) {
        return false;
      }

      File file = new File(filePath);

      if (!file.exists() || file.length() == 0 || file.isDirectory()) {

        PerformanceTracker.getInstance().trackUploadFileLength0(file.length(), file.exists());
        return false;
      }
      return true;
    }

    /**
     * Uploads the file the modifier selects. It checks the original path, lets the modifier
     * compress and checks the result, then checks that file once more before the FS2 upload. Each
     * failed check clears both paths on the media file and throws a file error, so loop skips the
     * item.
     */
    public void upload(MediaPathModifier modifier) throws UploadFileException {

      String filepath = modifier.getPath(mediaFileCapture);
      if (!checkFileExists(filepath)) {

        mediaFileCapture.setFilePath(null);
        mediaFileCapture.setFirstFramePath(null);

        String extString = "no initliazed";
        if (mediaFileCapture != null) {
          extString = mediaFileCapture.getName() + "";
        }
        AliMonitorConfig.exceptNotEquals("uplaod_file_path_empty",
                identity + ":" + extString);
        throw UploadFileException
                .newFileError("The file format invalid");
      }

      // May replace the media file's path with a compressed copy and, for pictures, delete the
      // original.
      filepath = modifier.getCompressedPath(this.context, mediaFileCapture);

      if (!checkFileExists(filepath)) {

        mediaFileCapture.setFilePath(null);
        mediaFileCapture.setFirstFramePath(null);

        String extString = "no initliazed";
        if (mediaFileCapture != null) {
          extString = mediaFileCapture.getName() + "";
        }
        AliMonitorConfig.exceptNotEquals("uplaod_file_path_empty",
                identity + ":" + extString);

        throw UploadFileException
                .newFileError("The file format invalid");

      }
      // 对文件进行检测，确认需要上传的文件存在并有效，如果文件不存在或者文件为损坏，那么久抛出异常信息，终止上传

      File file = new File(filepath);

      if (!file.exists() || file.length() == 0 || file.isDirectory()) {

        mediaFileCapture.setFilePath(null);
        mediaFileCapture.setFirstFramePath(null);

        // 文件不存在

        PerformanceTracker.getInstance().trackUploadFileLength0(file.length(), file.exists());
        throw UploadFileException
                .newFileError("The file format invalid");
      }

      try {

        // Any throwable, whether thrown here or stored by onFailure, ends up in mUploadError for
        // the finally block.
        uploadWithFs2(filepath, modifier);

      } catch (Throwable t) {

        mUploadError = t;

      } finally {
        // Converts the recorded failure into an UploadFileException by exact message match. The
        // field is cleared first so the next file starts without a stale error.
        if (mUploadError != null) {

          Throwable throwable = mUploadError;
          // 将文件异常信息置为空
          mUploadError = null;

          // IOException messages map to network errors (bad response), a file error (invalid
          // format) or oversize; any other IOException message falls through to the other error
          // below.
          if (throwable instanceof IOException) {

            if ("convert response to object error"
                    .equals(throwable.getMessage())) {

              throw UploadFileException
                      .newNetworkError("convert response to object error");
            } else if ("response is empty or response code not 200 "
                    .equals(throwable.getMessage())) {

              throw UploadFileException
                      .newNetworkError("response is empty or response code not 200 ");
            } else if ("The file format invalid"
                    .equals(throwable.getMessage())) {

              throw UploadFileException
                      .newFileError("The file format invalid");
            } else if ("The file size is over maximum limit."
                    .equals(throwable.getMessage())) {
              throw UploadFileException.newFileSizeOverFlowError();
            }
          }

          if (throwable instanceof IllegalStateException) {

            if ("please set upload file before start"
                    .equals(throwable.getMessage())) {

              throw UploadFileException
                      .newFileError("please set upload file before start");

            }
          }

          // In loop this type stops the run, whereas file and size errors only skip the file.
          throw UploadFileException.newOtherError(throwable
                  .getMessage());
        }
      }

    }

    /**
     * Same callback handling as uploadWithFs2, but it stores the Django id as the URL.
     */
    public void uploadWithDjango(String filePath, final MediaPathModifier modifier) throws Exception {

      DjangoUploadTask task = FileTransportInterface.getInstance().createDjangoUploadTask();

      task.setUploadFile(new File(filePath));
      task.setCallback(new FileCallback<File, DjangoUploadResult>() {

        int nowProgress;

        @Override
        public void onUpdate(FileTask task, File url, long total, long current) {

          if (isPaused()) {
            return;
          }

          // A range of 0, used for video first frames, means no progress is shown for that upload.
          if (modifier.getPercentProgress(mediaFileCapture) <= 0) {
            return;
          }

          // Scales bytes sent to the modifier's range: with range 100, 262144 of 1048576 bytes
          // gives 100*262144/1048576 = 25. The product is computed in long arithmetic, so large
          // byte counts do not overflow before the division.
          nowProgress = (int) (modifier.getPercentProgress(mediaFileCapture) * current / total);

          // Publishes only when the percentage value changes, which limits UI updates.
          if (nowProgress >= 0 && nowProgress != mediaFileCapture.progress) {
            mediaFileCapture.setProgress(nowProgress);
            publishProgress(PROGRESS_UPDATE);
          }
        }

        @Override
        public void onStart(FileTask task, File url) {

        }

        @Override
        public void onSuccess(FileTask task, File url, DjangoUploadResult uploadedFile) {

          // The modifier decides whether the id goes to mediaURL or to the first-frame URL.
          modifier.setURL(mediaFileCapture, uploadedFile.getDjangoId());
          mediaFileCapture.setProgress(0);
        }

        @Override
        public void onFailure(FileTask task, File url, Throwable t) {

          // 设置进度为0，并通知错误
          mediaFileCapture.setProgress(0);
          t.printStackTrace();
          mUploadError = t;
        }
      });

      task.start();
    }

    /**
     * Sets up an FS2 upload of filePath whose callbacks write progress, URL or error into
     * mediaFileCapture and mUploadError; upload reads these after task.start() returns.
     */
    public void uploadWithFs2(String filePath, final MediaPathModifier modifier) throws Exception {

      Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();

      task.setUploadFile(new File(filePath));
      task.setCallback(new FileCallback<File, Fs2UploadResult>() {

        int nowProgress;

        @Override
        public void onUpdate(FileTask task, File url, long total, long current) {

          if (isPaused()) {
            return;
          }

          if (modifier.getPercentProgress(mediaFileCapture) <= 0) {
            return;
          }

          // Same scaling as the Django path: 100 * current / total, e.g. 512 of 2048 bytes gives
          // 25.
          nowProgress = (int) (modifier.getPercentProgress(mediaFileCapture) * current / total);

          if (nowProgress >= 0 && nowProgress != mediaFileCapture.progress) {
            mediaFileCapture.setProgress(nowProgress);
            publishProgress(PROGRESS_UPDATE);
          }
        }

        @Override
        public void onStart(FileTask task, File url) {

        }

        @Override
        public void onSuccess(FileTask task, File url, Fs2UploadResult uploadedFile) {

          // Stores the FS2 URL through the modifier; loop later checks mediaURL to tell whether
          // the file was uploaded.
          modifier.setURL(mediaFileCapture, uploadedFile.getFs_url());
          mediaFileCapture.setProgress(0);
        }

        @Override
        public void onFailure(FileTask task, File url, Throwable t) {

          // 设置进度为0，并通知错误
          mediaFileCapture.setProgress(0);
          // Recorded for upload's finally block to classify; nothing is thrown from the callback
          // itself.
          mUploadError = t;
        }
      });

      task.start();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      // Runs on the UI thread and forwards each code to the matching ISubmit method. Only the
      // first value is read, and nothing is called once onPostExecute has cleared the callback.
      super.onProgressUpdate(values);

      if (values == null) {
        return;
      }

      Integer status = values[0];

      if (status == null) {
        return;
      }

      switch (status) {
        case PROGRESS_UPDATE:
          if (onFileUploadCompletedCallback != null) {

            onFileUploadCompletedCallback.onFileProgressChanged();
          }

          break;

        case FILE_UPDATE:
          if (onFileUploadCompletedCallback != null) {
            onFileUploadCompletedCallback.onFileUploadSizeChanged();
          }
          break;

        case ALL_FILE_UPLOADED:

          if (onFileUploadCompletedCallback != null) {
            onFileUploadCompletedCallback.onUploadSuccess();
          }

          break;
        case FILE_ERROR_SKIP:

          if (onFileUploadCompletedCallback != null) {
            // Both fields must be set; postSaveFileError fills them together.
            if (mUploadFileMedia != null && mUploadFileException != null) {

              onFileUploadCompletedCallback.onOneFileError(
                      mUploadFileMedia, mUploadFileException);

            }
          }

          break;

        default:
          break;
      }

    }
  }

  /**
   * Lets upload, compressImage and the progress callbacks work on either a media file's main file
   * or its video first frame without branching on type. Each implementation maps the path, URL,
   * encryption fields and progress range to one of the two.
   */
  static interface MediaPathModifier {

    void setURL(AMediaFile data, String documentURL);

    String getPath(AMediaFile data);

    String getURL(AMediaFile data);

    void setPath(AMediaFile media, String compressImagePath);

    /**
     * Upper end of the progress percentage for this part; 0 turns progress reporting off.
     */
    int getPercentProgress(AMediaFile media);

    /**
     * Returns the path to upload, compressing first when the implementation does so.
     */
    String getCompressedPath(Context context, AMediaFile mediaFileCapture)
            throws UploadFileException;

    void setEncryptType(AMediaFile mediaFileCapture, String encryptType,
                        String encodeValue);

  }

  /**
   * Targets a video's first-frame image: path firstFramePath, URL firstFrame, and the
   * firstFrameEncryptType and firstFrameEncryptCode fields.
   */
  public static class VideoPicModifier implements MediaPathModifier {

    @Override
    public void setURL(AMediaFile data, String url) {

      String result = url;
      // Ids without an http prefix become full image URLs by prefixing a fixed base; values
      // already starting with http, including https, are kept as they are.
      if (!url.startsWith("http")) {
        result = "https://img.example/kf/" + url;
      }

      data.setFirstFrame(result);
    }

    @Override
    public String getPath(AMediaFile data) {
      return data.firstFramePath;
    }

    @Override
    public String getURL(AMediaFile data) {
      return data.firstFrame;
    }

    @Override
    public void setPath(AMediaFile media, String compressImagePath) {
      media.setFirstFramePath(compressImagePath);
    }

    @Override
    public int getPercentProgress(AMediaFile mediaFile) {
      return 0;
    }

    @Override
    public String getCompressedPath(Context context, AMediaFile mediaFileCapture) throws UploadFileException {

      // AMediaFile has a single isCompressed flag; once it is set, later calls return the current
      // path without compressing again.
      if (mediaFileCapture.isCompressed) {
        return getPath(mediaFileCapture);
      }

      // delete is false, so the original first-frame file stays on disk beside the compressed
      // copy.
      MediaFileCapturedManager.getInstance(context).compressImage(mediaFileCapture, this, false);

      return getPath(mediaFileCapture);
    }

    @Override
    public void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encodeValue) {
      mediaFileCapture.firstFrameEncryptType = encryptType;
      mediaFileCapture.firstFrameEncryptCode = encodeValue;
    }

  }

  /**
   * Targets the video file itself. It is never compressed, so its encryption data is never
   * rewritten.
   */
  public static class VideoVideoModifier implements MediaPathModifier {

    @Override
    public void setURL(AMediaFile data, String documentURL) {
      data.setMediaURL(documentURL);
    }

    @Override
    public String getPath(AMediaFile data) {
      return data.filePath;
    }

    @Override
    public String getURL(AMediaFile data) {
      return data.mediaURL;
    }

    @Override
    public void setPath(AMediaFile media, String compressImagePath) {
      media.setFilePath(compressImagePath);
    }

    @Override
    public int getPercentProgress(AMediaFile mediaFile) {
      // Full 0 to 100 progress range for the video file.
      return 100;
    }

    @Override
    public String getCompressedPath(Context context, AMediaFile mediaFileCapture) throws UploadFileException {
      return getPath(mediaFileCapture);
    }

    @Override
    public void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encodeValue) {

    }

  }

  /**
   * Targets a picture's main file and its encryptType and encryptCode fields.
   */
  public static class PicModifier implements MediaPathModifier {

    @Override
    public void setURL(AMediaFile data, String documentURL) {
      data.setMediaURL(documentURL);
    }

    @Override
    public String getPath(AMediaFile data) {
      return data.filePath;
    }

    @Override
    public String getURL(AMediaFile data) {
      return data.mediaURL;
    }

    @Override
    public void setPath(AMediaFile media, String compressImagePath) {
      media.setFilePath(compressImagePath);
    }

    @Override
    public int getPercentProgress(AMediaFile mediaFile) {
      return 100;
    }

    @Override
    public String getCompressedPath(Context context, AMediaFile mediaFileCapture) throws UploadFileException {

      if (mediaFileCapture.isCompressed) {
        return getPath(mediaFileCapture);
      }

      // delete is true, so after compression only the internal copy remains and filePath points to
      // it.
      MediaFileCapturedManager.getInstance(context).compressImage(mediaFileCapture, this, true);

      return getPath(mediaFileCapture);
    }

    @Override
    public void setEncryptType(AMediaFile mediaFileCapture, String encryptType, String encodeValue) {
      mediaFileCapture.setEncryptType(encryptType);
      mediaFileCapture.setEncryptCode(encodeValue);
    }
  }
}

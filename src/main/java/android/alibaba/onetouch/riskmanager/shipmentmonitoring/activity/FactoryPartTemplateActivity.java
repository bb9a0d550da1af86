/*
 * Drives a form screen where a factory inspection template is filled in. It runs in one of two
 * modes chosen by an intent extra: an information form of text, select, date and switch rows, or a
 * media form of photo and video groups with related fields. A controller behind the
 * ITemplateFactoryConcat contract loads the template, decides state and calls back into render,
 * dialog, toast and upload methods here. A view adapter turns the template into a flat list of row
 * view models for a RecyclerView, and writes user edits from those rows back into the template
 * before saving, restoring or rebuilding. Media capture goes out to other activities and comes
 * back through onActivityResult, which uses the remembered group id in currentId to pass the
 * captured file to the controller. Uploads run as a MediaFileCapturedManager task wrapped in
 * SubmitProxy, which reports the outcome and clears the task reference.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller.TaskFactoryTemplateController;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.OutMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.EquipmentInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FactoryBaseInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FinanceSituationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.LogisticSituationBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MaterialSupportBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.OtherProductionBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ProductionOperationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template.ITemplateVH;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template.MediasViewHolder;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template.TemplateViewHolderManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.IDividerAbler;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableMultiViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateCommentHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateEmptyViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateFailedReasonViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateHeaderViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyDateHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySelectHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySwitchViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateMediasViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Plays the view role for the controller, and also receives media row clicks, select-value
 * changes, swipe refresh and bottom button clicks. The controller and view adapter are created in
 * initBodyControl, so the methods that call mController without a null check assume that setup ran
 * and that onDestroy has not yet cleared the controller.
 */
@Deprecated
public class FactoryPartTemplateActivity extends ActivityParentSecondary
    implements
        ITemplateFactoryConcat.ITemplateFactorylV,
        MediasViewHolder.OnMediasChangeListener,
        TemplateKeySelectHintViewModel.OnValueChangedListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener
{
    /**
     * Request code that start uses to launch this screen; getResultDetail and
     * getResultDetailHasUploaded accept a result only when it carries this code.
     */
    public static final int REQUEST_CODE=0x03;
    /**
     * Result code that setDetailResult sets, which callers must match to read the returned
     * template.
     */
    public static final int RESULT_CODE=0x04;

    /**
     * Intent extra key for the mode. initBodyControl and getPageInfo test only for _TYPE_INFO, so
     * _TYPE_MEDIA, any other value or no value at all gives the media form.
     */
    public static final String _PRESENT_TYPE="type";
    public static final String _TYPE_INFO="info";
    public static final String _TYPE_MEDIA="media";
    /**
     * The task id extra is read by initBodyControl for the controller, by the capture tracking
     * identities and by the exitWithDetail methods when they build a status result.
     */
    public static final String _TASK_ID="task_id";
    /**
     * The same key holds the template going in as a launch extra and coming back as a result
     * extra; on launch by id only it holds null.
     */
    public static final String _TASK_TEMPLATE="_TASK_TEMPLATE";

    /**
     * Result extra telling the caller whether startUpload ran at least once in this session.
     */
    public static final String _HAS_UPLOADED="_HAS_UPLOADED";


    /**
     * Lets the launching screen unpack the edited template from its own onActivityResult; both
     * codes must match and the intent must exist, otherwise null is returned.
     */
    public static TaskFactoryTemplate getResultDetail(int requestCode, int resultCode, Intent intent) {
        if(REQUEST_CODE==requestCode && RESULT_CODE==resultCode && intent!=null) {
            return intent.getParcelableExtra(_TASK_TEMPLATE);
        }
        return null;
    }

    /**
     * Reads the uploaded flag under the same checks as getResultDetail; false when the codes do
     * not match, the intent is null or the extra is missing.
     */
    public static boolean getResultDetailHasUploaded(int requestCode, int resultCode, Intent intent) {
        if(REQUEST_CODE==requestCode && RESULT_CODE==resultCode && intent!=null) {
            return intent.getBooleanExtra(_HAS_UPLOADED,false);
        }
        return false;
    }

    /**
     * Puts the current template and the uploaded flag into the shared result intent and sets
     * RESULT_CODE. Does nothing once the controller is released, when the controller has no
     * template, or when a task-changed result was already stored in the intent.
     */
    public void setDetailResult() {
        if(mController==null) {
            return;
        }
        TaskFactoryTemplate detail = mController.getTemplate();
        // The exitWithDetail methods store a status-change result in the same intent returned by
        // getResultIntent; when ActivityResultHelper finds one there, the template is left out so
        // that status result is not overwritten.
        if(detail!=null && ActivityResultHelper.getResultTaskFactory(ActivityResultHelper.RERESULT_TASK_CHANGED_CODE,getResultIntent())==null) {
            Intent intent = getResultIntent();
            intent.putExtra(FactoryPartTemplateActivity._TASK_TEMPLATE, detail);
            intent.putExtra(FactoryPartTemplateActivity._HAS_UPLOADED, hasUploaded);
            setResult(RESULT_CODE,intent);
        }
    }


    /**
     * Launches the information form from a loaded template, passing the template's task id as the
     * id extra and the template itself as the template extra.
     */
    public static void startInfo(Activity activity, TaskFactoryTemplate detail) {
        Intent intent = new Intent(activity, FactoryPartTemplateActivity.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_INFO);
        start(activity, intent, detail.getTaskId(),detail);
    }

    /**
     * Same as the information launcher with a template, but selects the media form.
     */
    public static void startMedia(Activity activity, TaskFactoryTemplate detail) {
        Intent intent = new Intent(activity, FactoryPartTemplateActivity.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_MEDIA);
        start(activity, intent, detail.getTaskId(),detail);
    }

    /**
     * Launches the information form from a task id only; the template extra is null, so the
     * controller is built with a null detail.
     */
    public static void startInfo(Activity activity, String taskId) {
        Intent intent = new Intent(activity, FactoryPartTemplateActivity.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_INFO);
        start(activity, intent, taskId,null);
    }

    /**
     * Launches the media form from a task id only, with a null template extra.
     */
    public static void startMedia(Activity activity, String taskId) {
        Intent intent = new Intent(activity, FactoryPartTemplateActivity.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_MEDIA);
        start(activity, intent, taskId,null);
    }


    /**
     * Shared launcher: writes id and template, then starts for result with REQUEST_CODE so
     * getResultDetail can recognize the answer.
     */
    private static void start(Activity activity, Intent intent, String id, TaskFactoryTemplate detail) {
        intent.putExtra(_TASK_ID, id);
        intent.putExtra(_TASK_TEMPLATE,detail);
        activity.startActivityForResult(intent, REQUEST_CODE);

    }

    /**回传给调用方的结果意图**/
    protected Intent mActivityResultIntent;
    /**
     * Creates the result intent on first use and returns the same object afterwards.
     * setDetailResult and the exitWithDetail methods all write into this one object, which is how
     * setDetailResult can see an earlier status result.
     */
    public final Intent getResultIntent() {
        if(mActivityResultIntent==null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }


    /**
     * Applies a complete screen model: closes the loading dialog, sets the title, shows the rows
     * and sets the text and enabled state of both bottom buttons. It touches views directly, so it
     * must run on the UI thread; postRender is the way in from other threads.
     */
    public final void render(final TemplateFactoryViewModel viewModel) {
        dismissDialogLoading();
        setActivityNavTitle(viewModel.getTitle());

        // The adapter is built once with the first model and this activity as media listener;
        // later calls swap the model and redraw every row.
        if(mAdapter==null) {
            mAdapter = new ItemAdapter(viewModel,this);
            mLrcv.setAdapter(mAdapter);
        } else {
            mAdapter.setViewModel(viewModel);
            mAdapter.notifyDataSetChanged();
        }
        // mUnCheckV is the button whose click goes to onClickUploading and mCheckServerV the one
        // whose click goes to onClickComplete, so each gets the text and enabled flag for that
        // action.
        mUnCheckV.setText(viewModel.getUploadText());
        mUnCheckV.setEnabled(viewModel.isUploadingEnable());
        mCheckServerV.setText(viewModel.getCompleteText());
        mCheckServerV.setEnabled(viewModel.isCommitEnable());
    }

    /**
     * Hops to the UI thread before rendering, for controller callbacks that may arrive from
     * background work.
     */
    public final void postRender(final TemplateFactoryViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                render(viewModel);
            }
        });
    }

    /**
     * Wraps a string-array resource in a list view; Arrays.asList gives a fixed-size list, so
     * callers must not add or remove items.
     */
    @Override
    public List<String> getStringArray(int id) {
        String[] array = getResources().getStringArray(id);
        return Arrays.asList(array);
    }

    /**
     * Saves the selected media group id and the template with current row edits merged in by
     * attachVmsToDetail. currentId must survive here because a capture activity can be running
     * when this activity is recreated, and its result is routed by that id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("current_id",currentId);
        // Relies on mController being set; attachVmsToDetail writes the live row values into the
        // controller's template before it is parceled.
        outState.putParcelable("detail", attachVmsToDetail( mController.getTemplate() ));
    }

    /**
     * Android calls this after onCreate, so the restored template replaces the one initBodyControl
     * read from the launch intent, and the controller is handed the restored copy.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentId = savedInstanceState.getLong("current_id");
        mDetail = savedInstanceState.getParcelable("detail");
        mController.onRestore(mDetail);
    }

    /**
     * Closes the shared dialog, lets the controller release its resources, then clears the
     * controller reference; later callbacks check mController for null and skip work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDialog!=null) {
            mDialog.dismiss();
        }
        if(mController!=null) {
            mController.onRelease();
        }
        onRelease();
    }

    @Override
    public final void onRelease() {
        mController=null;
    }

    /**
     * Redraws every row and, while the commit button shows the pause label, rewrites its progress
     * counter from the current media info.
     */
    @Override
    public void notifyChanged() {
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        // The label is recognized by its prefix, so this only runs while MediasViewAdapter has set
        // the pause text during submission. Example: with 3 of 8 files uploaded, getUploadedAndAll
        // returns {3, 8} and the button reads the pause text followed by (3/8).
        if (mCheckServerV.getText().toString().startsWith(getString(R.string.otp_factoryTemp_commit_pause))
                && mController!=null && mController.getTemplate()!=null) {
            int[] uan = PojoHelper.getUploadedAndAll(mController.getTemplate().getMediaInfo());
            mCheckServerV.setText( getString(R.string.otp_factoryTemp_commit_pause)+"("+uan[0]+"/"+uan[1]+")" );
        }
    }

    /**
     * One Toast is kept and its text replaced, so quick successive messages update the visible
     * toast instead of queueing new ones.
     */
    Toast mToast;
    @Override
    public void toast(String pText) {
        if(mToast==null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(pText);
        mToast.show();
    }

    /**
     * Opens a capture flow for one media item. Both branches build the same tracking identity from
     * the literal "factory", the task id extra and the media id.
     */
    @Override
    public void jumpTakeMedia(long current, long timeStamp, AMediaFile vm) {


        // A video that already has a file path is opened for playback first. Any other media, or a
        // video without a path, opens the sample preview, from which it is captured.
        if("video".equals( vm.mediaType ) && !TextUtils.isEmpty( vm.filePath )) {
            // The media item travels in the extra bundle under "media", the key onActivityResult
            // reads back from the returned data.
            Bundle extra = new Bundle();
            extra.putParcelable("media",vm);
            // Passes the existing video and first-frame paths, two new attachment paths from the
            // capture manager, and the numeric limits as given. 20969472 is 20 × 1048576 minus
            // 2048, and 1024*1024 - 200 is 1048376, which is 200 below 1048576.
            MediaCaptureTransferActivity.startForVideoPlayFirst(this,
                    vm.filePath,
                    vm.firstFramePath,
                    MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(2, true),
                    MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1,true),
                    30000L,
                    20969472L,//20M以内
                    1024*1024 - 200,//1M以内
                    extra,
                    MediaCaptureTransferActivity.buildTrackIdentity("factory", getIntent().getStringExtra(_TASK_ID), String.valueOf(vm.getId()))
            );

        } else {
            // Pictures, and videos that have no file yet, go to the preview screen with the item,
            // the current index, the timestamp and the item's description.
            ImagePreviewBeforeCaptureActivity.start(this, vm, current, timeStamp, vm.getDesc(),
                    MediaCaptureTransferActivity.buildTrackIdentity("factory", getIntent().getStringExtra(_TASK_ID), String.valueOf(vm.getId())));
        }
    }

    @Override
    public void jumpAddMedia(long current, long timeStamp, AMediaFile vm) {
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null && !getIntent().hasExtra(_TASK_ID)) {
        }
    }

    /**
     * List of template rows; the divider decoration below reads its children and adapter positions
     * on each draw.
     */
    protected RecyclerViewExtended mLrcv;
    /**
     * Kept as a field because the divider decoration asks it for each child's decorated top.
     */
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Commit button; onClick sends it to onClickComplete, and notifyChanged and
     * showDialogAndFinished also use it, the latter to post the delayed exit.
     */
    protected TextView mCheckServerV;
    /**
     * Save button; onClick sends it to onClickUploading.
     */
    protected TextView mUnCheckV;
    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        mLrcv = (RecyclerViewExtended) findViewById(R.id.template_factory_rcl);


        mCheckServerV = (TextView) findViewById(R.id.template_factory_check_v);
        mCheckServerV.setOnClickListener(this);
        mUnCheckV = (TextView) findViewById(R.id.template_factory_uncheck_v);
        mUnCheckV.setOnClickListener(this);

        // Read before the controller is created because both factory methods take the id; it can
        // be null when the extra is missing.
        String taskId = getIntent().getStringExtra(_TASK_ID);
        //恢复
        if(mDetail==null) {
            mDetail = getIntent().getParcelableExtra(_TASK_TEMPLATE);
        }

        // Rows whose change alters which rows exist (area type, tax audit switch, transport person
        // and type) get this listener, which ends in onValueChanged and then in the controller's
        // onValueChanged.
        mOnValueChangedListener = FactoryPartTemplateActivity.this;
        // Plain edits get this listener, which calls the controller's onEdit. It reads mController
        // when it fires, so it must not fire after onDestroy has cleared it.
        mOnValueEditedListener = new TemplateKeySelectHintViewModel.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                mController.onEdit();
            }
        };



        // The controller and the view adapter must be chosen as a pair: the information controller
        // with InfosViewAdapter, the media controller with MediasViewAdapter.
        if (_TYPE_INFO.equals(getIntent().getStringExtra(_PRESENT_TYPE))) {
            //信息
            mController = TaskFactoryTemplateController.newInfo(taskId,mDetail, this);

            mViewAdapter = new InfosViewAdapter();
        } else {
            //影像
            mController = TaskFactoryTemplateController.newMedia(taskId, mDetail, this);

            mViewAdapter = new MediasViewAdapter();
        }


        // The layout manager is stored so the decoration can read decorated child tops from it.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLrcv.setLayoutManager(mLinearLayoutManager);
        // Four dividers: a whole and a part version, each in a normal and a warning drawable. The
        // decoration picks one for the top edge of each visible row.
        final Drawable wholeDivider = getResources().getDrawable(R.drawable.divide_task_factory_template_whole_n1_6);
        final Drawable partDivider = getResources().getDrawable(R.drawable.divide_task_factory_template_part_n1_6);
        final Drawable wholeDividerWarning = getResources().getDrawable(R.drawable.divide_task_factory_template_whole_f2_1);
        final Drawable partDividerWarning = getResources().getDrawable(R.drawable.divide_task_factory_template_part_f2_1);
        // Draws the divider above each row from the row and the row shown above it, and reserves
        // space for it in getItemOffsets.
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {

            // Group numbers used only to tell whether two neighbouring rows belong to the same
            // kind of block; a change of group gets a whole divider.
            public static final int _HEADER_GROUP=1;
            public static final int _NORMAL_GROUP=2;
            public static final int _MEDIA_GROUP=3;
            public static final int _FAILED_REASON_GROUP=4;
            public static final int _ERROR_GROUP=5;
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = mLrcv.getPaddingLeft();
                final int right = mLrcv.getWidth() - mLrcv.getPaddingRight();

                // Children are read from mLrcv rather than the parent argument; the decoration is
                // only added to mLrcv, so they are the same view.
                final int childCount = mLrcv.getChildCount();
                Drawable temp;
                List<BaseTemplateVM> vms ;
                if(mAdapter!=null && (vms = mAdapter.getModels())!=null) {
                    BaseTemplateVM tempPre=null;
                    int tempGroupPre=0;
                    for (int i = 0; i < childCount; i++) {
                        final View child = mLrcv.getChildAt(i);

                        // The decorated top includes the space set by getItemOffsets, so the
                        // divider is drawn inside that reserved band at the row's top edge.
                        final int top = mLinearLayoutManager.getDecoratedTop(child);
                        int pos = mLrcv.getChildAdapterPosition(child);
                        // A child with no adapter position ends the whole pass, so the rows after
                        // it get no divider in this frame.
                        if(pos==-1) {
                            return;
                        }
                        // Also stops when a child's position lies outside the current model list,
                        // which can happen while a new model is swapped in.
                        if(pos>=vms.size()) {
                            return;
                        }
                        // Read from the adapter's model list, which is the same list the adapter
                        // binds from.
                        BaseTemplateVM currentVm = vms.get(pos);

                        int tempGroup = getGroup(currentVm);

                        // The first item of the list always gets a whole divider.
                        if(pos==0) {
                            temp = wholeDivider;
                        } else {
                            // A previous row that implements IDividerAbler and returns true from
                            // donShowOutterDivider suppresses the divider of the row after it;
                            // getItemOffsets gives that row no space either.
                            if(tempPre!=null && tempPre instanceof IDividerAbler
                                    && ((IDividerAbler)tempPre).donShowOutterDivider()) {
                                temp = null;
                            } else if(tempPre!=null && !(tempPre instanceof IDividerAbler)
                                    && !(tempPre instanceof TemplateMediasViewModel) && tempPre.isWarning()) {
                                // A previous row that is in warning state and is neither an
                                // IDividerAbler nor a media group gives the next divider the
                                // warning colour; it is whole when the current row asks for it
                                // through upWholeShow.
                                if(currentVm instanceof IDividerAbler && ((IDividerAbler)currentVm).upWholeShow()) {
                                    temp = wholeDividerWarning;
                                } else if(tempGroupPre!=tempGroup) {
                                    // Whole warning divider when the group changes. For the first
                                    // visible row the previous group is the initial 0, which
                                    // differs from every group, so that row gets a whole divider.
                                    temp = wholeDividerWarning;
                                } else {
                                    // Same group after a warning row: a part warning divider.
                                    temp = partDividerWarning;
                                }
                            } else if(currentVm instanceof IDividerAbler && ((IDividerAbler)currentVm).upWholeShow()) {
                                // Non-warning case: the current row can ask for a whole divider
                                // through upWholeShow.
                                temp = wholeDivider;
                            } else if(tempGroup!=tempGroupPre) {
                                // A change of group, for example a header (1) followed by a
                                // key-value row (2), gets a whole divider.
                                temp = wholeDivider;
                            } else {
                                // Two neighbours of the same group, for example two key-value rows
                                // (both 2), get a part divider.
                                temp = partDivider;
                            }
                        }

                        // When the previous row suppresses the divider, nothing is drawn and the
                        // row's zero-height offset leaves no gap.
                        if(temp!=null) {
                            // The divider's own intrinsic height sets its bottom, starting from
                            // the row's decorated top and spanning the padded width.
                            final int bottom = top + temp.getIntrinsicHeight();
                            temp.setBounds(left, top, right, bottom);
                            temp.draw(c);
                        }

                        // The current row becomes the previous one for the next child, including
                        // when it drew no divider.
                        tempGroupPre = tempGroup;
                        tempPre = vms.get(pos);
                    }

                }

            }

            // Maps a row model to its group by type. Headers and the empty row share group 1,
            // editable rows are group 2, media groups 3, the failed-reason row 4 and any other
            // type 5.
            public int getGroup(BaseTemplateVM vm) {
                int tempGroup;
                if(vm instanceof TemplateHeaderViewModel) {
                    tempGroup= _HEADER_GROUP;
                } else if(vm instanceof TemplateKeyValueHintViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateKeySelectHintViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateMediasViewModel) {
                    tempGroup= _MEDIA_GROUP;
                } else if(vm instanceof TemplateCommentHintViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateAddableKeyValueHintViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateFailedReasonViewModel) {
                    tempGroup= _FAILED_REASON_GROUP;
                } else if(vm instanceof TemplateAddableMultiViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateKeySwitchViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateKeyDateHintViewModel) {
                    tempGroup= _NORMAL_GROUP;
                } else if(vm instanceof TemplateEmptyViewModel) {
                    // The empty row at the end shares the header group, so the divider above it is
                    // whole unless the row before it is also in group 1.
                    tempGroup= _HEADER_GROUP;
                } else {
                    // Types not listed, such as a new row model, fall into group 5 and so get
                    // whole dividers on both sides.
                    tempGroup=_ERROR_GROUP;
                }
                return tempGroup;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView mRecyclerView, RecyclerView.State state) {
                int position =  mRecyclerView.getChildAdapterPosition(view);//没有header
                // Zero offset when the previous row suppresses the outer divider, matching the
                // case where onDrawOver draws nothing; position 0 always gets the band.
                if(position>0 && mAdapter!=null && mAdapter.getModels()!=null
                        && mAdapter.getModels().get(position-1) instanceof IDividerAbler
                        && ((IDividerAbler)mAdapter.getModels().get(position-1)).donShowOutterDivider()) {
                    outRect.set(0,0,0,0);
                } else {
                    outRect.set(0, wholeDivider.getIntrinsicHeight(), 0, 0);
                }
            }

        };
        mLrcv.addItemDecoration(divider);


        // Posted to the list so the first load starts after the current layout work; the
        // controller is checked again because it could be released before the post runs.
        mLrcv.post(new Runnable() {
            @Override
            public void run() {
                if(mController!=null) {
                    showDialogLoading();
                    mController.onInit();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(OutMediaResultHelper.Request._REQUEST_CODE==requestCode && OutMediaResultHelper.Result._SUCCESS_CODE==resultCode && data!=null) {
            // Video results carry the clip and its first frame, each with its size and encryption
            // fields, plus time, location and address.
            if("video".equals(data.getStringExtra("media_type"))) {
                String outPutPath = data.getStringExtra("out_put_path");
                long videoSize = data.getLongExtra("file_size", 0L);
                String firstFramePath = data.getStringExtra("first_frame_path");
                long firstFrameSize = data.getLongExtra("first_frame_length", 0L);
                long timeStamp = data.getLongExtra("time_stamp", 0L);
                double longitude = data.getDoubleExtra("longitude", 0.0);
                double latitude = data.getDoubleExtra("latitude", 0.0);
                String address = data.getStringExtra("address");
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                String firstFrameEncryptType = data.getStringExtra("first_frame_encrypt_type");
                String firstFrameEncryptCode = data.getStringExtra("first_frame_encrypt_code");
                // The media item sent out with the capture request comes back under "media"; its
                // fields are filled from the extras before it goes to the controller.
                MediaFileCaptureFactory media = data.getParcelableExtra("media");
                // When MediaCaptureTransferActivity rejects the clip and its metadata, only a
                // toast is shown and the media item is left unchanged.
                if(!MediaCaptureTransferActivity.validateVideo(this, outPutPath, videoSize, firstFramePath,
                        firstFrameSize, timeStamp, longitude, latitude, address, encryptType, encryptCode,
                        firstFrameEncryptType, firstFrameEncryptCode)) {
                    toast(getString(R.string.opt_video_capture_module_error));
                } else if("video".equals(media.mediaType)) {
                    media.filePath = outPutPath;
                    media.firstFramePath = firstFramePath;
                    media.address = address;
                    // Location is stored as "longitude,latitude" text, for example 120.5 and 30.25
                    // give "120.5,30.25"; missing extras default to 0.0 each, giving "0.0,0.0".
                    media.gps = longitude + "," + latitude;
                    media.timestamp = timeStamp;
                    media.encryptType = encryptType;
                    media.encryptCode = encryptCode;
                    media.firstFrameEncryptType = firstFrameEncryptType;
                    media.firstFrameEncryptCode = firstFrameEncryptCode;
                    onVideoCaptureResultAction(media);
                }
            } else if("pic".equals(data.getStringExtra("media_type"))) {
                String outPutPath = data.getStringExtra("out_put_path");
                long picSize = data.getLongExtra("file_size", 0L);
                double longitude = data.getDoubleExtra("longitude", 0.0);
                double latitude = data.getDoubleExtra("latitude", 0.0);
                String address = data.getStringExtra("address");
                long timeStamp = data.getLongExtra("time_stamp", 0L);
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                MediaFileCaptureFactory media = data.getParcelableExtra("media");
                // Same validation step as for video, using the picture check and its own error
                // message.
                if(!MediaCaptureTransferActivity.validatePic(this, outPutPath, picSize, timeStamp, longitude, latitude,
                        address, encryptType, encryptCode)) {
                    toast(getString(R.string.opt_pic_capture_module_error));
                } else if("pic".equals(media.mediaType)) {
                    media.filePath = outPutPath;
                    media.address = address;
                    media.gps = longitude + "," + latitude;
                    media.encryptType = encryptType;
                    media.encryptCode = encryptCode;
                    media.timestamp = timeStamp;
                    onPhotoCaptureResultAction(media);
                }
            }
        }
    }

    /**
     * Accepts a filled video item only when its file exists, is not empty and is not a directory,
     * and then sends it to the controller for the group chosen by currentId.
     */
    public void onVideoCaptureResultAction(MediaFileCaptureFactory mfc) {
        if(mfc==null) {
            // A null item is only recorded as a failed video event for this page; the user sees
            // nothing.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "video", "status=failed", 0);
        } else {
            String path = mfc.filePath;
            File file = new File(path);
            // An item whose filePath is null would fail in the File constructor; the callers in
            // this class only pass items whose path was set from the result.
            if(file.exists() && file.length()>0L && !file.isDirectory()) {
                if(mController!=null) {
                    // currentId was set when the user tapped a media group, and getPosition turns
                    // it into the slot index the controller expects.
                    mController.onReceiveMedia(mViewAdapter.getPosition(currentId), mfc);
                }
            } else {
                Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike the video path, pictures are passed on without checking the file on disk.
     */
    public void onPhotoCaptureResultAction(MediaFileCaptureFactory mfc) {
        if(mController!=null) {
            mController.onReceiveMedia(mViewAdapter.getPosition(currentId), mfc);
        }
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_template_factory;
    }

    /**
     * Tracking page name chosen once by mode and cached; media mode is every launch that is not
     * information mode.
     */
    @Override
    public final PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (_TYPE_INFO.equals(getIntent().getStringExtra(_PRESENT_TYPE))) {
                mPageTrackInfo = new PageTrackInfo("task_factory_template_info");
            } else {
                mPageTrackInfo = new PageTrackInfo("task_factory_template_media");
            }
        }
        return mPageTrackInfo;

    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.title_shipment_task_factory_default);
    }



    @Override
    public final void onRefresh() {
        reload();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.template_factory_check_v) {
            mController.onClickComplete();
        } else if(id==R.id.template_factory_uncheck_v) {
            mController.onClickUploading();
        } else {
            //刷新
            reload();
        }
    }

    @Override
    public void onBackPressed() {
        if(mController!=null) {
            mController.onExit();
        }
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        // The result must be set before finishing, so the caller receives the template and the
        // uploaded flag.
        setDetailResult();
        finishActivity();
    }


    /**
     * Shows the loading dialog and asks the controller to load again; render dismisses the dialog
     * when the new model arrives.
     */
    protected final void reload() {
        if (mController != null ) {
            showDialogLoading();
            mController.onInit();
        }
    }

    /**
     * Created on the first render and reused for later models.
     */
    protected ItemAdapter mAdapter;
    /**
     * Binds row view models to view holders. The view type comes from TemplateViewHolderManager
     * for each model, and the holder is created for that type with the media listener attached.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<ITemplateVH<BaseTemplateVM>> {
        TemplateFactoryViewModel mViewModel;
        MediasViewHolder.OnMediasChangeListener mOnMediasChangeListener;
        /**
         * Returns the live row list of the current model or null; the divider decoration reads it
         * while drawing.
         */
        public List<BaseTemplateVM> getModels() {
            return mViewModel!=null?mViewModel.getSubVms():null;

        }

        public void setViewModel(TemplateFactoryViewModel viewModel) {
            mViewModel=viewModel;
        }

        public ItemAdapter(TemplateFactoryViewModel viewModel, MediasViewHolder.OnMediasChangeListener onMediasChangeListener) {
            mViewModel=viewModel;
            mOnMediasChangeListener=onMediasChangeListener;
        }

        @Override
        public ITemplateVH onCreateViewHolder(ViewGroup viewGroup, int i) {
            ITemplateVH<BaseTemplateVM> view = TemplateViewHolderManager.parseType(viewGroup, i,mOnMediasChangeListener);
            return view;
        }

        @Override
        public void onBindViewHolder(ITemplateVH<BaseTemplateVM> vh, int i) {
            // Binding reads the model list without a null check; getItemCount returns 0 when the
            // list is absent, so no bind happens then.
            vh.render(mViewModel.getSubVms().get(i));
        }

        @Override
        public int getItemViewType(int position) {
            int type = TemplateViewHolderManager.getType(mViewModel.getSubVms().get(position));
            return type;
        }

        @Override
        public int getItemCount()
        {
            // Zero rows when there is no model or no row list yet.
            return mViewModel!=null && mViewModel.getSubVms() !=null?mViewModel.getSubVms().size():0;
        }
    }





    /**
     * The starting template: from saved state first, otherwise the launch intent; the controller
     * receives it at creation or restore.
     */
    protected TaskFactoryTemplate mDetail;

    /**存放当前的上传对象**/
    protected MediaFileCapturedManager.UploadTask mUploadTask;
    /**
     * Set by startUpload and never reset here, so the result tells the caller whether any upload
     * started during this session.
     */
    protected boolean hasUploaded= false;
    /**
     * Hash of the controller's template taken after a successful submit.
     */
    protected Integer mUploadHash = null;
    /**
     * Cleared by onRelease; methods that run after destruction check it for null, while onClick,
     * onValueChanged and clickMediaTake call it directly.
     */
    protected ITemplateFactoryConcat.ITemplateFactoryController mController;

    /**
     * InfosViewAdapter or MediasViewAdapter, chosen with the controller in initBodyControl; builds
     * the rows and writes edits back.
     */
    protected AbsViewAdapter mViewAdapter;


    @Override
    public void onClickMedia(TemplateMediasViewModel mediasViewModel, AMediaFile vm) {

        if (mediasViewModel != null) {
            // The cast assumes media groups hold MediaFileCaptureFactory items, which is what
            // MediasViewAdapter puts into them.
            clickMediaTake(mediasViewModel.id, (MediaFileCaptureFactory) vm);
        }
    }

    @Override
    public void onClickAdd(TemplateMediasViewModel mediasViewModel) {

        if (mediasViewModel != null) {
            // Remembered so the capture result can be routed to this group's slot through
            // getPosition.
            currentId = mediasViewModel.id;
            Long ls = null;
            List<Long> temp = new ArrayList<>();
            Random random = new Random();
            // Each round adds two random candidates and removes any that equal an existing item
            // id. The first survivor is used; if both collide, another two are added. Example:
            // group ids {5, 9} and candidates {9, 42} leave {42}, so 42 is chosen.
            while (ls == null) {
                temp.add(random.nextLong());
                temp.add(random.nextLong());
                for (MediaFileCaptureFactory vv : mediasViewModel.mediaViewModels) {
                    // Removal is by value through Long.valueOf, not by index, so a candidate is
                    // dropped only if it equals an item's id.
                    temp.remove(Long.valueOf(vv.getId()));
                    if (temp.size() == 0) {
                        break;
                    }
                }
                // When both candidates were removed the list is empty and the loop adds two new
                // ones.
                if (temp.size() > 0) {
                    ls = temp.get(0);
                }
            }
            // The chosen id is passed on as the new item's id for the controller.
            clickMediaAddTake(mediasViewModel.id, ls);

        }
    }

    @Override
    public void clickMediaTake(long id, MediaFileCaptureFactory vm) {
        currentId =id;

        mController.onClickMedia( vm);
    }

    @Override
    public void clickMediaAddTake(long id, long uid) {
        currentId =id;
        mController.onClickMediaAdd( uid);
    }

    private DialogConfirm mDialogWarningConfirm;
    @Override
    public void onDisplayWarningDialogConfirm(String pMessage) {
        // A new dialog is made on each call, apart from the shared mDialog the other dialog
        // methods use.
        mDialogWarningConfirm = new DialogConfirm(FactoryPartTemplateActivity.this);
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // Both buttons lead to the same exit, so the warning can only be acknowledged, not
                // refused.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        exit();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        exit();
                        break;
                }
            }
        });
        mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogWarningConfirm.setTextContent(pMessage);
        // The dialog was just created, so this check always finds it hidden and shows it.
        if(!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    private DialogConfirm mDialog;
    @Override
    public void dialog(String pString, ITemplateFactoryConcat.OnConfirm pOnConfirm) {
        dialog(pString, getString(R.string.common_ok), getString(R.string.common_cancel), pOnConfirm, null);
    }

    @Override
    public void dialog(String pString, String pConfirm, String pCancel, ITemplateFactoryConcat.OnConfirm pOnConfirm, final ITemplateFactoryConcat.OnConfirm pOnOnCancel) {
        // Created lazily and reused by every dialog method except the warning dialog; onDestroy
        // dismisses it.
        if(mDialog==null) {
            mDialog = new DialogConfirm(this);
        }
        final ITemplateFactoryConcat.OnConfirm onConfirm = pOnConfirm;
        // Negative runs the cancel callback and positive the confirm callback, each only when
        // given; other button values do nothing.
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        if(pOnOnCancel!=null) {
                            pOnOnCancel.onConfirm();
                        }
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if(onConfirm!=null) {
                            onConfirm.onConfirm();
                        }
                        break;
                }
            }
        });
        mDialog.setCancelLabel(pCancel);
        mDialog.setConfirmLabel(pConfirm);
        mDialog.setTextContent(pString);
        // When the shared dialog is already visible, it is not shown again, but its text and
        // listener are already updated in place.
        if(!mDialog.isShowing()) {
            mDialog.show();
        }

    }

    @Override
    public void showDialogLoadingCancelable(boolean b) {
        showDialogWorking("",b);
    }

    @Override
    public void startUpload(IMediaStatus pIMediaStatus, ISubmit pISubmit) {
        // Set before the task starts, so the caller hears about the attempt even if the upload
        // later fails.
        hasUploaded=true;
        // The task reference is cleared in SubmitProxy on success, failure and pause, so a new
        // task is created after any of those outcomes.
        if(mUploadTask==null) {
            String temp="factory :";
            if(mController!=null && mController.getTemplate()!=null) {
                temp=temp+mController.getTemplate().getId();
            }
            // The controller's submit callbacks are wrapped in SubmitProxy so this screen can
            // close dialogs, clear the task and report results before passing each event on.
            mUploadTask = MediaFileCapturedManager
                    .getInstance(this)
                    .excuteUpload(FactoryPartTemplateActivity.this, temp, pIMediaStatus, new SubmitProxy(pISubmit));
        } else {
            // A task that is still held is reused instead of starting a second upload.
            mUploadTask.restart(pIMediaStatus);
        }
    }

    @Override
    public void pauseUpload() {
        dismissDialogLoading();
        if(mUploadTask!=null) {
            mUploadTask.setPaused();
        }
    }

    @Override
    public boolean stillWorking() {
        return mUploadTask!=null;
    }

    @Override
    public TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate currentDetail) {
        return mViewAdapter.attachVmsToDetail(currentDetail);
    }

    /**
     * Id of the media group last tapped; it decides which slot a capture result fills, and it is
     * saved across recreation.
     */
    private long currentId;



    @Override
    public void dialog(String pString) {
        if(mDialog==null) {
            mDialog = new DialogConfirm(this);
        }
        // The empty listener also replaces any callbacks an earlier call left on the shared
        // dialog.
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

            }
        });
        mDialog.setCancelLabel("");
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setCustomTitle("");
        mDialog.setTextContent(pString);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }


    @Override
    public void dialogResumeUpload(String pMessage, String pConfirm) {
        if(mDialog==null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // The controller can be released while the dialog is open, hence the null
                        // check.
                        if(mController!=null) {
                            mController.onClickUploading();
                        }
                        break;
                }
            }
        });
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setConfirmLabel(pConfirm);
        mDialog.setCustomTitle("");
        mDialog.setTextContent(pMessage);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dialogResumeComplete(String pMessage, String pConfirm) {
        if(mDialog==null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if(mController!=null) {
                            mController.onClickComplete();
                        }
                        break;
                }
            }
        });
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setConfirmLabel(pConfirm);
        mDialog.setCustomTitle("");
        mDialog.setTextContent(pMessage);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onValueChanged() {
        mController.onValueChanged();
    }



    /**
     * Wraps the controller's submit callbacks. The three outcome callbacks also close the loading
     * dialog when the screen is not finishing and clear mUploadTask so stillWorking turns false
     * and startUpload creates a fresh task.
     */
    public class SubmitProxy implements ISubmit {
        ISubmit iSubmit;
        public SubmitProxy(ISubmit iSubmit) {
            this.iSubmit = iSubmit;
        }



        @Override
        public void onSubmitSuccess() {
            // The dialog is only touched while the activity is not finishing.
            if(!isFinishing()) {
                dismissDialogLoading();
            }
            iSubmit.onSubmitSuccess();
            // Cleared after the callback has run, so code inside the callback still sees the task
            // as running.
            mUploadTask=null;
            if(mController!=null && mController.getTemplate()!=null) {
                mUploadHash=mController.getTemplate().hashCode();
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(FactoryPartTemplateActivity.this.getPageInfo().getPageName(),"submit", "status=success", 0);

        }

        @Override
        public void onSubmitFailed(Exception e) {
            if(!isFinishing()) {
                dismissDialogLoading();
            }

            // Stays empty for a null exception and for UploadFileException types outside the
            // listed cases.
            String type = "";
            if(e != null) {
                // The three task-state errors each store a status result in the result intent and
                // show the closing dialog through showDialogAndFinished.
                if( e instanceof TaskFactoryExpiredException) {
                    exitWithDetailExpired();
                    return;
                } else if( e instanceof TaskFactoryStatusChangedException) {
                    exitWithDetailCanceled();
                    return;
                } else if( e instanceof TaskFactoryNotFoundException) {
                    exitWithDetailNotFound();
                    return;
                } else if( e instanceof UploadFileException) {
                    UploadFileException fe = (UploadFileException)e;

                    // File-size and file errors are only labelled; network and other errors also
                    // show a toast.
                    switch (fe.getType()) {
                        case UploadFileException.FILE_SIZE_OVER_FLOW:
                            type = "file_over_flow";
                            break;
                        case UploadFileException.FILE_ERROR:
                            type = "file_error";
                            break;
                        case UploadFileException.NET_WORK_ERROR:
                            type = "net";
                            toast(getResources().getString(R.string.opt_task_upload_failed_with_network));
                            break;
                        case UploadFileException.OTHER_ERROR:
                            type = "unknown";
                            toast(getResources().getString(R.string.opt_task_upload_failed_with_known_network));
                            break;
                        default:
                            break;
                    }
                } else if( e instanceof FileValidateException) {
                    // Fallback values used when the template or account is not available.
                    String taskId = "not initialized";
                    if (mController != null && mController.getTemplate() != null) {
                        taskId = mController.getTemplate().getId();
                    }
                    AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
                    String loginId = "not initialized";
                    if(account != null) {
                        loginId = account.aliId;
                    }

                    // A failed file check is reported with the "factories" label, the task id and
                    // the current account's id.
                    AliMonitorConfig.oneTouchTaskFileMD5Report("factories", taskId, loginId);

                    type = "encrypt_not_passed";
                    toast(getResources().getString(R.string.opt_file_encrypt_failed));

                } else {
                    // Any other exception type is labelled logical and gets the generic failure
                    // toast.
                    type = "logical";
                    toast(getResources().getString(R.string.opt_task_upload_failed_with_unknown));
                }
            }

            // Reporting is wrapped so an exception raised while gathering or sending the report
            // cannot stop the callback and cleanup below.
            try {
                String taskId = "not initialized";
                if (mController != null && mController.getTemplate() != null) {
                    taskId = mController.getTemplate().getId();
                }
                // With a null exception the report says "submit failed"; otherwise it carries the
                // exception message.
                String errorMessage = "submit failed";
                if(e != null) {
                    errorMessage = e.getMessage();
                }

                AliMonitorConfig.oneTouchUploadFailed(taskId, "facotries", type, errorMessage );
            } catch (Exception ignore) {

            }

            // Passed on after reporting; the task reference is cleared only after the callback
            // returns.
            iSubmit.onSubmitFailed(e);
            mUploadTask=null;

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(FactoryPartTemplateActivity.this.getPageInfo().getPageName(),"submit", "status=failed", 0);
        }

        @Override
        public void onSubmitPaused() {
            if(!isFinishing()) {
                dismissDialogLoading();
            }
            iSubmit.onSubmitPaused();
            mUploadTask=null;
        }

        /**
         * These callbacks forward unchanged to the wrapped callback, without touching the dialog
         * or the task reference.
         */
        @Override
        public void onUploadSuccess() {
            iSubmit.onUploadSuccess();
        }

        @Override
        public void onFileUploadSizeChanged() {
            iSubmit.onFileUploadSizeChanged();
        }

        @Override
        public boolean shouldSaveInDB() {
            return iSubmit.shouldSaveInDB();
        }

        @Override
        public boolean submitTemplate() throws Exception {
            return iSubmit.submitTemplate();
        }

        @Override
        public void onFileProgressChanged() {
            iSubmit.onFileProgressChanged();
        }

        @Override
        public void onOneFileError(AMediaFile mediaFile, UploadFileException e) {
            iSubmit.onOneFileError(mediaFile, e);
        }
    }

    /**
     * The two row listeners created in initBodyControl: one for values that change the row set,
     * one for plain edits.
     */
    private TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener,mOnValueEditedListener;

    /**
     * Runs every row's own validate, so each row can mark its warning state; the results are not
     * combined here.
     */
    public void validate(List<BaseTemplateVM> viewModels) {
        for(BaseTemplateVM vm : viewModels) {
            vm.validate();
        }
    }

    /**
     * Turns plain strings into select options whose key and value are the same text; a null list
     * gives an empty list. Example: ["a","b"] gives ("a","a") and ("b","b").
     */
    protected List<KeyValue<String, String>> mapString(List<String> pStrings) {
        List<KeyValue<String,String>> rval=new ArrayList<>();
        if(pStrings!=null) {
            for(String s : pStrings) {
                rval.add(new KeyValue<String,String>(s,s));
            }
        }
        return rval;
    }

    /**
     * Builds rows straight from the given template; unlike the posted version it does not first
     * merge the current row values back into it.
     */
    @Override
    public void render(TaskFactoryTemplate templateFactory,
                       boolean isuploading, boolean isChecking, boolean isSubmitting,
                       boolean isEnable, boolean manualUploading) {

        render( mViewAdapter.buildViewModel(templateFactory, isuploading, isChecking, isSubmitting, isEnable, manualUploading));
    }


    @Override
    public void renderError() {

        render( mViewAdapter.buildErrorViewModel());
    }

    @Override
    public void renderEmpty() {
        render( mViewAdapter.buildEmptyViewModel());
    }




    /**
     * Shared base of both view adapters: row id constants, mapping of a media group id to its slot
     * index, lazy creation of template sub-objects, and attachVmsToDetail, which copies row values
     * back into the template. Subclasses build rows and must store the result in mViewModel so
     * later writes and validateSelf see it.
     */
    protected abstract class AbsViewAdapter implements ITemplateFactoryConcat.ITemplateFactoryViewAdapter{

        /**
         * Length limit and minimum line count for the long comment row (500 and 3) and for the
         * shorter free-text rows of the transport "other" options (50 and 2).
         */
        public static final int _DEFAULT_COMMENT_LIMIT = 500;
        public static final int _DEFAULT_COMMENT_MIN_LINE = 3;
        public static final int _DEFAULT_MARK_LIMIT = 50;
        public static final int _DEFAULT_MARK_MIN_LINE = 2;

        /**
         * Each row's id ties it to one template field in attachVmsToDetail. Header, failed-reason
         * and empty rows all use id 0, which reaches the default branch and writes nothing.
         */
        public static final int _ID_HEADER = 0;
        public static final int _ID_ADDRESS = 1;
        public static final int _ID_VISITED_NAME = 300;
        public static final int _ID_VISITED_JOB = 2;
        public static final int _ID_VISITED_PHONE = 3;
        public static final int _ID_FACTORY_PLACE_TYPE = 4;
        public static final int _ID_FACTORY_PLACE_RENCT_MONEY = 6;
        public static final int _ID_FACTORY_PLACE_INVOICE = 5;
        public static final int _ID_FACTORY_PLACE_AREA_SIZE = 7;
        public static final int _ID_EMPLOYEERS_NUM = 8;
        public static final int _ID_EMPLOYEERS_MOUTHLY_MONEY = 9;
        public static final int _ID_PRODUCT_TYPE = 10;
        public static final int _ID_PRODUCT_PROCESS = 11;
        public static final int _ID_PRODUCTION_COUNT = 12;
        public static final int _ID_OUT_PROCESSING_NAME = 13;
        public static final int _ID_OUT_PROCESSING_CHARGE = 14;
        public static final int _ID_TAX_AUDIT_OFFICE = 15;
        public static final int _ID_HAS_TAX_AUDIT = 16;
        public static final int _ID_TAX_AUDIT_TIME = 17;
        public static final int _ID_TAX_AUDIT_RESULT = 18;
        public static final int _ID_REMARK = 19;

        public static final int _ID_TAX_AUDIT_PERSON = 188;


        /**
         * Ids of the media groups and the rows of the media form; the six media group ids are also
         * the ones getPosition maps to slots.
         */
        public static final int _ID_FACTORY_MEDIAS = 99;
        public static final int _ID_BILLS_MEIDAS = 106;
        public static final int _ID_ELETICAL_MEDIAS = 113;
        public static final int _ID_ELETICAL_CHARGE = 114;
        public static final int _ID_EXTRA_TAX_MEDIAS = 115;
        public static final int _ID_PRODUCTION_MATRIAL_MEDIAS = 116;
        public static final int _ID_MACHINES_MEDIAS = 103;
        public static final int _ID_PRODUCTION_NAME = 100;
        public static final int _ID_PRODUCTION_SPEC = 101;
        public static final int _ID_OTHER_PRODUCTIONS = 102;
        public static final int _ID_FIXED_ASSETS = 105;
        public static final int _ID_MACHINES_INFOS = 104;
        public static final int _ID_MATERIAL_SUPPORT = 112;
        public static final int _ID_TRANSPORT_PERSON = 107;
        public static final int _ID_TRANSPORT_PERSON_ADD = 108;
        public static final int _ID_TRANSPORT_TYPE = 109;
        public static final int _ID_TRANSPORT_TYPE_ADD = 110;
        public static final int _ID_TRANSPORT_INVOICE = 111;

        /**
         * Last model built by buildViewModel; attachVmsToDetail reads its rows and validateSelf
         * checks it.
         */
        protected TemplateFactoryViewModel mViewModel;

        /**影像分组id对应的媒体位置**/
        public int getPosition(long id) {
            // Maps a media group id to a fixed slot: factory 0, machines 1, bills 2, electrical 3,
            // tax 4, production material 5. Example: id 103 gives 1; any id not listed, such as 0,
            // gives 6.
            if(_ID_FACTORY_MEDIAS==id) {
                return 0;
            } else if(_ID_MACHINES_MEDIAS==id) {
                return 1;
            } else if(_ID_BILLS_MEIDAS==id) {
                return 2;
            } else if(_ID_ELETICAL_MEDIAS==id) {
                return 3;
            } else if(_ID_EXTRA_TAX_MEDIAS==id) {
                return 4;
            } else if(_ID_PRODUCTION_MATRIAL_MEDIAS==id) {
                return 5;
            }
            return 6;
        }


        /**
         * These helpers return the template's sub-object and create and store an empty one first
         * when it is missing, so callers can set fields without null checks; the template is
         * changed even when nothing is written afterwards.
         */
        protected FactoryBaseInfoBean getOrBuildDetailFactory(TaskFactoryTemplate templateFactory) {
            if(templateFactory.getFactoryBaseInfo()==null) {
                templateFactory.setFactoryBaseInfo(new FactoryBaseInfoBean());
            }
            return templateFactory.getFactoryBaseInfo();
        }

        protected ProductionOperationInfoBean getProductionOperationInfoBean(TaskFactoryTemplate templateFactory) {
            if(templateFactory.getProductionOperationInfo()==null) {
                templateFactory.setProductionOperationInfo(new ProductionOperationInfoBean());
            }
            return templateFactory.getProductionOperationInfo();
        }

        protected FinanceSituationInfoBean getFinanceSituationInfoBean(TaskFactoryTemplate templateFactory) {
            if(templateFactory.getFinanceSituationInfo()==null) {
                templateFactory.setFinanceSituationInfo(new FinanceSituationInfoBean());
            }
            return templateFactory.getFinanceSituationInfo();
        }

        protected LogisticSituationBean getLogisticSituationBean(TaskFactoryTemplate templateFactory) {
            if(templateFactory.getLogisticSituation()==null) {
                templateFactory.setLogisticSituation(new LogisticSituationBean());
            }
            return templateFactory.getLogisticSituation();
        }

        protected MediaInfoBean getMediaInfoBean(TaskFactoryTemplate templateFactory) {
            if(templateFactory.getMediaInfo()==null) {
                templateFactory.setMediaInfo(new MediaInfoBean());
            }
            return templateFactory.getMediaInfo();
        }

        protected List<EquipmentInfoBean> getEquipmentInfoBean(TaskFactoryTemplate templateFactory) {
            if(templateFactory.getEquipmentInfo()==null) {
                templateFactory.setEquipmentInfo(new ArrayList<EquipmentInfoBean>());
            }
            return templateFactory.getEquipmentInfo();
        }

        @Override
        public TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate templateFactory) {
            // With no model built yet, or no rows, the template comes back untouched.
            if(mViewModel!=null && mViewModel.getSubVms()!=null ) {
                for(BaseTemplateVM vm : mViewModel.getSubVms()) {
                    // Ids are unique per row except 0, which the default branch ignores.
                    switch (vm.id) {
                        case _ID_ADDRESS:
                            templateFactory.setActualAddress(vm.getValue());
                            break;
                        case _ID_VISITED_NAME:
                            templateFactory.setDrawerContacts(vm.getValue());
                            break;
                        case _ID_VISITED_JOB:
                            templateFactory.setDrawerContactsPosition(vm.getValue());
                            break;
                        case _ID_VISITED_PHONE:
                            templateFactory.setDrawerContactsPhone(vm.getValue());
                            break;
                        case _ID_FACTORY_PLACE_TYPE:
                            getOrBuildDetailFactory(templateFactory).setRentType(vm.getValue());
                            break;
                        case _ID_FACTORY_PLACE_RENCT_MONEY:
                            getOrBuildDetailFactory(templateFactory).setRentCharge(vm.getValue());
                            break;
                        case _ID_FACTORY_PLACE_INVOICE:
                            // Switch fields are only written when the row has the switch type,
                            // since the value comes from isOpen rather than getValue.
                            if(vm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel switchViewModel = ((TemplateKeySwitchViewModel) vm);
                                getOrBuildDetailFactory(templateFactory).setRentInvoice( switchViewModel.isOpen());
                            }
                            break;
                        case _ID_FACTORY_PLACE_AREA_SIZE:
                            getOrBuildDetailFactory(templateFactory).setArea(vm.getValue());
                            break;
                        case _ID_EMPLOYEERS_NUM:
                            getOrBuildDetailFactory(templateFactory).setEmployeeNum(vm.getValue());
                            break;
                        case _ID_EMPLOYEERS_MOUTHLY_MONEY:
                            getOrBuildDetailFactory(templateFactory).setTotalPay(vm.getValue());
                            break;
                        case _ID_PRODUCT_TYPE:
                            getProductionOperationInfoBean( templateFactory ).setProductType(vm.getValue());
                            break;
                        case _ID_PRODUCT_PROCESS:
                            getProductionOperationInfoBean( templateFactory ).setProductionProcess(vm.getValue());
                            break;
                        case _ID_PRODUCTION_COUNT:
                            getProductionOperationInfoBean( templateFactory ).setProductionCount(vm.getValue());
                            break;
                        case _ID_OUT_PROCESSING_NAME:
                            getProductionOperationInfoBean( templateFactory ).setOutwardProcessingInfo(vm.getValue());
                            break;
                        case _ID_OUT_PROCESSING_CHARGE:
                            getProductionOperationInfoBean( templateFactory ).setOutwardProcessingCharge(vm.getValue());
                            break;
                        case _ID_TAX_AUDIT_OFFICE:
                            getFinanceSituationInfoBean( templateFactory ).setTaxOffice(vm.getValue());
                            break;
                        case _ID_HAS_TAX_AUDIT:
                            if(vm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel switchViewModel = ((TemplateKeySwitchViewModel) vm);
                                getFinanceSituationInfoBean( templateFactory ).setTaxAudit(switchViewModel.isOpen());
                            }
                            break;
                        case _ID_TAX_AUDIT_TIME:
                            getFinanceSituationInfoBean( templateFactory ).setLastTaxAuditTime(vm.getValue());
                            break;
                        case _ID_TAX_AUDIT_RESULT:
                            getFinanceSituationInfoBean( templateFactory ).setLastTaxAuditResult(vm.getValue());
                            break;
                        case _ID_TAX_AUDIT_PERSON:
                            if(vm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel switchViewModel = ((TemplateKeySwitchViewModel) vm);
                                getFinanceSituationInfoBean( templateFactory ).setFinanceStaffChange(switchViewModel.isOpen());
                            }
                            break;
                        // The comment text of the long remark row goes to the template's comment
                        // field.
                        case _ID_REMARK:
                            templateFactory.setComment(vm.getValue());
                            break;



                        // Each media group replaces the whole matching list in the template's
                        // media info with the group's current items.
                        case _ID_FACTORY_MEDIAS:
                            if(vm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel mediasViewModel = ((TemplateMediasViewModel) vm);
                                getMediaInfoBean(templateFactory).setFactory(mediasViewModel.getMedias());
                            }
                            break;
                        case _ID_BILLS_MEIDAS:
                            if(vm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel mediasViewModel = ((TemplateMediasViewModel) vm);
                                getMediaInfoBean(templateFactory).setMaterialInvoice(mediasViewModel.getMedias());
                            }
                            break;
                        case _ID_ELETICAL_MEDIAS:
                            if(vm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel mediasViewModel = ((TemplateMediasViewModel) vm);
                                getMediaInfoBean(templateFactory).setElectricInvoice(mediasViewModel.getMedias());
                            }
                            break;
                        case _ID_ELETICAL_CHARGE:
                            getOrBuildDetailFactory(templateFactory).setElectricCharge(vm.getValue());
                            break;
                        case _ID_EXTRA_TAX_MEDIAS:
                            if(vm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel mediasViewModel = ((TemplateMediasViewModel) vm);
                                getMediaInfoBean(templateFactory).setTaxDeclaration(mediasViewModel.getMedias());
                            }
                            break;
                        case _ID_PRODUCTION_MATRIAL_MEDIAS:
                            if(vm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel mediasViewModel = ((TemplateMediasViewModel) vm);
                                getMediaInfoBean(templateFactory).setProductionMaterial(mediasViewModel.getMedias());
                            }
                            break;
                        case _ID_MACHINES_MEDIAS:
                            if(vm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel mediasViewModel = ((TemplateMediasViewModel) vm);
                                getMediaInfoBean(templateFactory).setEquipment(mediasViewModel.getMedias());
                            }
                            break;



                        case _ID_PRODUCTION_NAME:
                            getProductionOperationInfoBean( templateFactory ).setProduction(vm.getValue());
                            break;
                        case _ID_PRODUCTION_SPEC:
                            getProductionOperationInfoBean( templateFactory ).setProductionSpec(vm.getValue());
                            break;
                        case _ID_OTHER_PRODUCTIONS:
                            // Other productions are rebuilt as a new list with one bean per
                            // entered line; a null list of values gives an empty list.
                            if(vm instanceof TemplateAddableKeyValueHintViewModel) {
                                List<String> temp = ((TemplateAddableKeyValueHintViewModel) vm).getValues();
                                List<OtherProductionBean> vs = new ArrayList<>();
                                if(temp!=null) {
                                    for(String s : temp) {
                                        vs.add(new OtherProductionBean(s));
                                    }
                                }
                                getProductionOperationInfoBean( templateFactory ).setOtherProduction(vs);
                            }
                            break;





                        case _ID_FIXED_ASSETS:
                            getOrBuildDetailFactory(templateFactory).setFixedAssets(vm.getValue());
                            break;
                        case _ID_MACHINES_INFOS:
                            // Each entry of a multi-column row becomes one equipment bean: the
                            // first column is the name, the second the count, missing columns stay
                            // null. Example: ["lathe","3"] gives ("lathe","3") and ["lathe"] gives
                            // ("lathe", null).
                            if(vm instanceof TemplateAddableMultiViewModel) {
                                List<EquipmentInfoBean> vs = getEquipmentInfoBean( templateFactory );
                                // The existing equipment list is emptied and refilled in place, so
                                // anything holding that same list sees the new rows.
                                vs.clear();
                                List<List<String>> temp = ((TemplateAddableMultiViewModel) vm).getValues();
                                if(temp!=null) {
                                    for(List<String> s : temp) {
                                        String field = null;
                                        String count = null;
                                        // A null row still adds a bean with both fields null.
                                        if(s!=null) {
                                            if(s.size()>0) {
                                                field = s.get(0);
                                            }
                                            if(s.size()>1) {
                                                count = s.get(1);
                                            }
                                        }
                                        vs.add(new EquipmentInfoBean(field, count));
                                    }
                                }
                            }
                            break;
                        case _ID_MATERIAL_SUPPORT:
                            // Material support lines are rebuilt the same way as other
                            // productions, into a new list set on the production bean.
                            if(vm instanceof TemplateAddableKeyValueHintViewModel) {
                                List<String> temp = ((TemplateAddableKeyValueHintViewModel) vm).getValues();
                                List<MaterialSupportBean> vs = new ArrayList<>();
                                if(temp!=null) {
                                    for(String s : temp) {
                                        vs.add(new MaterialSupportBean(s));
                                    }
                                }
                                getProductionOperationInfoBean( templateFactory ).setMaterialSupport(vs);
                            }
                            break;
                        case _ID_TRANSPORT_PERSON:
                            getLogisticSituationBean( templateFactory ).setLogisticsPerson(vm.getValue());
                            break;
                        case _ID_TRANSPORT_PERSON_ADD:
                            getLogisticSituationBean( templateFactory ).setLogisticsPersonAddInfo(vm.getValue());
                            break;
                        case _ID_TRANSPORT_TYPE:
                            getLogisticSituationBean( templateFactory ).setLogisticsType(vm.getValue());
                            break;
                        case _ID_TRANSPORT_TYPE_ADD:
                            getLogisticSituationBean( templateFactory ).setLogisticsTypeAddInfo(vm.getValue());
                            break;
                        case _ID_TRANSPORT_INVOICE:
                            if(vm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel switchViewModel = ((TemplateKeySwitchViewModel) vm);
                                getLogisticSituationBean( templateFactory ).setLogisticsInvoice(switchViewModel.isOpen());
                            }
                            break;
                        // Unknown ids, including the shared header id 0, write nothing.
                        default:
                            break;
                    }
                }
            }
            // The same template object that was passed in, now updated.
            return templateFactory;
        }

      }

    /**
     * Builds the rows of the information form: basic visit data, place, production, outsourcing,
     * tax and remark, with some rows present only for certain answers.
     */
    private class InfosViewAdapter extends AbsViewAdapter {

        @Override
        public TemplateFactoryViewModel buildViewModel(
                TaskFactoryTemplate templateFactory
                , boolean isuploading
                , boolean isChecking
                , boolean isSubmitting
                , boolean isEnable
                , boolean manualUploading
        ) {
            // Rows are editable only when neither submitting nor uploading.
            TemplateFactoryViewModel result = new TemplateFactoryViewModel();
            List<BaseTemplateVM> ls;

            boolean visitorEnable = !isSubmitting && !isuploading;
            result.setTitle( getString(R.string.otp_factoryTemp_all_visitor) );
            ls = new ArrayList<>();
            // A non-empty checking-failure reason is shown first, above every section.
            if (StringUtils.isNotEmpty(templateFactory.getReasonsOfChecking())) {
                TemplateFailedReasonViewModel failedVm = new TemplateFailedReasonViewModel(_ID_HEADER, templateFactory.getReasonsOfChecking());
                ls.add(failedVm);
            }
            TemplateHeaderViewModel baseInfoVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_basic_info));
            ls.add(baseInfoVm);
            // Prefers the actual address and falls back to the registered address when the actual
            // one is empty or null.
            TemplateKeyValueHintViewModel addressVm = new TemplateKeyValueHintViewModel(_ID_ADDRESS
                    , false, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_address_warning)
                    , getString(R.string.otp_factoryTemp_visitor_address_key)
                    , getString(R.string.otp_factoryTemp_visitor_address_hint)
                    , StringUtils.isNotEmpty(templateFactory.getActualAddress())?templateFactory.getActualAddress():templateFactory.getRegistAddress()
                    , null, mOnValueEditedListener);
            ls.add(addressVm);
            // Select options come from a string array, each option using the same text as key and
            // value.
            List<KeyValue<String,String>> selectors = mapString( getStringArray(R.array.shipment_factory_template_visitor_job_select));
            TemplateKeySelectHintViewModel companyTypeVm = new TemplateKeySelectHintViewModel(_ID_VISITED_JOB
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_job_warning)
                    , getString(R.string.otp_factoryTemp_visitor_job_key)
                    , getString(R.string.otp_factoryTemp_visitor_job_hint)
                    , selectors
                    , templateFactory.getDrawerContactsPosition() , mOnValueEditedListener);
            ls.add(companyTypeVm);
            TemplateKeyValueHintViewModel visitorNameVm = new TemplateKeyValueHintViewModel(_ID_VISITED_NAME
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_name_warning)
                    , getString(R.string.otp_factoryTemp_visitor_name_key)
                    , getString(R.string.otp_factoryTemp_visitor_name_hint)
                    , templateFactory.getDrawerContacts()
                    , null, mOnValueEditedListener);
            ls.add(visitorNameVm);
            // Phone entry uses the numeric input type.
            TemplateKeyValueHintViewModel visitorPhoneVm = new TemplateKeyValueHintViewModel(_ID_VISITED_PHONE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_phone_warning)
                    , getString(R.string.otp_factoryTemp_visitor_phone_key)
                    , getString(R.string.otp_factoryTemp_visitor_phone_hint)
                    , templateFactory.getDrawerContactsPhone()
                    , null, InputType.TYPE_CLASS_NUMBER, mOnValueEditedListener);
            ls.add(visitorPhoneVm);


            TemplateHeaderViewModel areaInfoVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_area_info));
            ls.add(areaInfoVm);
            TemplateKeySelectHintViewModel areaTypeVm;
            selectors = mapString( getStringArray(R.array.shipment_factory_template_visitor_area_type_select));
            // The stored place type is compared with this resource string to decide whether the
            // rent-only rows are added.
            String areaType = getString(R.string.otp_factoryTemp_visitor_area_type_rent);
            // This row uses the value-changed listener, so picking another type goes through the
            // controller, which can rebuild the rows with or without the rent rows.
            areaTypeVm = new TemplateKeySelectHintViewModel(_ID_FACTORY_PLACE_TYPE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_area_type_warning)
                    , getString(R.string.otp_factoryTemp_visitor_area_type_key)
                    , getString(R.string.otp_factoryTemp_visitor_area_type_hint)
                    , selectors
                    , templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getRentType(), mOnValueChangedListener);
            ls.add(areaTypeVm);
            // Rent invoice switch and rent charge rows are added only when the stored type equals
            // the rent text exactly; otherwise they are absent and their fields are not written
            // back.
            if(areaType.equals(templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getRentType())) {
                // Reading the flag through the helper creates an empty factory base bean when the
                // template has none.
                boolean billType = getOrBuildDetailFactory(templateFactory).isRentInvoice();
                TemplateKeySwitchViewModel billTypeVm = new TemplateKeySwitchViewModel(_ID_FACTORY_PLACE_INVOICE
                        , visitorEnable, mOnValueEditedListener, getString(R.string.otp_factoryTemp_visitor_rent_bill_key), billType);
                ls.add(billTypeVm);

                TemplateKeyValueHintViewModel renctMoneyVm = new TemplateKeyValueHintViewModel(_ID_FACTORY_PLACE_RENCT_MONEY
                        , visitorEnable, visitorEnable
                        , getString(R.string.otp_factoryTemp_visitor_rent_charge_warning)
                        , getString(R.string.otp_factoryTemp_visitor_rent_charge_key)
                        , getString(R.string.otp_factoryTemp_visitor_rent_charge_hint)
                        , (templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getRentCharge())
                        , getString(R.string.otp_factoryTemp_visitor_rent_charge_unit), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mOnValueEditedListener);
                ls.add(renctMoneyVm);
            }

            TemplateKeyValueHintViewModel areaSizeVm = new TemplateKeyValueHintViewModel(_ID_FACTORY_PLACE_AREA_SIZE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_area_size_warning)
                    , getString(R.string.otp_factoryTemp_visitor_area_size_key)
                    , getString(R.string.otp_factoryTemp_visitor_area_size_hint)
                    , (templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getArea())
                    , getString(R.string.otp_factoryTemp_visitor_area_size_unit), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mOnValueEditedListener);
            ls.add(areaSizeVm);

            TemplateHeaderViewModel produceVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_produce));
            ls.add(produceVm);
            TemplateKeyValueHintViewModel employeeNumVm = new TemplateKeyValueHintViewModel(_ID_EMPLOYEERS_NUM
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_employee_num_warning)
                    , getString(R.string.otp_factoryTemp_visitor_employee_num_key)
                    , getString(R.string.otp_factoryTemp_visitor_employee_num_hint)
                    , (templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getEmployeeNum())
                    , getString(R.string.otp_factoryTemp_visitor_employee_num_unit), InputType.TYPE_CLASS_NUMBER, mOnValueEditedListener);
            ls.add(employeeNumVm);
            TemplateKeyValueHintViewModel employeeChargeVm = new TemplateKeyValueHintViewModel(_ID_EMPLOYEERS_MOUTHLY_MONEY
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_employee_charge_warning)
                    , getString(R.string.otp_factoryTemp_visitor_employee_charge_key)
                    , getString(R.string.otp_factoryTemp_visitor_employee_charge_hint)
                    , (templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getTotalPay())
                    , getString(R.string.otp_factoryTemp_visitor_employee_charge_unit), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mOnValueEditedListener);
            ls.add(employeeChargeVm);
            TemplateKeySelectHintViewModel produceTypeVm;
            selectors = mapString( getStringArray(R.array.shipment_factory_template_visitor_produce_type_select));
            produceTypeVm = new TemplateKeySelectHintViewModel(_ID_PRODUCT_TYPE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_produce_type_warning)
                    , getString(R.string.otp_factoryTemp_visitor_produce_type_key)
                    , getString(R.string.otp_factoryTemp_visitor_produce_type_hint)
                    , selectors
                    , templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getProductType(), mOnValueEditedListener);
            ls.add(produceTypeVm);

            TemplateKeyValueHintViewModel produceTechVm = new TemplateKeyValueHintViewModel(_ID_PRODUCT_PROCESS
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_produce_tech_warning)
                    , getString(R.string.otp_factoryTemp_visitor_produce_tech_key)
                    , getString(R.string.otp_factoryTemp_visitor_produce_tech_hint)
                    , templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getProductionProcess()
                    , null, mOnValueEditedListener);
            ls.add(produceTechVm);
            TemplateKeyValueHintViewModel produceTotalVm = new TemplateKeyValueHintViewModel(_ID_PRODUCTION_COUNT
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_produce_total_warning)
                    , getString(R.string.otp_factoryTemp_visitor_produce_total_key)
                    , getString(R.string.otp_factoryTemp_visitor_produce_total_hint)
                    , (templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getProductionCount())
                    , getString(R.string.otp_factoryTemp_visitor_produce_total_unit), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mOnValueEditedListener);
            ls.add(produceTotalVm);


            TemplateHeaderViewModel extraProduceVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_extra_product));
            ls.add(extraProduceVm);
            TemplateKeyValueHintViewModel extraProduceNameVm = new TemplateKeyValueHintViewModel(_ID_OUT_PROCESSING_NAME
                    , false, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_name_warning)
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_name_key)
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_name_hint)
                    , templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getOutwardProcessingInfo()
                    , null, mOnValueEditedListener);
            ls.add(extraProduceNameVm);
            TemplateKeyValueHintViewModel extraProductChargeVm = new TemplateKeyValueHintViewModel(_ID_OUT_PROCESSING_CHARGE
                    , false, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_charge_warning)
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_charge_key)
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_charge_hint)
                    , (templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getOutwardProcessingCharge())
                    , getString(R.string.otp_factoryTemp_visitor_extra_product_charge_unit), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mOnValueEditedListener);
            ls.add(extraProductChargeVm);


            TemplateHeaderViewModel extraTaxVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_tax));
            ls.add(extraTaxVm);
            TemplateKeyValueHintViewModel taxOfficeVm = new TemplateKeyValueHintViewModel(_ID_TAX_AUDIT_OFFICE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_visitor_tax_office_warning)
                    , getString(R.string.otp_factoryTemp_visitor_tax_office_key)
                    , getString(R.string.otp_factoryTemp_visitor_tax_office_hint)
                    , (templateFactory.getFinanceSituationInfo()==null?null:templateFactory.getFinanceSituationInfo().getTaxOffice())
                    , null, mOnValueEditedListener);
            ls.add(taxOfficeVm);

            // Also creates an empty finance bean when missing; the stored flag decides whether the
            // audit detail rows appear.
            boolean isTaxAuit = getFinanceSituationInfoBean( templateFactory ).isTaxAudit();
            // The switch uses the value-changed listener, so toggling it reaches the controller,
            // which can rebuild the form with or without the detail rows.
            TemplateKeySwitchViewModel isTaxAuitVm = new TemplateKeySwitchViewModel(_ID_HAS_TAX_AUDIT
                    , visitorEnable, mOnValueChangedListener, getString(R.string.otp_factoryTemp_visitor_tax_has_key), isTaxAuit);
            ls.add(isTaxAuitVm);
            // Date, result and staff-change rows appear only when the audit switch is on.
            if(isTaxAuit) {
                TemplateKeyDateHintViewModel taxTimeVm = new TemplateKeyDateHintViewModel(_ID_TAX_AUDIT_TIME
                        , true, visitorEnable
                        , getString(R.string.otp_factoryTemp_visitor_tax_time_warning)
                        , getString(R.string.otp_factoryTemp_visitor_tax_time_key)
                        , getString(R.string.otp_factoryTemp_visitor_tax_time_hint)
                        , (templateFactory.getFinanceSituationInfo()==null?null:templateFactory.getFinanceSituationInfo().getLastTaxAuditTime())
                        , mOnValueEditedListener);
                ls.add(taxTimeVm);
                TemplateKeySelectHintViewModel taxResultVm;
                selectors = mapString( getStringArray(R.array.shipment_factory_template_visitor_tax_result_select));
                taxResultVm = new TemplateKeySelectHintViewModel(_ID_TAX_AUDIT_RESULT
                        , true, visitorEnable
                        , getString(R.string.otp_factoryTemp_visitor_tax_result_warning)
                        , getString(R.string.otp_factoryTemp_visitor_tax_result_key)
                        , getString(R.string.otp_factoryTemp_visitor_tax_result_hint)
                        , selectors
                        , (templateFactory.getFinanceSituationInfo()==null?null:templateFactory.getFinanceSituationInfo().getLastTaxAuditResult()), mOnValueEditedListener);
                ls.add(taxResultVm);
                boolean isPersonChange = getFinanceSituationInfoBean( templateFactory ).isFinanceStaffChange();
                TemplateKeySwitchViewModel personChangeVm = new TemplateKeySwitchViewModel(_ID_TAX_AUDIT_PERSON
                        , visitorEnable, mOnValueEditedListener, getString(R.string.otp_factoryTemp_template_visitor_tax_person_key), isPersonChange);
                ls.add(personChangeVm);
            }


            TemplateHeaderViewModel remarkVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_comment));
            ls.add(remarkVm);
            // The remark row has empty warning and key texts and uses the 500-character, 3-line
            // defaults.
            TemplateCommentHintViewModel remartHintVm = new TemplateCommentHintViewModel(_ID_REMARK
                    , false, visitorEnable
                    , ""
                    , ""
                    , getString(R.string.otp_factoryTemp_visitor_comment_hint)
                    , templateFactory.getComment()
                    , _DEFAULT_COMMENT_LIMIT
                    , _DEFAULT_COMMENT_MIN_LINE
                    , mOnValueEditedListener);
            ls.add(remartHintVm);

            // A trailing empty row closes the list; it is grouped with headers for dividers.
            ls.add(new TemplateEmptyViewModel(_ID_HEADER));

            result.setSubVms(ls);

            // isEnable sets both buttons; the submitting and uploading checks after it can only
            // turn them off.
            if(isEnable) {
                result.setCommitEnable(true);
                result.setUploadingEnable(true);
            } else {
                result.setCommitEnable(false);
                result.setUploadingEnable(false);
            }

            // Both branches set the same start text; in this form only the enabled state depends
            // on submitting.
            if (isSubmitting) {
                result.setUploadingEnable(false);
                result.setCommitEnable(false);
                result.setCompleteText(getString(R.string.otp_factoryTemp_commit_start));
            } else {
                result.setCompleteText(getString(R.string.otp_factoryTemp_commit_start));
            }

            // An upload in progress also disables both buttons.
            if(isuploading) {
                result.setCommitEnable(false);
                result.setUploadingEnable(false);
            }


            // The save button text never changes in this form.
            result.setUploadText(getString(R.string.otp_factoryTemp_save));

            //校验
            if(isChecking){
                // Validation marks warning states on the new rows so the first render already
                // shows them.
                validate(result.getSubVms());
            }


            if(isChecking){
                validate(result.getSubVms());
            }

            // Stored before returning so attachVmsToDetail and validateSelf work on the rows now
            // shown.
            mViewModel = result;
            return result;

        }

        @Override
        public TemplateFactoryViewModel buildEmptyViewModel() {
            // Empty and error models carry the information title so the navigation title stays the
            // same.
            return TemplateFactoryViewModel.newEmpty(getString(R.string.otp_factoryTemp_all_visitor));
        }

        @Override
        public TemplateFactoryViewModel buildErrorViewModel() {
            return TemplateFactoryViewModel.newError(getString(R.string.otp_factoryTemp_all_visitor));
        }
    }


    /**
     * Builds the rows of the media form: media groups for factory, machines, bills, electricity,
     * tax and production material, with product, asset, equipment, transport and material support
     * fields placed between them.
     */
    private class MediasViewAdapter extends AbsViewAdapter {

        @Override
        public TemplateFactoryViewModel buildViewModel(
                TaskFactoryTemplate templateFactory
                , boolean isuploading
                , boolean isChecking
                , boolean isSubmitting
                , boolean isEnable
                , boolean manualUploading

        ) {
            // Rows are editable only when neither uploading nor submitting.
            TemplateFactoryViewModel result = new TemplateFactoryViewModel();
            List<BaseTemplateVM> ls;

            // Same editability rule as the information form.
            boolean visitorEnable = !isuploading && !isSubmitting;
            result.setTitle( getString(R.string.otp_factoryTemp_media_title) );
            ls = new ArrayList<>();

            if (StringUtils.isNotEmpty(templateFactory.getReasonsOfChecking())) {
                TemplateFailedReasonViewModel failedVm = new TemplateFailedReasonViewModel(_ID_HEADER, templateFactory.getReasonsOfChecking());
                ls.add(failedVm);
            }

            TemplateHeaderViewModel factoryVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_factory));
            ls.add(factoryVm);
            // Items are copied into a new list per group, so adding or removing in the group does
            // not change the template's list until attachVmsToDetail writes it back; the item
            // objects themselves are shared.
            ArrayList<MediaFileCaptureFactory> factoryMedias = new ArrayList<>();
            if(templateFactory.getMediaInfo()!=null && templateFactory.getMediaInfo().getFactory()!=null) {
                for(MediaFileCaptureFactory mediaItemBean : templateFactory.getMediaInfo().getFactory()) {
                    factoryMedias.add(mediaItemBean);
                }
            }
            // Every media group is built with the same arguments apart from id and items,
            // including the number 10.
            TemplateMediasViewModel factoryMediasViewModel = new TemplateMediasViewModel(_ID_FACTORY_MEDIAS
                    , true, visitorEnable, "", factoryMedias, 10, false);
            ls.add(factoryMediasViewModel);

            TemplateKeyValueHintViewModel produceSpecVm = new TemplateKeyValueHintViewModel(_ID_PRODUCTION_SPEC
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_production_spec_warning)
                    , getString(R.string.otp_factoryTemp_media_production_spec_key)
                    , getString(R.string.otp_factoryTemp_media_production_spec_hint)
                    , templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getProductionSpec(),
                     null, mOnValueEditedListener);
            ls.add(produceSpecVm);
            TemplateKeyValueHintViewModel produceNameVm = new TemplateKeyValueHintViewModel(_ID_PRODUCTION_NAME
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_production_name_warning)
                    , getString(R.string.otp_factoryTemp_media_production_name_key)
                    , getString(R.string.otp_factoryTemp_media_production_name_hint)
                    , templateFactory.getProductionOperationInfo()==null?null:templateFactory.getProductionOperationInfo().getProduction(),
                    null, mOnValueEditedListener);
            ls.add(produceNameVm);
            // Product names are taken from the stored beans; a missing or empty list gives an
            // empty list.
            List<String> otherProductions = new ArrayList<>();
            if(templateFactory.getProductionOperationInfo()!=null
                    && templateFactory.getProductionOperationInfo().getOtherProduction()!=null
                    && !templateFactory.getProductionOperationInfo().getOtherProduction().isEmpty()) {
                for(OtherProductionBean supportBean : templateFactory.getProductionOperationInfo().getOtherProduction()) {
                    otherProductions.add(supportBean.getProductionName());
                }
            }
            // Other-product row, built with the number 9 where the material support row uses 10.
            TemplateAddableKeyValueHintViewModel produceOhterVm = new TemplateAddableKeyValueHintViewModel(_ID_OTHER_PRODUCTIONS
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_production_other_warning)
                    , getString(R.string.otp_factoryTemp_media_production_other_key)
                    , getString(R.string.otp_factoryTemp_media_production_other_hint)
                    , getString(R.string.otp_factoryTemp_media_production_other_add)
                    , otherProductions
                    , false, 9, mOnValueEditedListener);
            ls.add(produceOhterVm);
            TemplateHeaderViewModel machinesVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_machines));
            ls.add(machinesVm);
            ArrayList<MediaFileCaptureFactory>  machineMedias = new ArrayList<>();
            if(templateFactory.getMediaInfo()!=null && templateFactory.getMediaInfo().getEquipment()!=null) {
                for(MediaFileCaptureFactory mediaItemBean : templateFactory.getMediaInfo().getEquipment()) {
                    machineMedias.add(mediaItemBean);
                }
            }
            TemplateMediasViewModel machinesMediasVm = new TemplateMediasViewModel(_ID_MACHINES_MEDIAS
                    , true, visitorEnable, "", machineMedias, 10, false);
            ls.add(machinesMediasVm);
            TemplateKeyValueHintViewModel assertsVm = new TemplateKeyValueHintViewModel(_ID_FIXED_ASSETS
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_fixed_assets_warning)
                    , getString(R.string.otp_factoryTemp_media_fixed_assets_key)
                    , getString(R.string.otp_factoryTemp_media_fixed_assets_hint)
                    , templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getFixedAssets(),
                    null, mOnValueEditedListener);
            ls.add(assertsVm);
            TemplateAddableMultiViewModel machineInfoVm;
            // Column keys, hints and warnings for the equipment rows come from three string arrays
            // read by position.
            List<String> defaultMacheKey = getStringArray( R.array.shipment_factory_template_media_machine_info_key_array);
            List<String> defaultMacheHint = getStringArray( R.array.shipment_factory_template_media_machine_info_hint_array);
            List<String> defaultMacheWarning = getStringArray( R.array.shipment_factory_template_media_machine_info_warning_array);

            // First column takes text, second numbers, matching the name and count order used when
            // values are written back.
            List<Integer> inputTypes = new ArrayList<>();
            inputTypes.add(InputType.TYPE_CLASS_TEXT);
            inputTypes.add(InputType.TYPE_CLASS_NUMBER);
            List<EquipmentInfoBean> machineInfos = templateFactory.getEquipmentInfo();
            // Each stored equipment bean becomes a [name, count] pair; with no equipment the row
            // starts with no entries.
            List<List<String>> values = new ArrayList<>();
            if(machineInfos!=null) {
                for(EquipmentInfoBean info : machineInfos) {
                    List<String> temp= new ArrayList<>();
                    temp.add(info.getEquipmentName());
                    temp.add(info.getEquipmentCount());
                    values.add(temp);
                }
            }

            // Equipment row built from the column arrays, stored pairs and input types.
            machineInfoVm = new TemplateAddableMultiViewModel(_ID_MACHINES_INFOS
                    , true, visitorEnable
                    , ""
                    , getString(R.string.otp_factoryTemp_media_machine_info_add)
                    , defaultMacheKey
                    , defaultMacheHint
                    , defaultMacheWarning
                    , values
                    , true, 10, inputTypes, mOnValueEditedListener);
            ls.add(machineInfoVm);


            TemplateHeaderViewModel billVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_bills));
            ls.add(billVm);
            ArrayList<MediaFileCaptureFactory>  billsMedias = new ArrayList<>();
            if(templateFactory.getMediaInfo()!=null && templateFactory.getMediaInfo().getMaterialInvoice()!=null) {
                for(MediaFileCaptureFactory mediaItemBean : templateFactory.getMediaInfo().getMaterialInvoice()) {
                    billsMedias.add(mediaItemBean);
                }
            }
            TemplateMediasViewModel billsMediasVm = new TemplateMediasViewModel(_ID_BILLS_MEIDAS
                    , true, visitorEnable, "", billsMedias, 10, false);
            ls.add(billsMediasVm);

            // The option text that, when stored as the transport person, adds a free-text detail
            // row.
            String specialPersonValue = getString(R.string.otp_factoryTemp_media_transport_person_other);
            List<KeyValue<String,String>> persons = mapString(Arrays.asList( getResources().getStringArray(R.array.shipment_factory_template_media_transport_person_select)));
            String tempPerson = templateFactory.getLogisticSituation()==null?
                    null:templateFactory.getLogisticSituation().getLogisticsPerson();
            TemplateKeySelectHintViewModel transportPersonVm = new TemplateKeySelectHintViewModel(_ID_TRANSPORT_PERSON
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_transport_person_warning)
                    , getString(R.string.otp_factoryTemp_media_transport_person_key)
                    , getString(R.string.otp_factoryTemp_media_transport_person_hint)
                    , persons
                    ,tempPerson
                    , mOnValueChangedListener);
            ls.add(transportPersonVm);
            // The detail row appears only when the stored person equals the "other" text exactly;
            // picking it goes through the value-changed listener so the controller can rebuild the
            // rows.
            if(specialPersonValue.equals( tempPerson )) {
                TemplateCommentHintViewModel transportPersonAddVm = new TemplateCommentHintViewModel(_ID_TRANSPORT_PERSON_ADD
                        , true, visitorEnable
                        , getString(R.string.otp_factoryTemp_media_transport_person_add_warning)
                        , getString(R.string.otp_factoryTemp_media_transport_person_add_key)
                        , getString(R.string.otp_factoryTemp_media_transport_person_add_hint)
                        , templateFactory.getLogisticSituation()==null?
                        null:templateFactory.getLogisticSituation().getLogisticsPersonAddInfo()
                        , _DEFAULT_MARK_LIMIT, _DEFAULT_MARK_MIN_LINE, mOnValueEditedListener);
                ls.add(transportPersonAddVm);
            }
            // Same pattern for the transport type and its "other" detail row.
            String specialTypeValue = getString(R.string.otp_factoryTemp_media_transport_type_other);
            List<KeyValue<String,String>> types = mapString( Arrays.asList( getResources().getStringArray(R.array.shipment_factory_template_media_transport_type_select)) );
            String tempType =templateFactory.getLogisticSituation()==null?
                    null:templateFactory.getLogisticSituation().getLogisticsType();
            TemplateKeySelectHintViewModel transportTypeVm = new TemplateKeySelectHintViewModel(_ID_TRANSPORT_TYPE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_transport_type_warning)
                    , getString(R.string.otp_factoryTemp_media_transport_type_key)
                    , getString(R.string.otp_factoryTemp_media_transport_type_hint)
                    , types,tempType
                    , mOnValueChangedListener);
            ls.add(transportTypeVm);
            // Detail row shown only for the "other" type, with the shorter 50-character, 2-line
            // limits.
            if(specialTypeValue.equals( tempType )) {
                TemplateCommentHintViewModel transportTypeAddVm = new TemplateCommentHintViewModel(_ID_TRANSPORT_TYPE_ADD
                        , true, visitorEnable
                        , getString(R.string.otp_factoryTemp_media_transport_type_add_warning)
                        , getString(R.string.otp_factoryTemp_media_transport_type_add_key)
                        , getString(R.string.otp_factoryTemp_media_transport_type_add_hint)
                        , templateFactory.getLogisticSituation()==null?
                        null:templateFactory.getLogisticSituation().getLogisticsTypeAddInfo()
                        , _DEFAULT_MARK_LIMIT, _DEFAULT_MARK_MIN_LINE, mOnValueEditedListener);
                ls.add(transportTypeAddVm);
            }
            // Reading the invoice flag creates an empty logistics bean when the template has none.
            boolean billSwitch = getLogisticSituationBean( templateFactory ).isLogisticsInvoice();
            TemplateKeySwitchViewModel billSwitchVm = new TemplateKeySwitchViewModel(_ID_TRANSPORT_INVOICE
                    , visitorEnable, mOnValueEditedListener, getString(R.string.otp_factoryTemp_media_transport_invoice_key), billSwitch);
            ls.add(billSwitchVm);


            // Stored supplier names fill the row; with none stored, one empty string is added so
            // the row starts with one blank entry.
            List<String>  supports = new ArrayList<>();
            if(templateFactory.getProductionOperationInfo()!=null
                    && templateFactory.getProductionOperationInfo().getMaterialSupport()!=null
                    && !templateFactory.getProductionOperationInfo().getMaterialSupport().isEmpty()) {
                for(MaterialSupportBean supportBean : templateFactory.getProductionOperationInfo().getMaterialSupport()) {
                    supports.add(supportBean.getSupportName());
                }
            } else {
                supports.add("");
            }

            TemplateAddableKeyValueHintViewModel materalSupportVm = new TemplateAddableKeyValueHintViewModel(_ID_MATERIAL_SUPPORT
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_material_support_warning)
                    , getString(R.string.otp_factoryTemp_media_material_support_key)
                    , getString(R.string.otp_factoryTemp_media_material_support_hint)
                    , getString(R.string.otp_factoryTemp_media_material_support_add)
                    , supports
                    , true, 10, mOnValueEditedListener);
            ls.add(materalSupportVm);

            TemplateHeaderViewModel eletricalVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_elect));
            ls.add(eletricalVm);
            ArrayList<MediaFileCaptureFactory>  eletricalMedias = new ArrayList<>();
            if(templateFactory.getMediaInfo()!=null && templateFactory.getMediaInfo().getElectricInvoice()!=null) {
                for(MediaFileCaptureFactory mediaItemBean : templateFactory.getMediaInfo().getElectricInvoice()) {
                    eletricalMedias.add(mediaItemBean);
                }
            }
            // Electricity group, followed by the electricity charge row, which accepts decimal
            // numbers.
            TemplateMediasViewModel eletricalMediasVm = new TemplateMediasViewModel(_ID_ELETICAL_MEDIAS
                    , true, visitorEnable, "", eletricalMedias, 10, false);
            ls.add(eletricalMediasVm);
            TemplateKeyValueHintViewModel eletricalVm1 = new TemplateKeyValueHintViewModel(_ID_ELETICAL_CHARGE
                    , true, visitorEnable
                    , getString(R.string.otp_factoryTemp_media_elect_charge_warning)
                    , getString(R.string.otp_factoryTemp_media_elect_charge_key)
                    , getString(R.string.otp_factoryTemp_media_elect_charge_hint)
                    , (templateFactory.getFactoryBaseInfo()==null?null:templateFactory.getFactoryBaseInfo().getElectricCharge())
                    , getString(R.string.otp_factoryTemp_media_elect_charge_unit), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mOnValueEditedListener);
            ls.add(eletricalVm1);



            TemplateHeaderViewModel taxVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_tax));
            ls.add(taxVm);
            ArrayList<MediaFileCaptureFactory> taxMedias = new ArrayList<>();
            if(templateFactory.getMediaInfo()!=null && templateFactory.getMediaInfo().getTaxDeclaration()!=null) {
                for(MediaFileCaptureFactory mediaItemBean : templateFactory.getMediaInfo().getTaxDeclaration()) {
                    taxMedias.add(mediaItemBean);
                }
            }
            TemplateMediasViewModel taxMediasVm = new TemplateMediasViewModel(_ID_EXTRA_TAX_MEDIAS
                    , true, visitorEnable, "", taxMedias, 10, false);
            ls.add(taxMediasVm);



            TemplateHeaderViewModel produceMaterialVm = new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_material));
            ls.add(produceMaterialVm);
            ArrayList<MediaFileCaptureFactory> produceMaterialMedias = new ArrayList<>();
            if(templateFactory.getMediaInfo()!=null && templateFactory.getMediaInfo().getProductionMaterial()!=null) {
                for(MediaFileCaptureFactory mediaItemBean : templateFactory.getMediaInfo().getProductionMaterial()) {
                    produceMaterialMedias.add(mediaItemBean);
                }
            }
            TemplateMediasViewModel produceMaterialMediasVm = new TemplateMediasViewModel(_ID_PRODUCTION_MATRIAL_MEDIAS
                    , true, visitorEnable, "", produceMaterialMedias, 10, false);
            ls.add(produceMaterialMediasVm);


            // Closing empty row, grouped with headers for dividers.
            ls.add(new TemplateEmptyViewModel(_ID_HEADER));
            result.setSubVms(ls);

            // Stored before the button state is set, so the adapter already points at this model
            // when render runs.
            mViewModel = result;

            if(isEnable) {
                result.setCommitEnable(true);
                result.setUploadingEnable(true);
            } else {
                result.setCommitEnable(false);
                result.setUploadingEnable(false);
            }

            // While submitting, the save button is off and the commit label shows pause with an
            // uploaded/total counter, which notifyChanged then keeps current. Example: {4, 9}
            // gives the pause text then (4/9).
            if (isSubmitting) {
                result.setUploadingEnable(false);
                // Reads the controller's template without a null check, so this branch needs a
                // controller holding a template.
                int[] uan = PojoHelper.getUploadedAndAll(mController.getTemplate().getMediaInfo());
                result.setCompleteText(getString(R.string.otp_factoryTemp_commit_pause)+"("+uan[0]+"/"+uan[1]+")");
            } else {
                // Outside submission a manual upload shows the continue label with the same
                // counter, otherwise the plain start label.
                if(manualUploading) {
                    int[] uan = PojoHelper.getUploadedAndAll(mController.getTemplate().getMediaInfo());
                    result.setCompleteText(getString(R.string.otp_factoryTemp_media_commit_continue)+"("+uan[0]+"/"+uan[1]+")");
                } else {
                    result.setCompleteText(getString(R.string.otp_factoryTemp_commit_start));
                }

            }

            // While uploading both buttons are off; the save text is the same in both branches.
            if(isuploading) {
                result.setCommitEnable(false);
                result.setUploadingEnable(false);
                result.setUploadText(getString(R.string.otp_factoryTemp_save));

            } else {
                result.setUploadText(getString(R.string.otp_factoryTemp_save));
            }

            //校验
            if(isChecking){
                // Runs row validation once when the controller asks for checking, so warnings show
                // on this render.
                validate(result.getSubVms());
            }

            // Returns the model that render will pass to the adapter.
            return result;
        }


        @Override
        public TemplateFactoryViewModel buildEmptyViewModel() {
            // Empty and error models carry the media title.
            return TemplateFactoryViewModel.newEmpty(getString(R.string.otp_factoryTemp_media_title));
        }

        @Override
        public TemplateFactoryViewModel buildErrorViewModel() {
            return TemplateFactoryViewModel.newError(getString(R.string.otp_factoryTemp_media_title));
        }
    }


    @Override
    public void postRender(final TaskFactoryTemplate templateFactory,
                           final boolean isuploading, final boolean isChecking, final boolean isSubmitting,
                           final boolean isEnable, final boolean manualUploading) {
        // Background-safe rebuild: on the UI thread it first merges the current row values into
        // the given template, then builds and shows fresh rows, so edits not yet saved are kept.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The merge writes into the passed template object itself before buildViewModel
                // reads it.
                render( mViewAdapter.buildViewModel( attachVmsToDetail(templateFactory), isuploading, isChecking, isSubmitting, isEnable, manualUploading));
            }
        });
    }

    @Override
    public void exitWithDetailExpired() {
        // Stores an expired-status result for the task id in the shared result intent, then shows
        // the closing message; setDetailResult will then leave the template out of the result.
        ActivityResultHelper.setResultContinue(this,getResultIntent(),TaskFactoryStatusChangePasser.BuildExpired( null, getIntent().getStringExtra(FactoryPartTemplateActivity._TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
    }

    @Override
        public void exitWithDetailCanceled() {
            // Same flow for a task whose status changed, with its own message.
            ActivityResultHelper.setResultContinue(this,getResultIntent(),TaskFactoryStatusChangePasser.BuildCancel( null, getIntent().getStringExtra(FactoryPartTemplateActivity._TASK_ID)));
            showDialogAndFinished(getString(R.string.otp_task_error_changed));
        }

        @Override
        public void exitWithDetailNotFound() {
            // Same flow for a task that no longer exists.
            ActivityResultHelper.setResultContinue(this,getResultIntent(),TaskFactoryStatusChangePasser.BuildNotFound( null, getIntent().getStringExtra(FactoryPartTemplateActivity._TASK_ID)));
            showDialogAndFinished(getString(R.string.opt_task_not_found));
        }

    @Override
    public final void showDialogAndFinished(String pMsg) {
        // Reuses the shared dialog and makes it non-cancelable with an empty click listener, so it
        // ends by dismissal or by the timed exit below.
        if(mDialog==null) {
            mDialog = new DialogConfirm(this);
        }
        // Non-cancelable, so back and outside touches do not close the dialog.
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(pMsg);
        // Dismissing the dialog also exits, setting the result first.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exit();
            }
        });
        // Exits after 2000 ms even when the dialog stays open, unless the activity is already
        // finishing.
        mCheckServerV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    exit();
                }
            }
        },2000);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contrat_us, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rval=false;
        // With no template loaded, the chat is not opened, but the click still counts as handled.
        if(R.id.contrat_us==item.getItemId()) {
            TaskFactoryTemplate detail = mController.getTemplate();
            if(detail!=null) {
                OneTouchRouteImpl.getInstance().jumpToChat(this, detail.getSupportorLoginId(), detail.getSupportorName(), getPageInfo().getPageName());
            }

            rval=true;
        } else {
            rval= super.onOptionsItemSelected(item);
        }
        return rval;
    }

    @Override
    public boolean validateSelf() {
        // Returns false when no model has been built yet.
        boolean rval = false;
        if(mViewAdapter.mViewModel!=null) {
            boolean tempBooleanVm;
            boolean validateRst = true;
            Integer firstFoundNotPass = null;
            // Every row is validated, with no early stop, so each failing row shows its warning;
            // the first failing index is remembered.
            for (int x=0;x<mViewAdapter.mViewModel.getSubVms().size();x++) {
                BaseTemplateVM vm = mViewAdapter.mViewModel.getSubVms().get(x);
                // Calls each row's own validate, which also updates that row's warning state.
                tempBooleanVm = vm.validate();
                if(tempBooleanVm && validateRst) {
                    validateRst = true;
                } else {
                    validateRst = false;
                }
                // Once one row fails the combined result stays false, so the index saved is the
                // first failing row. Example: rows 2 and 4 fail, so the list scrolls to 2 and
                // false is returned.
                if(!validateRst && firstFoundNotPass==null) {
                    firstFoundNotPass = x;
                }
            }
            // Scrolls the first failing row into view.
            if(firstFoundNotPass!=null) {
                mLrcv.scrollToPosition(firstFoundNotPass);
            }
            // Redraws every row so the warning states set above appear.
            mAdapter.notifyDataSetChanged();
            if (!validateRst) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(FactoryPartTemplateActivity.this.getPageInfo().getPageName(), "submit", "status=checkFailed" , 0);
            }
            // True only when every row passed.
            rval=(validateRst);
        }
        return rval;
    }

    @Override
    public void showEnableBottom() {
        // Enables both bottom buttons again regardless of the current model's flags; the next
        // render sets them from the model once more.
        mUnCheckV.setEnabled(true);
        mCheckServerV.setEnabled(true);
    }
}

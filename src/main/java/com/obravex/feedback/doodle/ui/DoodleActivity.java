/*
 * Screen where the user draws over a photo before sending it as feedback. onCreate decodes the
 * file named by the photoUri extra and builds a DoodleActionManager with a paint tool, plus a
 * mosaic tool when a mosaic bitmap can be made. It then hands the bitmap and the manager to the
 * DoodleDrawView. The paint, mosaic and undo buttons act through the view, and each change re-runs
 * updateActionViewState to recolour the bar. Commit passes the composite bitmap to the feedback
 * controller, while back asks for confirmation before leaving.
 */
package com.obravex.feedback.doodle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravex.feedback.FeedbackManager;
import com.obravex.feedback.R;
import com.obravex.feedback.doodle.action.DoodleActionManager;
import com.obravex.feedback.doodle.action.DoodleActionManagerImpl;
import com.obravex.feedback.doodle.action.mosaic.MosaicActionFactory;
import com.obravex.feedback.doodle.action.paint.PaintActionFactory;
import com.obravex.feedback.doodle.utils.MosaicUtil;
import com.obravex.feedback.doodle.widget.DoodleDrawView;
import com.obravex.feedback.widget.ConfirmDialogFragment;
import com.obravex.uikit.util.DialogHelper;

public class DoodleActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value must be a parcelable Uri whose path is a local file that
     * BitmapFactory can decode.
     */
    public static final String EXTRA_URI = "photoUri";

    private DoodleDrawView mDoodleView;

    private DoodleViewHolder mUndoLayout;
    private DoodleViewHolder mMosaicLayout;
    private DoodleViewHolder mPaintLayout;
    /**
     * Created in buildDoodleActionManager; it must exist before initView runs, because
     * initActionView and updateActionViewState read it directly.
     */
    private DoodleActionManager mActionManager;

    /**
     * Path of the source photo, sent with the edited bitmap at commit.
     */
    private String mOriginalFileUrl;

    /**
     * Resolved on the first updateActionViewState call and reused afterwards.
     */
    private TextColorHolder mTextColorHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_doodle);

        // 检查入口参数，的相片地址
        Uri photoUri = getIntent().getParcelableExtra(EXTRA_URI);
        // Assumes the extra is present; this path is the file decoded next.
        mOriginalFileUrl = photoUri.getPath();
        final Bitmap originalBit = BitmapFactory.decodeFile(mOriginalFileUrl);
        // decodeFile yields null for a missing or undecodable file, and the activity then closes
        // before any view is set up.
        if (null == originalBit) {
            finish();
            return;
        }

        // Built before initView, because the button setup there queries mActionManager for the
        // registered factories and the active type.
        final DoodleActionManager actionManager = buildDoodleActionManager(originalBit);

        initView();
        mDoodleView.setOriginalBitmap(originalBit);
        mDoodleView.bindActionManager(actionManager);
    }

    /**
     * Reuses an existing manager, points it at the given bitmap and registers tools. Mosaic is
     * registered only when MosaicUtil returns a bitmap. Paint is activated last, so the screen
     * opens in paint mode.
     */
    public DoodleActionManager buildDoodleActionManager(Bitmap originalBit) {
        if (null == mActionManager) {
            mActionManager = new DoodleActionManagerImpl();
        }

        mActionManager.updateOriginalBitmap(originalBit);
        mActionManager.registerFactory(PaintActionFactory.TYPE, new PaintActionFactory());

        // 尝试初始化马赛克画笔
        Bitmap mosaicBitmap = MosaicUtil.getMosaicBitmap(originalBit);
        if (null != mosaicBitmap) {
            mActionManager.registerFactory(MosaicActionFactory.TYPE, new MosaicActionFactory(mosaicBitmap));
        }

        // 初始化画笔
        mActionManager.changeAction(PaintActionFactory.TYPE);

        return mActionManager;
    }

    private void initView() {
        mDoodleView = (DoodleDrawView) findViewById(R.id.doodleView);

        mUndoLayout = new DoodleViewHolder(findViewById(R.id.layoutUndo));
        mMosaicLayout = new DoodleViewHolder(findViewById(R.id.layoutMosaic));
        mPaintLayout = new DoodleViewHolder(findViewById(R.id.layoutPaint));

        // Undo goes through the view, which holds the manager; the bar is then refreshed, since
        // undo may leave no valid actions.
        mUndoLayout.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDoodleView.undo();
                updateActionViewState();
            }
        });

        // Switching tools only changes the manager's active type; the refresh then highlights the
        // matching button.
        mMosaicLayout.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDoodleView.getActionManager().changeAction(MosaicActionFactory.TYPE);
                updateActionViewState();
            }
        });

        mPaintLayout.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDoodleView.getActionManager().changeAction(PaintActionFactory.TYPE);
                updateActionViewState();
            }
        });

        // Lets the view report changes in its actions, so the undo button follows the manager's
        // valid-action state.
        mDoodleView.setActionStateChangeListener(new DoodleDrawView.ActionStateChangeListener() {
            @Override
            public void onActionStateChanged(boolean hasActions) {
                updateActionViewState();
            }
        });

        findViewById(R.id.btnCommitPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPic();
            }
        });

        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndConfirmLeave();
            }
        });

        // Icons and labels are set first, then the first refresh applies colours and enabled
        // flags.
        initActionView();
        updateActionViewState();
    }

    private void initActionView() {
        // The mosaic icon and title show only when buildDoodleActionManager registered its
        // factory; otherwise both are gone, but the clickable container keeps its listener.
        if (mActionManager.checkHasFactory(MosaicActionFactory.TYPE)) {
            mMosaicLayout.imgAction.setImageResource(R.drawable.ic_action_mosaic);
            mMosaicLayout.textTitle.setText(R.string.feedback_doodle_mosaic);
            mMosaicLayout.imgAction.setVisibility(View.VISIBLE);
            mMosaicLayout.textTitle.setVisibility(View.VISIBLE);
        } else {
            mMosaicLayout.imgAction.setVisibility(View.GONE);
            mMosaicLayout.textTitle.setVisibility(View.GONE);
        }

        mPaintLayout.imgAction.setImageResource(R.drawable.ic_action_paint);
        mPaintLayout.textTitle.setText(R.string.feedback_doodle_paint);

        mUndoLayout.imgAction.setImageResource(R.drawable.ic_action_undo);
        mUndoLayout.textTitle.setText(R.string.feedback_doodle_undo);
    }

    private void updateActionViewState() {
        if (mTextColorHolder == null) {
            mTextColorHolder = new TextColorHolder(this);
        }

        // Undo is enabled only while the manager reports at least one valid action.
        boolean isUndoEnabled = mActionManager.hasValidateActions();
        String actionType = mActionManager.getActiveActionType();
        // The mosaic and paint flags compare the same active type, so at most one tool button is
        // highlighted; any other type leaves both inactive.
        boolean isMosaicEnabled = MosaicActionFactory.TYPE.equals(actionType);
        boolean isPaintEnabled = PaintActionFactory.TYPE.equals(actionType);

        // draw with different color when active or neg.
        int activeActionTextColor = mTextColorHolder.actionActiveTextColor;
        int negActionTextColor = mTextColorHolder.actionNegTextColor;

        mMosaicLayout.imgAction.setEnabled(isMosaicEnabled);
        mMosaicLayout.textTitle.setEnabled(isMosaicEnabled);
        mMosaicLayout.textTitle.setTextColor(isMosaicEnabled ? activeActionTextColor : negActionTextColor);

        mPaintLayout.imgAction.setEnabled(isPaintEnabled);
        mPaintLayout.textTitle.setEnabled(isPaintEnabled);
        mPaintLayout.textTitle.setTextColor(isPaintEnabled ? activeActionTextColor : negActionTextColor);

        // undo button.
        int undoActiveTextColor = mTextColorHolder.undoActiveTextColor;
        int undoNegTextColor = mTextColorHolder.undoNegTextColor;

        mUndoLayout.imgAction.setEnabled(isUndoEnabled);
        mUndoLayout.textTitle.setEnabled(isUndoEnabled);
        mUndoLayout.textTitle.setTextColor(isUndoEnabled ? undoActiveTextColor : undoNegTextColor);
    }

    public void commitPic() {
        // The flag reports whether any valid drawing exists, and the original file path travels
        // with the composite bitmap.
        DoodleActionManager actionManager = mDoodleView.getActionManager();

        FeedbackManager.getInstance().getUIController().commitFeedback(this,
                actionManager.hasValidateActions(),
                mDoodleView.getCompositeBitmap(),
                mOriginalFileUrl
        );

        // The activity closes right after handing off the result, whatever the controller does
        // with it.
        finish();
    }

    @Override
    public void onBackPressed() {
        checkAndConfirmLeave();
    }

    /**
     * Only the right, confirming button gets a listener here; it re-enables the feedback manager's
     * monitor and then finishes the activity.
     */
    private void checkAndConfirmLeave() {
        ConfirmDialogFragment confirm = new ConfirmDialogFragment();
        confirm.setMessage(getString(R.string.feedback_quite_query))
                .setLeftBtnText(getString(R.string.feedback_quite_query_cancel))
                .setRightBtnText(getString(R.string.feedback_quite_query_confirm))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackManager.getInstance().enableMonitor();
                        finish();
                    }
                });
        DialogHelper.safeShowFragment(this, confirm, "confirm_dialog");
    }

    /**
     * Holds four bar colours, active and inactive for the tool buttons and for undo, resolved once
     * from resources.
     */
    private static class TextColorHolder {

        final int actionActiveTextColor;
        final int actionNegTextColor;

        final int undoActiveTextColor;
        final int undoNegTextColor;

        public TextColorHolder(Context tempContext) {

            actionActiveTextColor = getResColor(tempContext, R.color.feedback_doodle_action_active);
            actionNegTextColor = getResColor(tempContext, R.color.feedback_doodle_action_neg);

            undoActiveTextColor = getResColor(tempContext, R.color.feedback_doodle_undo_active);
            undoNegTextColor = getResColor(tempContext, R.color.feedback_doodle_undo_neg);
        }

        private int getResColor(Context context, @ColorRes int colorRes) {
            // Context.getColor exists from API 23 (M); older versions use the deprecated
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getColor(colorRes);
            } else {
                //noinspection deprecation
                return context.getResources().getColor(colorRes);
            }
        }
    }

    /**
     * Wraps one bar entry: the clickable container plus the imgAction icon and textTitle label
     * found inside it, so each of the three entry layouts must contain both ids.
     */
    protected static class DoodleViewHolder {

        public View itemView;
        public ImageView imgAction;
        public TextView textTitle;

        public DoodleViewHolder(View itemView) {
            this.itemView = itemView;
            imgAction = (ImageView) itemView.findViewById(R.id.imgAction);
            textTitle = (TextView) itemView.findViewById(R.id.textTitle);
        }
    }
}

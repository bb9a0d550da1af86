package com.alibaba.android.riskmanager.component.widget.atom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 分格输入框：一行固定数目的格子，每格一个字符（如同事的工号）。格子填满、或未填满时按下键盘的完成键，
 * 都通知 OnFinishEditListener。
 */
public class PasswordEditView extends EditText {

    /**
     * 格子数
     */
    private static final int CELL_COUNT = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCell = new RectF();

    private OnFinishEditListener mOnFinishEditListener;

    public PasswordEditView(Context context) {
        super(context);
        init();
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CELL_COUNT)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        // 文字由 onDraw 画进格子里
        setTextColor(Color.TRANSPARENT);
        float density = getResources().getDisplayMetrics().density;
        setMinHeight((int) (44 * density));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == CELL_COUNT && mOnFinishEditListener != null) {
                    mOnFinishEditListener.onFinish(s.toString());
                }
            }
        });
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && getText().length() > 0
                        && getText().length() < CELL_COUNT && mOnFinishEditListener != null) {
                    mOnFinishEditListener.onFinish(getText().toString());
                }
                return false;
            }
        });
    }

    public void setOnFinishEditListener(OnFinishEditListener listener) {
        mOnFinishEditListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 4;
        float cellWidth = (getWidth() - gap * (CELL_COUNT - 1)) / CELL_COUNT;
        float height = getHeight();
        CharSequence text = getText();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = height / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < CELL_COUNT; i++) {
            float left = i * (cellWidth + gap);
            mCell.set(left, mBorderPaint.getStrokeWidth(), left + cellWidth, height - mBorderPaint.getStrokeWidth());
            // 下一个要输入的格子用强调色
            mBorderPaint.setColor(isFocused() && i == text.length() ? 0xff1a73e8 : 0xff999999);
            canvas.drawRoundRect(mCell, gap, gap, mBorderPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + cellWidth / 2, baseline, mTextPaint);
            }
        }
    }

    public interface OnFinishEditListener {
        void onFinish(String text);
    }
}

/*
 * Draws a vertical index strip of the letters A to Z and '#', optionally headed by a search icon,
 * and scrolls an attached ListView to the section under the finger. Measuring stores the view
 * bounds in desc. Drawing and touch handling both split that height, minus padding, into 27 or 28
 * equal slots through getLetterHeight, so the slot a touch maps to is the slot that was drawn. A
 * tip TextView added to the window as an overlay shows the current letter and is hidden one second
 * after the last touch update. Touches have no effect until setListView has supplied the list and
 * its indexer, and the overlay is taken out of the window when this view detaches.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends ImageView {
    
    /**
     * Marker passed to showTipOverlay for the search slot; it lies above every letter index (0 to
     * 26), so it cannot be mistaken for one.
     */
    private static final int SEARCH_SHOW = 100;//搜索icon标识
    /**
     * Filled from tables by init; entry i is drawn in slot i, or in slot i + 1 when the search
     * icon is shown.
     */
    private List<Character> sideBarItem;//所要展示的字母列表
    private SectionIndexer sectionIndexter = null;//定位索引
    private ListView list;
    /**
     * Set in onMeasure; its height sets the slot size and half its width is the column every
     * letter is centred on.
     */
    Rect desc = new Rect();//绘制的边框
    /**
     * Slot under the finger, clamped to the slot range; onDraw highlights it only while onTouch is
     * true.
     */
    int idx = 0;//当前点击位置的索引
    boolean onTouch = false;//是否被点击
    TransitionDrawable tDrawable;//触摸状态切换时的背景过渡动画
    private static final char[] tables = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};    
    /**
     * Top and bottom inset of the letter column: 4dp converted to pixels when the field is
     * initialised.
     */
    int padding = (int)getTextSize(TypedValue.COMPLEX_UNIT_DIP, 4);
    private TextView mImageIndexIcon;
    private SpannableString searchIcon;//字母列表顶部的搜索icon
    private Handler mHandlerTipChange = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel a pending hide before a new one is
     * scheduled.
     */
    private RemoveWindow mWindowRemove = new RemoveWindow();
    private WindowManager mWindowManager;
    private boolean isTipShow = false;//是否展示指示器提示view
    private WindowManager.LayoutParams lp;
    private Bitmap searchImgSource;
    private static final int ANIMATION_DURATION = 200;

    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    /**
     * Only hides the tip, leaving it in the window so it can be shown again without re-adding; the
     * flag stops repeated hides from touching the view.
     */
    private void removeWindow() {
        if (isTipShow) {
            isTipShow = false;
            mImageIndexIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each constructor builds the letter list, then keeps the image drawable as a
     * TransitionDrawable that is reversed when a touch starts and again when it ends.
     */
    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        tDrawable = (TransitionDrawable)this.getDrawable();
        initTipOverlay(context);
    }
    
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        tDrawable = (TransitionDrawable)this.getDrawable();
        initTipOverlay(context);
    }
    
    public SideBar(Context context) {
        super(context);
        init();
        tDrawable = (TransitionDrawable)this.getDrawable();
        initTipOverlay(context); 
    }

    /**
     * The tip is inflated hidden, and adding it to the window is posted to the main thread so it
     * runs after construction. It is added only when the context is an Activity that is not
     * finishing, as a wrap-content overlay that takes neither focus nor touches.
     */
    private void initTipOverlay(final Context context) {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageIndexIcon = (TextView) inflate.inflate(R.layout.view_side_bar_index_change_tip, null);
        mImageIndexIcon.setVisibility(View.INVISIBLE);
        //创建搜索icon对应的SpannableString
        createSpannableString(context);
        try {
            mHandlerTipChange.post(new Runnable() {
                        @Override
                        public void run() {
                            //正中间位置展示的指示器
                            isTipShow = true;
                            lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_APPLICATION,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    PixelFormat.TRANSLUCENT);
                            if (context != null && context instanceof Activity) {
                                if (!((Activity) context).isFinishing())
                                    mWindowManager.addView(mImageIndexIcon, lp);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-character placeholder with an ImageSpan over that character, so the tip TextView shows
     * the search drawable in place of text.
     */
    private void createSpannableString(Context context) {
        String imageTag = "s";//代表一个word的零时字符，供添加imagespan
        searchIcon = new SpannableString(imageTag);
        ImageSpan span = new ImageSpan(context, R.drawable.ic_side_bar_top_opt_search_tips, DynamicDrawableSpan.ALIGN_BOTTOM);
        searchIcon.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    
    /**
     * Attachment is checked first because the posted add may have been skipped or may not have run
     * yet, and WindowManager.removeView throws for a view it does not hold.
     */
    public void removeTipOverlay() {
        if (mWindowManager != null) {
            if (ViewCompat.isAttachedToWindow(mImageIndexIcon)) {
                mWindowManager.removeView(mImageIndexIcon);
            }
        }
    }

    /**
     * One slot's height is the inner height split over 27 slots, or 28 with the search icon,
     * rounded down. Example: a height of 600 px with padding 8 px gives 584 / 27 = 21 px.
     */
    private int getLetterHeight() {
        int totalHeight = desc.height() - padding * 2;
        return totalHeight / (isNeedSearchIcon ? 28 : 27);
    }

    boolean isNeedSearchIcon = false;//是否需要搜索icon
    /**
     * Converts a value in the given unit to pixels with the display metrics, and uses the system
     * resources when there is no context.
     */
    public float getTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }
    
    /**
     * Copies tables into sideBarItem and decodes the small search bitmap that onDraw puts in slot
     * 0.
     */
    public void init() {
        List<Character> temp = new ArrayList<Character>();
        searchImgSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_side_bar_top_opt_search_small);
        for (char s : tables) {
            temp.add(s);
        }
        sideBarItem = temp;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint imgPaint = new Paint();
        imgPaint.setAntiAlias(true);//抗锯齿
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize(TypedValue.COMPLEX_UNIT_SP, 11));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        float widthCenter = (desc.width()) / 2;    
        // The baseline of slot i is padding + (i + 1) * letterHight, the bottom of that slot. With
        // padding 8 and a slot height of 21, slot 0 draws at 29 and slot 2 at 71.
        int letterHight = this.getLetterHeight(); 
        for (int i = 0; i < (isNeedSearchIcon ? 28 : 27); i++) {      
            // While touched, only the slot at idx is dark and every other slot is light; when not
            // touched, all slots are medium gray.
            if (onTouch) {
                if (idx == i) {
                    if (i == 0 && isNeedSearchIcon) imgPaint.setColor(0xff3a3b3c);//选中时，搜索图标的颜色
                    paint.setColor(0xff3a3b3c);//选中时，索引的颜色
                } else {
                    imgPaint.setColor(0xffcccccc);//未选中时，搜索图标的颜色
                    paint.setColor(0xffcccccc);//未选中时，索引的颜色
                }
            } else {
                imgPaint.setColor(0xff666666);
                paint.setColor(0xff666666);
            }
            // With the search icon, slot 0 holds the bitmap and slot i shows letter i - 1, so 'A'
            // moves down to slot 1.
            if (isNeedSearchIcon)  {
                if (i == 0) {
                    canvas.drawBitmap(searchImgSource, widthCenter / 5, padding/2, imgPaint);
                } else {
                    canvas.drawText(String.valueOf(sideBarItem.get(i - 1)), widthCenter, padding + (letterHight) + (i * letterHight), paint);
                }
            } else {
                canvas.drawText(String.valueOf(sideBarItem.get(i)), widthCenter, padding + (letterHight) + (i * letterHight), paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are recorded before super measures, so desc holds the requested size even
        // if the final measured size differs.
        desc.set(0, 0, width, height);//绘制的Rect区域
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        try {
            final int count = isNeedSearchIcon ? 28 : 27;
            //计算手势的y坐标点，根据y坐标点来计算idx(即表明列表中哪个字母被点选中了)
            idx = ((int)event.getY() - padding) / this.getLetterHeight();
            if (idx >= count) {             
                idx = count - 1;
            } else if (idx < 0) {
                idx = 0;
            }
            int selectionTemp = 0;
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // The search slot scrolls the list to the top and shows the search tip, then
                // returns early without setting onTouch, starting the transition or redrawing.
                if(idx == 0 && isNeedSearchIcon) {
                    list.setSelection(0);
                    showTipOverlay(SEARCH_SHOW);
                    return true;
                } else {
                    selectionTemp = (isNeedSearchIcon && idx != 0) ? idx - 1 : idx;
                }
                //直接通过报错来规避空指针的出现
                int locationIndex = sectionIndexter.getPositionForSection(sideBarItem.get(selectionTemp));
                // The Character argument is unboxed and widened to int, so the indexer receives
                // the letter's char code (69 for 'E'), not the slot number. A result of -1
                // consumes the touch with no scroll, highlight or redraw.
                if (locationIndex == -1) return true;
                // The transition is reversed only on the first matched DOWN or MOVE of a gesture,
                // because onTouch stays true until the gesture ends.
                if (!onTouch) {
                    if (tDrawable != null) tDrawable.reverseTransition(ANIMATION_DURATION);
                }
                onTouch = true;
                //当Adapter有添加header时，对list设置坐标点+1
                if (list.getAdapter() instanceof HeaderViewListAdapter) {
                    // A header adapter is taken to hold exactly one header, so the target position
                    // shifts by one.
                    list.setSelection(locationIndex + 1);
                } else {
                    list.setSelection(locationIndex);
                }              
                showTipOverlay(selectionTemp);//搜索手势中的指示器
            } else {
                // UP, CANCEL and any other action end the gesture: the transition is reversed back
                // once and the highlight is cleared.
                if (onTouch) {                 
                    if (tDrawable != null) tDrawable.reverseTransition(ANIMATION_DURATION);
                }                
                onTouch = false;
            }
            invalidate();
        } catch (Exception e) {
            // Any exception is printed and the event is still consumed. This covers a missing list
            // or indexer, and a slot height of 0 when the inner height is smaller than the slot
            // count.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Indexes 0 to 25 show 'A' plus the index, 26 shows '#', and SEARCH_SHOW shows the search
     * icon, or "A" when no search icon is in use. The one-second hide timer then restarts, so the
     * tip stays up while the finger keeps moving.
     */
    public void showTipOverlay(int pageIndex) {
        isTipShow = true;
        mImageIndexIcon.setVisibility(View.VISIBLE);
        if (isNeedSearchIcon) {
            if (pageIndex == SEARCH_SHOW) {
                mImageIndexIcon.setText(searchIcon);
            } else if (pageIndex < 26) {
                mImageIndexIcon.setText("" + (char)(pageIndex + 65));
            } else if (pageIndex == 26) {
                mImageIndexIcon.setText("#");
            }
        } else {
           if (pageIndex == SEARCH_SHOW) {
                mImageIndexIcon.setText("A");
            } else if (pageIndex < 26) {
                mImageIndexIcon.setText("" + (char)(pageIndex + 65));
            } else if (pageIndex == 26) {
                mImageIndexIcon.setText("#");
            }
        }
        mHandlerTipChange.removeCallbacks(mWindowRemove);
        mHandlerTipChange.postDelayed(mWindowRemove, 1000L);
    }
    
    /**
     * Takes the list to scroll and the indexer that maps a letter's char code to a list position.
     */
    public void setListView(ListView _list, SectionIndexer sectionIndexer) {
        list = _list;
        sectionIndexter = sectionIndexer;
    }

    /**
     * Uses the list's current adapter as the indexer, so an adapter that implements SectionIndexer
     * must already be set on the list.
     */
    public void setListView(ListView _list) {
        list = _list;
        sectionIndexter = (SectionIndexer) _list.getAdapter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeTipOverlay();//当所在的Activity退出或销毁时释放
        super.onDetachedFromWindow();
    }
}

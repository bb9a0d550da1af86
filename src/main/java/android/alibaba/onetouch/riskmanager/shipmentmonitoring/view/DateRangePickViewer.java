/*
 * Month calendar grid on a RecyclerView with a 7-column GridLayoutManager, used to pick one day
 * inside a start–end range. setSelectRange makes ItemAdapter flatten one or two months into a list
 * of DateVm cells: seven weekday headers, a full-width month title, leading blanks, day cells and
 * trailing blanks padded to whole weeks. getItemViewType and the span lookup work out each cell's
 * kind from its position, using week counts stored by that same call. A click restyles the cells,
 * records the position and reports that day's timestamp through OnDateSelectListener.
 * setSelectDate must run before setSelectRange for its day to be pre-selected.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pnf.dex2jar2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateRangePickViewer extends RecyclerView {
    public final static String TAG = "TextInputLimit";
    public boolean inited = false;
    protected GridLayoutManager mGridLayoutManager = null;
    protected ItemAdapter mAdapter;
    /**
     * Day of month (1–31) of the pre-selected date, or 0 for none. Only the day number is kept, so
     * setSelectRange matches cells by day alone.
     */
    public int time = 0 ;
    public DateRangePickViewer(Context context) {
        super(context);
        init();
    }

    public DateRangePickViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateRangePickViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * Reads the day in the device's default time zone and only stores it. The grid changes on the
     * next setSelectRange call. For example, a timestamp on the 18th sets time to 18, and 0 clears
     * it.
     */
    public void setSelectDate(long bookTime){
        if (bookTime!=0) {
            Calendar date = Calendar.getInstance();
            date.setTime(new Date(bookTime));
            time = date.get(Calendar.DAY_OF_MONTH);
        }else {
            time =0;
        }
    }

    /**
     * The adapter exists once any constructor has run init, so this can be called right after
     * construction.
     */
    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener){
            mAdapter.setOnDateSelectListener(onDateSelectListener);
    }
    protected void init() {
        if (!inited) {
            inited=!inited;

            // Seven columns, one for each weekday. The span lookup lets month titles fill a whole
            // row.
            mGridLayoutManager = new GridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false);
            mAdapter = new ItemAdapter();
            mGridLayoutManager.setSpanSizeLookup(mAdapter.mSpanSizeLookup);
            setLayoutManager(mGridLayoutManager);
            setAdapter(mAdapter);
        }
    }


    public void setSelectRange(long start, long end){
        mAdapter.setSelectRange(start,end);
    }

    /**
     * Returns 0 when no cell is selected (see ItemAdapter.getSelectedTime).
     */
    public long getSelectedTime(){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return mAdapter.getSelectedTime();
    }

    /**
     * Label shown under the cell that closes the range, read from string resources on each call.
     */
    public String getEnd(){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return getContext().getResources().getString(R.string.otp_order_time_end);
    }

    public interface OnDateSelectListener{
        void onSelect(long time);
    }

    /**
     * One grid cell. Null textColorRes or backRes lets render pick defaults from enable and desc,
     * while non-null values override them and stay until onClick changes them.
     */
    private static class DateVm {
        public String text;
        public String desc;
        public boolean enable =false;
        public boolean selected = false;
        public boolean isStart = false;
        public long date;

        public Integer textColorRes;
        public Integer backRes;

        /**
         * Used for weekday headers and month titles, which carry only text and stay disabled.
         */
        private DateVm(String str) {
            text = str;
        }

        public DateVm(String str, String desc, boolean enable, long date) {
            this.text = str;
            this.desc = desc;
            this.enable = enable;
            this.date = date;
        }

        /**
         * Blank padding cell for the slots before day 1 and after the month's last day.
         */
        public static DateVm newEmpty() {
            return new DateVm("");
        }

    }

    private static class DateVH extends RecyclerView.ViewHolder {
        TextView mTimeV;
        TextView mDescV;

        /**
         * The adapter is the click listener for every cell. The tag that render sets carries the
         * cell's list position back to onClick.
         */
        public DateVH(View itemView,OnClickListener onClickListener) {
            super(itemView);
            mTimeV = (TextView) itemView.findViewById(R.id.time_v);
            mTimeV.setOnClickListener(onClickListener);
            mDescV = (TextView) itemView.findViewById(R.id.desc_v);
        }

        /**
         * A disabled view receives no clicks, so out-of-range days cannot be picked. A selected
         * cell gets its style written into the DateVm, so later binds keep it.
         */
        public void render(DateVm vm,int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            mTimeV.setText(vm.text);
            mTimeV.setTag(position);
            if (mDescV!=null){
                if (TextUtils.isEmpty(vm.desc)){
                    mDescV.setVisibility(GONE);
                }else {
                    mDescV.setText(vm.desc);
                    mDescV.setVisibility(VISIBLE);
                }
            }

            mTimeV.setEnabled(vm.enable);
            mTimeV.setSelected(vm.selected);

            if (vm.selected){
                vm.textColorRes = R.color.color_standard_N1_1;
                vm.textColorRes = R.color.color_standard_N1_1;
                vm.backRes =R.drawable.selector_background_circle_color_b1_6;
            }

            // Without an explicit background, enabled days get the stroked circle and other cells
            // stay transparent.
            if (vm.backRes!=null){
                mTimeV.setBackgroundResource(vm.backRes);
            }else {
                if (vm.enable){
                    mTimeV.setBackgroundResource(R.drawable.selector_background_circle_stoken_n1_6);
                }else {
                    mTimeV.setBackgroundResource(android.R.color.transparent);
                }
            }

            // Without an explicit color, the end cell is disabled but has a desc, so it still gets
            // N2_4 rather than N2_1.
            if (vm.textColorRes==null){
                if (vm.enable||!TextUtils.isEmpty(vm.desc)) {
                    mTimeV.setTextColor(mTimeV.getResources().getColor(R.color.color_standard_N2_4));
                } else {
                    mTimeV.setTextColor(mTimeV.getResources().getColor(R.color.color_standard_N2_1));
                }
            }else {
                mTimeV.setTextColor(mTimeV.getResources().getColor(vm.textColorRes));
            }
        }
    }

    /**
     * Owns the flat cell list. The constants below are both view types and the keys the span
     * lookup switches on.
     */
    public class ItemAdapter extends RecyclerView.Adapter<DateVH> implements View.OnClickListener {

        public static final int _DESC = 1;
        public static final int _MOUTH_YEAR = 2;
        public static final int _ITEM = 3;
        public static final int _ERROR = 4;
        public static final int _DAYS_OF_WEEK = 7;



        /**
         * Start timestamp of the current range.
         */
        private long mCurrent = 0l;


        private long mEnd;// 时间戳是 UTC 的

        /**
         * True when the start month differs from the month of the day after end, which means a
         * second month block is appended.
         */
        private boolean inSameMonth = false;

        /**
         * Number of Sunday-first weeks each month spans. These counts size the padding and the
         * position bands in getItemViewType; March 2023, for example, gives 5.
         */
        private int mCurrentWeeks;
        private int mEndWeeks;

        private List<DateVm> mShowList = new ArrayList<>();

        private List<DateVm> mDayOfWeakStrings = new ArrayList<>();

        /**
         * List position of the selected cell. Position 0 is a weekday header, so 0 means nothing
         * is selected.
         */
        private Integer mSelected = 0;

        private OnDateSelectListener mOnDateSelectListener;


        public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
            mOnDateSelectListener = onDateSelectListener;
        }

        /**
         * Rebuilds the whole list from the two timestamps and stores the week counts that
         * getItemViewType reads, then refreshes the grid.
         */
        public void setSelectRange(long start, long end) {
            mShowList.clear();
            this.mCurrent = start;
            this.mEnd = end;

            SimpleDateFormat monFormat = new SimpleDateFormat("yyyy-MM");
            // Both calendars use GMT+8, Sunday as the first day of the week and a minimum of 1 day
            // in the first week, so WEEK_OF_MONTH counts line up with the Sunday-first header row.
            Calendar s = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            s.setTimeInMillis(mCurrent);

            Calendar e = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            s.setFirstDayOfWeek( Calendar.SUNDAY);
            s.setMinimalDaysInFirstWeek(1);
            e.setTimeInMillis(mEnd);
            e.setFirstDayOfWeek( Calendar.SUNDAY);
            e.setMinimalDaysInFirstWeek(1);
            // Moves e one day past end, so days up to end stay enabled and the next day carries
            // the end label. An end of Mar 20 gives e = Mar 21.
            e.add(Calendar.DAY_OF_MONTH,1);

            inSameMonth = (s.get(Calendar.MONTH) != e.get(Calendar.MONTH));
            mCurrentWeeks = (s.getActualMaximum(Calendar.WEEK_OF_MONTH));
            mEndWeeks = (e.getActualMaximum(Calendar.WEEK_OF_MONTH));

            mShowList.addAll(mDayOfWeakStrings);

            String mouth = monFormat.format(mCurrent);
            // Uses the device's default zone and keeps the current time of day. Only year, month
            // and day are copied in, so each cell's date is that day at the current clock time.
            Calendar sNow = Calendar.getInstance();


            mShowList.add(new DateVm(mouth));
            sNow.set(Calendar.YEAR, s.get(Calendar.YEAR));
            sNow.set(Calendar.MONTH, s.get(Calendar.MONTH));
            sNow.set(Calendar.DAY_OF_MONTH, 1);


            // DAY_OF_WEEK counts Sunday as 1, so firstDay - 1 blanks are added. Mar 1 2023 is a
            // Wednesday (4), which gives 3 blanks.
            int firstDay = sNow.get(Calendar.DAY_OF_WEEK);


            for (int x = 0; x < firstDay - 1; x++) {
                mShowList.add(DateVm.newEmpty());
            }

            // For start Mar 15 and end Mar 20 in the same month: days 1–14 are disabled, 15 is the
            // enabled start, 16–20 are enabled, 21 is labeled as the end and disabled, and 22–31
            // are disabled. When the months differ, every day from the start onward is enabled.
            for (int x = 1; x <= s.getActualMaximum(Calendar.DATE); x++) {
                sNow.set(Calendar.DAY_OF_MONTH, x);
                if (x < s.get(Calendar.DAY_OF_MONTH)) {//非当前月或者当前月日期之前
                    mShowList.add(new DateVm(completeIntTo2String(x), "", false, sNow.getTimeInMillis()));
                } else if (x == s.get(Calendar.DAY_OF_MONTH)) {//开始日期
                    if (inSameMonth ||  x != e.get(Calendar.DAY_OF_MONTH)) {
                        DateVm dateVm = new DateVm(completeIntTo2String(x), "", true,  sNow.getTimeInMillis());
                        dateVm.isStart = true;
                        // mShowList.size() before the add is the position this cell will take.
                        if (time != 0 && x == time){
                            dateVm.selected = true;
                            mSelected = mShowList.size();
                        }
                        mShowList.add(dateVm);
                    } else {
                        DateVm dateVm = new DateVm(completeIntTo2String(x), getEnd(), false, sNow.getTimeInMillis());
                        dateVm.isStart = true;
                        mShowList.add(dateVm);
                    }
                } else if (!inSameMonth && x > e.get(Calendar.DAY_OF_MONTH)) {
                    mShowList.add(new DateVm(completeIntTo2String(x), "", false,  sNow.getTimeInMillis()));
                } else if (!inSameMonth && x == e.get(Calendar.DAY_OF_MONTH)) {
                    mShowList.add(new DateVm(completeIntTo2String(x), getEnd(), false,  sNow.getTimeInMillis()));
                } else {
                    DateVm dateVm = new DateVm(completeIntTo2String(x), "", true,  sNow.getTimeInMillis());
                    if (time != 0 && x == time){
                        dateVm.selected = true;
                        mSelected = mShowList.size();
                    }
                    mShowList.add(dateVm);
                }
            }


            // Pads to 8 + weeks × 7 cells. For March 2023, 3 blanks plus 31 days make 34 cells,
            // padded to 35, for a list size of 43.
            for (int x = mShowList.size(); x < mCurrentWeeks * _DAYS_OF_WEEK + 1 + _DAYS_OF_WEEK; x++) {
                mShowList.add(DateVm.newEmpty());
            }


            // Appends the month of e with its own title and blanks.
            if (inSameMonth) {
                String mouth2 = monFormat.format(e.getTime());
                mShowList.add(new DateVm(mouth2));
                sNow.set(Calendar.YEAR, e.get(Calendar.YEAR));
                sNow.set(Calendar.MONTH, e.get(Calendar.MONTH));
                sNow.set(Calendar.DAY_OF_MONTH, 1);
                int firstDay2 = sNow.get(Calendar.DAY_OF_WEEK);


                for (int x = 0; x < firstDay2 - 1; x++) {
                    mShowList.add(DateVm.newEmpty());
                }


                // For Mar 28 to Apr 3, e is Apr 4: April 1–3 are enabled, 4 is labeled as the end
                // and disabled, and 5–30 are disabled. Matching the pre-selection by day number
                // means a later enabled cell with the same number replaces an earlier mSelected.
                for (int x = 1; x <= e.getActualMaximum(Calendar.DATE); x++) {
                    sNow.set(Calendar.DAY_OF_MONTH, x);
                    if (x > e.get(Calendar.DAY_OF_MONTH)) {
                        mShowList.add(new DateVm(completeIntTo2String(x), "", false,  sNow.getTimeInMillis()));
                    } else if (x == e.get(Calendar.DAY_OF_MONTH)) {
                        mShowList.add(new DateVm(completeIntTo2String(x), getEnd(), false,  sNow.getTimeInMillis()));
                    } else {
                        if (time != 0 && x == time){
                            DateVm dateVm  = new DateVm(completeIntTo2String(x), "", true,  sNow.getTimeInMillis());
                            dateVm.selected = true;
                            mSelected = mShowList.size();
                            mShowList.add(dateVm);
                        }else {
                            mShowList.add(new DateVm(completeIntTo2String(x), "", true,  sNow.getTimeInMillis()));
                        }

                    }
                }


                // April 2023 spans 6 weeks, so the list is padded to 43 + 1 + 42 = 86 cells.
                for (int x = mShowList.size(); x < mCurrentWeeks * _DAYS_OF_WEEK + 1 + _DAYS_OF_WEEK + (mEndWeeks * _DAYS_OF_WEEK + 1); x++) {
                    mShowList.add(DateVm.newEmpty());
                }
            }


            notifyDataSetChanged();
        }

        /**
         * Zero-pads to two digits: 5 becomes "05", while 12 stays "12".
         */
        public String completeIntTo2String(int x) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            if (x < 10) {
                return "0" + x;
            }
            return "" + x;
        }

        /**
         * Builds the weekday header cells once, Sunday first, to match the calendars' first day of
         * the week. These same objects are added to the front of every rebuilt list.
         */
        public ItemAdapter() {
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_sunday)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_monday)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_tues)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_wed)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_thurs)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_fir)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_sar)));
        }

        @Override
        public DateVH onCreateViewHolder(ViewGroup parent, int viewType) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            DateVH vh;
            // _MOUTH_YEAR falls through to the default, so month titles and any _ERROR position
            // both use the header layout.
            switch (viewType) {
                case _DESC:
                    vh = new DateVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_week_header, parent, false),this);
                    break;
                case _ITEM:
                    vh = new DateVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_item, parent, false),this);
                    break;
                case _MOUTH_YEAR:

                default:
                    vh = new DateVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_header, parent, false),this);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(DateVH holder, int position) {
            holder.render(mShowList.get(position),position);
        }

        @Override
        public int getItemCount() {
            return mShowList.size();
        }

        /**
         * With 5 weeks and then 6 weeks: positions 0–6 are weekday headers, 7 is a title, 8–42 are
         * days, 43 is a title, 44–85 are days, and anything past that is _ERROR.
         */
        @Override
        public int getItemViewType(int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            if (position < _DAYS_OF_WEEK) {
                return _DESC;
            }
            if (position < _DAYS_OF_WEEK + 1) {
                return _MOUTH_YEAR;
            }
            if (position < _DAYS_OF_WEEK + 1 + mCurrentWeeks * _DAYS_OF_WEEK) {
                return _ITEM;
            }
            if (position < _DAYS_OF_WEEK + 1 + mCurrentWeeks * _DAYS_OF_WEEK + 1) {
                return _MOUTH_YEAR;
            }
            if (position < _DAYS_OF_WEEK + 1 + mCurrentWeeks * _DAYS_OF_WEEK + mEndWeeks * _DAYS_OF_WEEK + 1) {
                return _ITEM;
            }

            return _ERROR;
        }

        /**
         * The tag is the position that render set. The loop restyles the cells, the grid is
         * refreshed, and then the listener gets the clicked cell's date.
         */
        @Override
        public void onClick(View v) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            if (v.getTag()!=null){
                int position = (int) v.getTag();
                mSelected = position;
                if (mSelected!=null){
                    // Starts at 7, so the shared weekday header cells are never restyled.
                    for (int x = _DAYS_OF_WEEK;x<mShowList.size();x++){
                        if (x==mSelected){
                            mShowList.get(x).selected = true;
                            mShowList.get(x).textColorRes = R.color.color_standard_N1_1;
                            mShowList.get(x).textColorRes = R.color.color_standard_N1_1;
                            mShowList.get(x).backRes = R.drawable.selector_background_circle_color_b1_6;
                        }else if (x<mSelected){
                            mShowList.get(x).selected = false;
                            mShowList.get(x).textColorRes = null;
                            if (mShowList.get(x).isStart){
                                mShowList.get(x).backRes = R.drawable.selector_background_circle_stoken_n1_6;
                            }else {
                                mShowList.get(x).backRes = null;
                            }
                        }else {
                            // Enabled cells after the choice get the b1_4 background and N1_1
                            // text, marking the days from the selection onward.
                            if (mShowList.get(x).enable){
                                mShowList.get(x).selected = false;
                                mShowList.get(x).backRes = R.drawable.selector_background_circle_color_b1_4;
                                mShowList.get(x).textColorRes = R.color.color_standard_N1_1;
                            }else {
                                mShowList.get(x).selected = false;
                                mShowList.get(x).textColorRes = null;
                                mShowList.get(x).backRes = null;
                            }
                        }
                        // Stops at the first cell whose desc equals this literal. If no cell
                        // matches, every cell to the end of the list is restyled.
                        if ("截止日期".equals(mShowList.get(x).desc)) break;
                    }
                }

                notifyDataSetChanged();
                if (mOnDateSelectListener!=null){
                    mOnDateSelectListener.onSelect(mShowList.get(mSelected).date);
                }
            }
        }

        public long getSelectedTime() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            return mSelected!=0?mShowList.get(mSelected).date:0;
        }

        /**
         * Weekday headers and days take one column and titles take all seven. Any other type gets
         * 0 spans.
         */
        private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                switch (getItemViewType(position)) {
                    case _DESC:
                    case _ITEM:
                        return 1;
                    case _MOUTH_YEAR:
                        return 7;
                }
                return 0;
            }
        };

    }
}

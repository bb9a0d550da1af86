/*
 * Applies a common look to the views that make up list rows: headers, row containers, key labels,
 * value text, edit fields, switches, warning text, dividers, and add and selector buttons. Each
 * static method takes a view that already exists and sets its padding, height, colors, text size
 * and compound icons from the standard dimen and color resources. All sizes come from
 * Resources.getDimension in pixels, which is why text sizes are set with COMPLEX_UNIT_PX. The only
 * shared state is the cached key label width. The first StyleKeyTextView call fills it, and every
 * later key label reuses it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewStyleHelper {

    /**
     * Header text is one line with s4 padding on the left, top and right and only s2 below, in the
     * N2_2 color at body1 size. The int cast truncates the float from getDimension, so 24.75px
     * would become 24px of padding.
     */
    public static void StyleHeaderTextView(TextView selecteView) {
        selecteView.setSingleLine(true);
        selecteView.setPadding((int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s4),
                (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s4),
                (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s4),
                (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s2));
        selecteView.setTextColor(selecteView.getContext().getResources().getColor(R.color.color_standard_N2_2));
        // getDimension already returns pixels scaled for the screen density, so the size is passed
        // as COMPLEX_UNIT_PX. The default SP unit would scale it a second time.
        selecteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selecteView.getContext().getResources().getDimension
                (R.dimen.font_size_standard_body1));
    }

    /**
     * Row container with s4 horizontal padding, no vertical padding and the N1_1 background. Its
     * layout params are replaced with plain ViewGroup params that are MATCH_PARENT wide and
     * WRAP_CONTENT high. The FrameLayout and LinearLayout constants are the same inherited values,
     * so mixing them changes nothing.
     */
    public static void StyleItemView(ViewGroup viewGroup) {
        viewGroup.setPadding((int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                (int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(lp);
        viewGroup.setBackgroundResource(R.color.color_standard_N1_1);
    }

    /**
     * Outer group of an addable row: it gets the same full-width, wrap-content params as
     * StyleItemView, but it is transparent and has no padding. StyleAddableItemViewInner supplies
     * the horizontal padding to an inner group instead.
     */
    public static void StyleAddableItemView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(lp);
        viewGroup.setBackgroundResource(android.R.color.transparent);

    }

    public static void StyleAddableItemViewInner(ViewGroup viewGroup) {

        viewGroup.setPadding((int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                (int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
    }




    /**
     * Same as StyleItemView except that the right padding is only s2, against s4 on the left.
     */
    public static void StyleSelectorItemView(ViewGroup viewGroup) {
        viewGroup.setPadding((int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                (int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s2), 0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(lp);
        viewGroup.setBackgroundResource(R.color.color_standard_N1_1);

    }

    /**
     * Pixel width shared by every key label and cached in a static field for the life of the
     * process. It is null until the first StyleKeyTextView call measures it, and nothing here
     * resets it.
     */
    private static Integer keyTextViewLength;
    /**
     * Styles a key label at a fixed height of s12 with an s4 right margin and a fixed width taken
     * from keyTextViewLength. Existing layout params must be LinearLayout.LayoutParams or null,
     * because they are cast. When they are null, new params are WRAP_CONTENT wide; otherwise their
     * width is kept and only the height changes.
     */
    public static void StyleKeyTextView(TextView selecteView) {
        selecteView.setSingleLine(true);
        selecteView.setGravity(Gravity.CENTER_VERTICAL);
        selecteView.setBackgroundResource(android.R.color.transparent);
        int heigt = (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s12);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) selecteView.getLayoutParams();
        if(lp==null){
            lp= new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,heigt);
        }else{
            lp.height=heigt;
        }
        lp.setMargins(0, 0, (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
        selecteView.setLayoutParams(lp);
        selecteView.setTextColor(selecteView.getContext().getResources().getColor(R.color.color_standard_N2_3));
        // The text size is set before the width is measured below, so the cached width reflects
        // body1 text rather than the default size.
        selecteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selecteView.getContext().getResources().getDimension
                (R.dimen.font_size_standard_body1));
        // The key column width is measured once from a six-character sample text and shared by all key labels
        if(keyTextViewLength==null) {
            selecteView.setText("最大六个字符");
            DisplayMetrics metrics2 = new DisplayMetrics();
            ((WindowManager) selecteView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(metrics2);

            // measure(0, 0) passes UNSPECIFIED specs on both axes, so the measured width is the
            // natural width of the one-line sample plus padding. On the first call only, the view
            // is left holding the sample text.
            selecteView.measure(0, 0);
            keyTextViewLength=selecteView.getMeasuredWidth();
        }

        // setWidth fixes both the minimum and the maximum width, so a longer key is cut off at
        // this width on its single line instead of widening the column.
        selecteView.setWidth(keyTextViewLength);
    }

    /**
     * Value label: one line, height s12, and MATCH_PARENT wide when it has no params yet. Existing
     * params of any type are kept and only their height changes, so a weight set by the caller
     * survives.
     */
    public static void StyleValueTextView(TextView selecteView) {
        selecteView.setSingleLine(true);
        selecteView.setGravity(Gravity.CENTER_VERTICAL);
        int heigt = (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams lp =  selecteView.getLayoutParams();
        if(lp==null){
            lp= new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,heigt);
        }else{
            lp.height=heigt;
        }
        selecteView.setLayoutParams(lp);

        selecteView.setTextColor(selecteView.getContext().getResources().getColor(R.color.color_standard_N2_4));
        selecteView.setHintTextColor(selecteView.getContext().getResources().getColor
                (R.color.color_standard_N2_1));
        selecteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selecteView.getContext().getResources().getDimension
                (R.dimen.font_size_standard_body1));
    }

    /**
     * Warning label in the F2_1 color at the smaller foot size, with s3 horizontal and s1 vertical
     * padding. Unlike the value views, it always replaces its layout params with new full-width,
     * wrap-content LinearLayout params, so any earlier params are dropped.
     */
    public static void StyleWarnningView( TextView selecteView) {
        selecteView.setSingleLine(true);
        selecteView.setTextColor(selecteView.getContext().getResources().getColor
                (R.color.color_standard_F2_1));
        selecteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selecteView.getContext().getResources().getDimension
                (R.dimen.font_size_standard_foot));
        selecteView.setGravity(Gravity.CENTER_VERTICAL) ;
        selecteView.setPadding((int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s3),
                (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s1),
                (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s3),
                (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s1));
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                ,FrameLayout.LayoutParams.WRAP_CONTENT);
        selecteView.setLayoutParams(ll);


    }

    /**
     * Divider that is full width and exactly dimen_task_factory_template_divider pixels high. No
     * color is set here, so its look comes from whatever background the caller gives the view.
     */
    public static void StyleWarnningLine(View selecteView) {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                ,(int)selecteView.getResources().getDimension(R.dimen.dimen_task_factory_template_divider));
        selecteView.setLayoutParams(ll);

    }


    /**
     * Value input on a UnitEditText: transparent background, height s12 under the same
     * keep-or-create params rule as StyleValueTextView, the unit drawn in the same N2_4 color as
     * the text, and a single line.
     */
    public static void StyleValueEditText(UnitEditText addedV) {

        addedV.setBackgroundResource(android.R.color.transparent);
        addedV.setGravity(Gravity.CENTER_VERTICAL);
        int heigt = (int) addedV.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams lp =  addedV.getLayoutParams();
        if(lp==null){
            lp= new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,heigt);
        }else{
            lp.height=heigt;
        }
        addedV.setLayoutParams(lp);

        addedV.setUnitColor(addedV.getContext().getResources().getColor(R.color.color_standard_N2_4));
        addedV.setTextColor(addedV.getContext().getResources().getColor(R.color.color_standard_N2_4));
        addedV.setHintTextColor(addedV.getContext().getResources().getColor(R.color.color_standard_N2_1));
        addedV.setTextSize(TypedValue.COMPLEX_UNIT_PX, addedV.getContext().getResources().getDimension
                    (R.dimen.font_size_standard_body1));

            addedV.setLines(1);
        // setFilters replaces every filter already on the view with this single LengthFilter,
        // which caps input at 50 characters. Typed or pasted text beyond that is dropped.
        InputFilter[] fs = new InputFilter[1];
        fs[0] = new InputFilter.LengthFilter(50);
        addedV.setFilters(fs);




    }

    /**
     * Only forces a single line; color and size are left to the caller.
     */
    public static void StyleUnitTextView(TextView selecteView) {
        selecteView.setSingleLine(true);
    }

    /**
     * Switch control: only the height is set, to s12, and MATCH_PARENT-wide params are created if
     * none exist.
     */
    public static void StyleValueSwitch(SwitchCompat selecteView) {
        int heigt = (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams lp =  selecteView.getLayoutParams();
        if(lp==null){
            lp= new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,heigt);
        }else{
            lp.height=heigt;
        }
        selecteView.setLayoutParams(lp);
    }

    /**
     * Styles an add button made of a container ll and its label addedV. The container's params
     * must be LinearLayout.LayoutParams or null because of the cast. The container gets height
     * s12, centered content and the list-item background, and the label gets B2_4 body1 text.
     */
    public static void StyleValueAddTextView(LinearLayout ll, TextView addedV,int resId){
        int heigt = (int) addedV.getResources().getDimension(R.dimen.dimen_standard_s12);
        LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)ll.getLayoutParams();
        if(lp==null){
            lp= new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,heigt);
        }else{
            lp.height=heigt;
        }

        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(lp);
        ll.setBackgroundResource(R.drawable.bg_list_item_common);
        addedV.setCompoundDrawablePadding((int) addedV.getContext().getResources().getDimension(R.dimen.dimen_standard_s2));
        addedV.setGravity(Gravity.CENTER);

        // setCompoundDrawables draws the drawable with its current bounds, so setBounds must run
        // first or the icon would be zero-sized. Here the resId icon becomes an s6 square placed
        // left of the text, with s2 between them.
        Drawable dropImg = addedV.getResources().getDrawable(resId);
        dropImg.setBounds(0, 0, (int)addedV.getContext().getResources().getDimension(R.dimen.dimen_standard_s6),
                (int)addedV.getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
        addedV.setCompoundDrawables(dropImg,null,null,null);
        addedV.setTextColor(addedV.getContext().getResources().getColor(R.color.color_standard_B2_4));
        addedV.setTextSize(TypedValue.COMPLEX_UNIT_PX, addedV.getContext().getResources().getDimension
                (R.dimen.font_size_standard_body1));
    }

    public static void StyleValueSelectorImageView(ImageView selecteView) {


    }

    /**
     * Selector value: right-aligned and vertically centered text, with the same colors, size and
     * keep-or-create height rule as StyleValueTextView.
     */
    public static void StyleValueSelectorTextView(TextView selecteView) {
        selecteView.setSingleLine(true);
        selecteView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL) ;
        int heigt = (int) selecteView.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams lp =  selecteView.getLayoutParams();
        if(lp==null){
            lp= new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,heigt);
        }else{
            lp.height=heigt;
        }
        selecteView.setLayoutParams(lp);

        selecteView.setTextColor(selecteView.getContext().getResources().getColor(R.color.color_standard_N2_4));
        selecteView.setHintTextColor(selecteView.getContext().getResources().getColor
                (R.color.color_standard_N2_1));
        selecteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selecteView.getContext().getResources().getDimension
                (R.dimen.font_size_standard_body1));
        selecteView.setCompoundDrawablePadding((int) selecteView.getContext().getResources().getDimension(R.dimen
                .dimen_standard_s2));
        // The task_list_in_detail icon is bounded to an s4 square before setCompoundDrawables puts
        // it on the right of the text.
        Drawable dropImg = selecteView.getResources().getDrawable(R.drawable.task_list_in_detail);
        dropImg.setBounds(0, 0, (int)selecteView.getContext().getResources().getDimension(R.dimen.dimen_standard_s4),
                (int)selecteView.getContext().getResources().getDimension(R.dimen.dimen_standard_s4));
       selecteView.setCompoundDrawables(null,null,dropImg,null);
    }


}

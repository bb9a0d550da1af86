/*
 * A Weex component that hosts a TabLayoutContainer and maps component attributes onto it:
 * dataSource becomes the tab list, selected becomes the page index, type sets the tab mode, and
 * four color attributes color the strip. The views of child components become the pager's pages in
 * arrival order. Color strings are parsed with Color.parseColor, and a result of 0, whether from a
 * parse failure or not, means no change. Each page selection goes back to the script as a select
 * event carrying the index.
 */
package com.alibaba.android.intl.weex.extend.component.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WXMaterialTabLayout extends WXVContainer implements ViewPager.OnPageChangeListener {

    private TabLayoutContainer mTabContainer;
    /**
     * Last applied text colors; setting either one reapplies both, because the strip takes the
     * pair together.
     */
    @ColorInt
    private int mTextColor = 0xA1FFFFFF;
    @ColorInt private int mTextHighlightColor = 0xFFFFFF;
    private WXVContainer mContainer;

    public WXMaterialTabLayout(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        mContainer = parent;
    }

    /**
     * Registers this component for select events, then the container itself for icon refresh;
     * without the second call the container would not react to its own pager.
     */
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mTabContainer = new TabLayoutContainer(context);
        mTabContainer.setOnPageChangedListener(this);
        mTabContainer.setOnPageChangedListener(mTabContainer);
        return mTabContainer.getRootView();
    }

    /**
     * The index is passed through, but the container appends the view regardless.
     */
    @Override
    protected void addSubView(View child, int index) {
        mTabContainer.addSubView(child,index);
    }

    @WXComponentProp(name = "dataSource")
    public void setData(String data){
        if (!TextUtils.isEmpty(data)){
            refreshList(data);
        }
    }

    /**
     * Only digit strings are accepted, so signed values such as -1 are dropped; an index beyond
     * the current pages is stored and applied as pages arrive.
     */
    @WXComponentProp(name = "selected")
    public void setSelectedIndex(String index){
        if (index!=null && TextUtils.isDigitsOnly(index.trim())){
            int i = Integer.parseInt(index.trim());
            if (i>=0){
                mTabContainer.setSelectedIndex(i,false);
            }

            WXLogUtils.d("updateAttrs", "" + i);
        }
    }

    @WXComponentProp(name = "type")
    public void setTabMode(String type){
        if (!TextUtils.isEmpty(type)){
            mTabContainer.setTabMode(type);
            WXLogUtils.d("updateAttrs", "" + type);
        }
    }

    @WXComponentProp(name = "backgroundColor")
    @Override
    public void setBackgroundColor(String color) {
        if (!TextUtils.isEmpty(color)){
            int i = parseColor(color);
            // A color that parses to 0, such as fully transparent black, is skipped along with
            // unparseable strings.
            if (i!=0){
                mTabContainer.setTabBackgroundColor(i);
            }
            WXLogUtils.d("backgroundColor", "" + color);
        }
    }

    @WXComponentProp(name = "textHighlightColor")
    public void setTextHighlightColor(String color){
        if (!TextUtils.isEmpty(color)){
            int i = parseColor(color);
            if (i!=0){
                mTextHighlightColor = i;
                mTabContainer.setTabTextColor(mTextColor,mTextHighlightColor);
            }
            WXLogUtils.d("textHighlightColor", "" + color);
        }
    }

    @WXComponentProp(name = "textColor")
    public void setTextColor(String color){
        if (!TextUtils.isEmpty(color)){
            int i = parseColor(color);
            if (i!=0){
                mTextColor = i;
                mTabContainer.setTabTextColor(mTextColor,mTextHighlightColor);
            }
            WXLogUtils.d("textColor", "" + color);
        }
    }

    @WXComponentProp(name = "indicatorColor")
    public void setIndicatorColor(String color){
        if (!TextUtils.isEmpty(color)){
            int i = parseColor(color);
            if (i!=0){
                mTabContainer.setTabIndicatorColor(i);
            }
            WXLogUtils.d("indicatorColor", "" + color);
        }
    }

    /**
     * Reapplies colors from the style map of the given component's DOM object. Text colors are
     * applied only when both textColor and textHighlightColor parse to non-zero values, and unlike
     * the attribute setters these values are not stored in the fields.
     */
    @Override
    public void updateStyle(WXComponent component) {
        super.updateStyle(component);
        WXStyle style = component.getDomObject().getStyles();
        int background = parseColor((String) style.get("backgroundColor"));
        int textsize = parseColor((String) style.get("textColor"));
        int highlight = parseColor((String) style.get("textHighlightColor"));
        int indicator = parseColor((String) style.get("indicatorColor"));

        if (background != 0){
            mTabContainer.setTabBackgroundColor(background);
        }

        if (textsize != 0 && highlight != 0){
            mTabContainer.setTabTextColor(textsize,highlight);
        }

        if (indicator != 0){
            mTabContainer.setTabIndicatorColor(indicator);
        }

    }

    /**
     * Returns 0 for empty or unparseable input, and callers treat 0 as no value.
     */
    public @ColorInt int parseColor(String colorStr) {

        if (!TextUtils.isEmpty(colorStr)) {
            try{
                return Color.parseColor(colorStr);
            }catch (Exception e){
            }
        }
        return 0;
    }

    /**
     * First tries the JSON as a list of tab objects; if that throws, it retries as a list of plain
     * strings, each passed to WxTabModel's string constructor. An empty list leaves the current
     * tabs in place, and a failure in the fallback is only printed.
     */
    private void refreshList(String data){
        if (mTabContainer != null) {
            try {
                List<WxTabPojo> elevatorItems = JsonMapper.string2PojoList(data, WxTabPojo.class);
                if (elevatorItems.size() > 0) {
                    List<WxTabModel> newElevatorItems = new ArrayList<>();
                    for (WxTabPojo pojo : elevatorItems) {
                        WxTabModel elevatorItem = new WxTabModel(getContext(), pojo);
                        newElevatorItems.add(elevatorItem);
                    }
                    mTabContainer.setArrayList(newElevatorItems);
                }
            } catch (Exception e) {

                try {
                    List<String> elevatorItems = JsonMapper.string2PojoList(data, String.class);
                    if (elevatorItems.size() > 0) {
                        List<WxTabModel> newElevatorItems = new ArrayList<>();
                        for (String pojo : elevatorItems) {
                            WxTabModel elevatorItem = new WxTabModel(pojo);
                            newElevatorItems.add(elevatorItem);
                        }
                        mTabContainer.setArrayList(newElevatorItems);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires select with the new page index, so moving to the third page sends {index: 2}.
     */
    @Override
    public void onPageSelected(int position) {
        Map<String,Object> param = new HashMap<>();
        param.put("index",position);
        fireEvent("select",param);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

/*
 * Popup window whose content is a layout inflated from a resource id, sized to wrap its content,
 * focusable, with a fully transparent background; callers fetch the list and arrow views from that
 * layout by id.
 */
package com.ali.crm.uikit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

@SuppressLint("ViewConstructor")
public class AliPopupWindow extends PopupWindow {
  private View popView;

  public AliPopupWindow(Activity context, int resId) {
    super(context);
    
    // 获得布局文件
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    popView = inflater.inflate(resId, null);
    setContentView(popView);
    
    setWidth(LayoutParams.WRAP_CONTENT);
    setHeight(LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    
    // 0x00000000 is ARGB with zero alpha, so the background is fully transparent.
    ColorDrawable drawable = new ColorDrawable(0x00000000);
    setBackgroundDrawable(drawable);
  }
  
  /**
   * Looks the view up again on each call; the result is null if the inflated layout has no such
   * id.
   */
  public ListView getListView() {
    return (ListView) popView.findViewById(R.id.mListView);
  }
  public ImageView getArrowView() {
    return (ImageView) popView.findViewById(R.id.popArrowView);
  }

  
}

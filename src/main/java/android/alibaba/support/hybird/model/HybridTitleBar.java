/*
 * Describes a title bar's colour, title, left and right buttons, and menu buttons, with the shadow
 * and the bar itself visible by default. setShadowHiden maps 1 to hiding the shadow and any other
 * value, such as 0 or 2, to showing it.
 */
package android.alibaba.support.hybird.model;

import java.util.ArrayList;

public class HybridTitleBar {

	public String backgroundColor;
	public int leftButtonType;
	public HybridTitleBarButtonInfo leftButtonJson;
	public int rightButtonType;
	public HybridTitleBarButtonInfo rightButtonJson;
	public String titleIcon;
	public String titleText;
	public ArrayList<HybridTitleBarButtonInfo> menuButtonJsonArray;
	public boolean isDisplayAppbarShadow = true;

	public boolean navigationBarVisiable = true;
	
	public void setShadowHiden(int isShadowHiden) {
		if (isShadowHiden==1) {
			isDisplayAppbarShadow = false;
		} else {
			isDisplayAppbarShadow = true;
		}
	}
	
}

/*
 * Describes one title bar button: its type, icon, text, id, callback name, jump URL and whether it
 * sits in the menu.
 */
package android.alibaba.support.hybird.model;

public class HybridTitleBarButtonInfo {

	public int buttonType;
	public String buttonIcon;
	public String buttonText;
	public String jsCallback;
	public String buttonId;
	public String jumpUrl;
	public boolean isInMenu;

	
}

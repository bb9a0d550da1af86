package com.alibaba.icbu.iwb.extension.container;

/**
 * Operations on the title bar, back, close and menu buttons and search bar. Every method except
 * setNavBarShow and setNavBarHide takes its arguments as a JSON string, and each returns a boolean
 * result. DefaultQAPFragment registers its NavigatorBar as the setter, so NavigatorBar is the
 * implementation used there.
 */
public interface INavigatorSetter {

    /**
     * 显示按钮 showClose
     *
     * @param jsonStr
     * @return
     */
    boolean showClose(String jsonStr);

    /**
     * 隐藏按钮 hideClose
     *
     * @return
     */
    boolean hideClose(String jsonStr);

    /**
     * 显示按钮 showBack
     *
     * @param jsonStr
     * @return
     */
    boolean showBack(String jsonStr);

    /**
     * 隐藏按钮 hideBack
     *
     * @return
     */
    boolean hideBack(String jsonStr);

    /**
     * 隐藏按钮 hideMenu
     *
     * @return
     */
    boolean hideMenu(String jsonStr);

    /**
     * 显示按钮 showMenu
     *
     * @return
     */
    boolean showMenu(String jsonStr);

    /**
     * 添加按钮 addMenuItem
     *
     * @param jsonStr
     * @return
     */
    boolean addMenuItem(String jsonStr);

    /**
     * 删除按钮 removeMenuItem
     *
     * @param jsonStr
     * @return
     */
    boolean removeMenuItem(String jsonStr);

    /**
     * 清除按钮 clearMenuItems
     *
     * @param jsonStr
     * @return
     */
    boolean clearMenuItems(String jsonStr);

    /**
     * 关闭按钮 close
     *
     * @param jsonStr
     * @return
     */
    boolean close(String jsonStr);

    /**
     * 返回按钮 back
     *
     * @param jsonStr
     * @return
     */
    boolean back(String jsonStr);

    /**
     * 刷新按钮 reload
     *
     * @param jsonStr
     * @return
     */
    boolean reload(String jsonStr);

    /**
     * 重置导航按钮 reset
     *
     * @param jsonStr
     * @return
     */
    boolean reset(String jsonStr);

    /**
     * 设置navbar背景色 setBackground
     *
     * @param jsonStr
     * @return
     */
    boolean setBackground(String jsonStr);

    /**
     * 设置标题 setNavBarTitle
     *
     * @param jsonStr
     * @return
     */
    boolean setNavBarTitle(String jsonStr);

    /**
     * 显示导航标题栏
     *
     * @return
     */
    boolean setNavBarShow();

    /**
     * 隐藏导航标题栏
     *
     * @return
     */
    boolean setNavBarHide();


    /**
     * 添加按钮 addButton
     *
     * @return
     */
    boolean addButton(String jsonStr);

    /**
     * 删除按钮 removeButton
     *
     * @return
     */
    boolean removeButton(String jsonStr);

    /**
     * 清除按钮 clearButtons
     *
     * @return
     */
    boolean clearButtons(String jsonStr);

    /**
     * 隐藏按钮 hideSearchBar
     *
     * @param jsonStr
     */
    boolean hideSearchBar(String jsonStr);

    /**
     * 显示按钮 showSearchBar
     * @param jsonStr
     * @return
     */

    boolean showSearchBar(String jsonStr);
}

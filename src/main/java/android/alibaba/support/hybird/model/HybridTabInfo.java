package android.alibaba.support.hybird.model;

/**
 * 页面通过 setTabBarInfo 设置的顶部 tab 信息
 */
public class HybridTabInfo {

	/**
	 * 是否显示标题栏阴影，默认显示
	 */
	public boolean isDisplayAppbarShadow = true;

	/**
	 * 页面 tab 栏高度(dp)，下拉刷新的圈在它下面出现
	 */
	public int tabBarHeight;
}

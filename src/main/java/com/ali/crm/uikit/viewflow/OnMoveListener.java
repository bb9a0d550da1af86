/*
 * Listener with two no-argument callbacks, move and moveFinish.
 */
package com.ali.crm.uikit.viewflow;

/**
 * 控制Indicator的Animation是否于Flow同时实现
 *
 */
public interface OnMoveListener {
	public void move();
	public void moveFinish();
}

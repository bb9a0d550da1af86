package com.ali.crm.uikit.viewflow;

/**
 * Simple ViewFlow Indicator Interface. A FlowIndicator can be used together
 * with {@link ViewFlow}
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * FlowIndicator is attached to the ViewFlow
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Triggers a View update
	 */
	public void update();

	/**
	 * Called when the ViewFlow is scrolled
	 * 
	 * @param h
	 *            The absolute horizontal scroll distance.
	 * @param v
	 *            The absolute vertical scroll distance.
	 * @param oldh
	 *            The previous value of {@code h}.
	 * @param oldv
	 *            The previous value of {@code v}.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}

/*
 * Show and hide hooks that a filter panel implements.
 */
package com.ali.crm.uikit.expandtabview;

public interface ViewBaseAction {

    public void show();

    public void hide();

}

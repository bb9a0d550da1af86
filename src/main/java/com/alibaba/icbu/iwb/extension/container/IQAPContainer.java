/*
 * Describes the host of a page: page-stack control through popTo, finishPage and closePlugin,
 * result delivery, memory release, and access to the hosting Activity, Fragment and navigator
 * setter.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface IQAPContainer {

    public boolean popTo(int depth, String resultData);

    public boolean finishPage(int result);

    public boolean closePlugin();

    public void releaseMemory();

    public void setResult(int resultCode, Bundle data);

    public Activity getActivity();

    public Fragment getFragment();

    public INavigatorSetter getNavigatorSetter();
}

package com.umeng.common.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import com.ali.crm.base.BaseFragmentActivity;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.utils.ResFinder;

/**
 * 社区的FragmentActivity基类: 社区风格, 以及在容器中添加, 替换和显示Fragment
 */
public class BaseUmengFragmentActivity extends BaseFragmentActivity {

    /** 显示Fragment的主容器 */
    private int mFragmentContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置风格
        this.setTheme(ResFinder.getStyle(Constants.theme));
        super.onCreate(savedInstanceState);
    }

    public void setFragmentContainerId(int containerId) {
        mFragmentContainerId = containerId;
    }

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * 在容器中显示fragment(第一次显示时加入), 主容器中正显示的其他Fragment被隐藏
     */
    public void showFragmentInContainer(int containerId, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment current : fragments) {
                if (current != null && current != fragment
                        && current.getId() == mFragmentContainerId && !current.isHidden()) {
                    transaction.hide(current);
                }
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}

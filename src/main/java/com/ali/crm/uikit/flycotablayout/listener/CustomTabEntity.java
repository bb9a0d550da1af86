package com.ali.crm.uikit.flycotablayout.listener;

/**
 * One tab of CommonTabLayout: its title and its icons (a drawable id, or a negative value for no
 * icon).
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

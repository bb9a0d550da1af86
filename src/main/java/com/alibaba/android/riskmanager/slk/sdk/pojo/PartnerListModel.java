package com.alibaba.android.riskmanager.slk.sdk.pojo;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;

import java.util.ArrayList;

/**
 * Slk
 */

public class PartnerListModel extends ArrayList<PartnerInfo> {
}

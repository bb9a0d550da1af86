/*
 * Host hooks for updating QAP apps: a batch for one id, a newly added app, or an existing one.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

import java.util.List;

public interface IQAPAppUpdateAdapter {
  void updateQAPs(String qapId,List<QAPApp> oldQAPs, List<QAPApp> tobeUpdatedQAPs);
  void updateNewQAP(QAPApp newQap);
  void updateSameQAP(QAPApp theSameQAPToBeUpdated);
}

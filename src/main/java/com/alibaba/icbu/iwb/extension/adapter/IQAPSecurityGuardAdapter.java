/*
 * Decrypts encrypted QAP index list content passed as a string; the argument must be non-null and
 * the result may be null.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface IQAPSecurityGuardAdapter {
  @Nullable String decryptQAPIndexList(@NonNull String encryptedQAPIndexListFile);
}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileNotFoundException;

 /**
  * 功能：计算文件的校验码
  */
public interface IEncryptor {

    String crypt(File file) throws EncryptException, FileNotFoundException;
}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：工厂任务模板的文件尚未上传完
 */
public class TaskFactoryTemplateWaitUploadException extends Exception {
}

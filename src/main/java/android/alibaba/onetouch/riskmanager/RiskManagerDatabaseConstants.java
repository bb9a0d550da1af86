/*
 * Names of the module's local cache tables and their columns. Tables holds the table names, and
 * each column interface is bound to one of them through its @_DB_TABLE annotation together with a
 * schema version. Column names such as "_task_id" and the file-count pair repeat across
 * interfaces. Each interface applies only to the table in its annotation, so code must use the
 * constants of the interface that matches the table it reads.
 */
package android.alibaba.onetouch.riskmanager;

import android.nirvana.core.cache.annotation._DB_TABLE;

public class RiskManagerDatabaseConstants {

    public interface Tables {
        /**
         * 缓存 SLK 未提交任务的模板数据。
         * 见：{@link SLKNoOrderTaskColumns}
         */
        String SLK_NO_ORDER_TASK = "tb_slk_no_order_task";

        /**
         * 工厂任务的图片媒体(附件)上传-状态
         * 见：{@link TaskUploadingStatusColumns}
         */
        String _TASK_UPLOADING_STATUS = "_task_uploading_status";

        /**
         * 产品监档工厂任务的图片媒体(附件)上传-状态
         * 见：{@link TaskFactoryUploadingStatusColumns}
         */
        String _TASK_FACTORY_UPLOADING_STATUS = "_factory_task_uploading_status";

        /**
         * 存储拍摄的媒体文件数据
         * 见：{@link MediaFileCaptureColumns}
         */
        String _MEDIA_FILE_CAPTURE = "_media_file_capture";

        /**
         * 产品监档-缓存提交的任务数据
         */
        String _GOODS_TASK = "_tb_goods_task";

        /**
         * 产品监档-未提交的任务数据缓存
         */
        String _GOODS_NO_ORDER_TASK = "_tb_goods_no_order_task";
    }
    
    /**
     * 产品监档-未提交的任务数据缓存
     */
    @_DB_TABLE(name = RiskManagerDatabaseConstants.Tables._GOODS_NO_ORDER_TASK, version = 1)
    public interface GoodsNoOrderTaskColumns {
        
        /**
         * This table has only a modify time and template data; unlike the other task tables it
         * declares no task-id column.
         */
        String _TASK_MODIFY_TIME = "_task_modify_time";
        String _TASK_TEMPLATE_DATA = "_task_template_data";
    }
    
    /**
     * 产品监档-提交的任务数据
     */
    @_DB_TABLE(name = RiskManagerDatabaseConstants.Tables._GOODS_TASK, version = 1)
    public interface GoodsTaskColumns {
        
        // task-Id
        String _TASK_ID = "_task_id";
        String _TASK_STATUS = "_task_status";
        String _TASK_TEMPLATE_DATA = "_task_template_data";
        /**
         * Total and uploaded file counts are kept as a pair here and in both uploading-status
         * tables, under the same column names.
         */
        String _FILE_TOTAL_COUNT = "_file_total_count";
        String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
    }

    /**
     * SLK 未提交任务的缓存数据
     */
    @_DB_TABLE(name = RiskManagerDatabaseConstants.Tables.SLK_NO_ORDER_TASK, version = 1)
    public interface SLKNoOrderTaskColumns {

        /**
         * These column names have no leading underscore, unlike those of every other interface in
         * this class.
         */
        String TASK_ID = "task_id";
        String TASK_NAME = "task_name";
        String TASK_TEMPLATE_DATA = "task_template_data";
        String TASK_MODIFY_TIME = "task_modify_time";
    }

    /**
     * 工厂任务上传状态
     */
    @_DB_TABLE(name = RiskManagerDatabaseConstants.Tables._TASK_UPLOADING_STATUS, version = 2)
    public interface TaskUploadingStatusColumns {

        /**
         * This table's annotation carries version 2, the only table here above version 1.
         */
        String _TASK_ID = "_task_id";
        String _IS_TASK_ID_TASK_NUM = "_is_task_id_task_num";
        String _TEMPLATE_WITH_DATA = "_template_with_data";
        String _HAS_BEEN_UPLOADED = "_has_been_uploaded";

        String _FILE_TOTAL_COUNT = "_file_total_count";
        String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
    }

    /**
     * 产品监档
     * 工厂任务
     */
    @_DB_TABLE(name = RiskManagerDatabaseConstants.Tables._TASK_FACTORY_UPLOADING_STATUS, version = 1)
    public interface TaskFactoryUploadingStatusColumns {

        String _TASK_ID = "_task_id";
        String _TEMPLATE_WITH_DATA = "_template_with_data";
        /**
         * Media and info completion are tracked as separate flags here, where the other uploading
         * table uses a single _has_been_uploaded column.
         */
        String _MEDIAS_IS_FINISHED = "_medias_is_finished";
        String _INFO_IS_FINISHED = "_info_is_finished";
        String _FILE_TOTAL_COUNT = "_file_total_count";
        String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
    }

    /**
     * 拍摄的媒体文件：路径、时间、GPS与地址等
     */
    @_DB_TABLE(name = RiskManagerDatabaseConstants.Tables._MEDIA_FILE_CAPTURE, version = 1)
    public interface MediaFileCaptureColumns {

        String _TASK_ID = "_task_id";
        String _PRODUCT_NAME = "_product_name";
        String _FILE_NAME = "_file_name";
        String _FILE_LOCAL_PATH = "_file_local_path";
        String _FILE_FIRST_FRAME_NAME = "_file_first_frame_name";
        String _FILE_FIRST_FRAME_LOCAL_PATH = "_file_first_frame_local_path";
        String _FILE_TYPE = "_file_type";
        String _FILE_TIMESTAMP = "_file_timestamp";
        /**
         * The constant name differs from its stored value "_file_status", so queries must go
         * through the constant rather than a name built from it.
         */
        String _FILE_UPLOAD_STATUS = "_file_status";
        String _FILE_GPS = "_file_gps";
        String _FILE_ADDRESS = "_file_address";
    }
}

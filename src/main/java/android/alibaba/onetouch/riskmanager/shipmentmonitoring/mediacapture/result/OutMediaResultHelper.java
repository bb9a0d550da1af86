/*
 * Holds the string keys, result codes and failure-reason values used when media capture is
 * requested and its outcome is returned, plus default size and duration limits. Result holds
 * output keys, status codes and reason values. Request holds input keys and a request code.
 * DefaultConfig holds the limits. Several keys, such as the media type, output path and
 * first-frame path, have identical strings in Result and Request.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result;

public class OutMediaResultHelper {
    public interface Result{
        String _SIZE = "file_size";
        String _OUT_PATH = "out_put_path";
        String _FIRST_FRAME_PATH = "first_frame_path";
        String _FIRST_FRAME_LENGTH = "first_frame_length";
        String _TYPE = "media_type";
        String _TYPE_VALUE_VIDEO = "video";
        String _TYPE_VALUE_PIC = "pic";
        String _ENTRYPT_CODE = "encrypt_code";
        String _ENTRYPT_TYPE = "encrypt_type";
        String _FIRST_FRAME_ENTRYPT_CODE = "first_frame_encrypt_code";
        String _FIRST_FRAME_ENTRYPT_TYPE = "first_frame_encrypt_type";
        String _GPS_LONGITUDE = "longitude";
        String _GPS_LATITUDE = "latitude";
        String _GPS_ADDRESS = "address";
        String _TIME_STAMP = "time_stamp";
        /**
         * The success and failure codes are distinct integers, so a receiver can tell the two
         * outcomes apart by comparing against these constants.
         */
        int _SUCCESS_CODE = 120;
        int _FAILED_CODE = 121;
        String _FAILED_REASON = "failed_reason";

        String _FAILED_REASON_PIC_CAPTURED_NOT_EXISTED = "pic_captured_not_existed";
        String _FAILED_REASON_PIC_COMPRESS_MOVE_ERROR = "pic_compress_and_move_error";
        String _FAILED_REASON_PIC_COMPRESSED_EMPTY = "pic_compressed_empty";
        String _FAILED_REASON_PIC_COMPRESSED_OVER_LIMITED = "pic_compressed_over_flow";

        String _FAILED_REASON_VIDEO_NOT_EXIST = "video_not_exist ";
        String _FAILED_REASON_VIDEO_EMPTY = "video_empty";
        String _FAILED_REASON_VIDEO_SIZE_OVER_LIMITED = "video_size_over_flow ";
        String _FAILED_REASON_VIDEO_FIRST_FRAME_EMPTY = "video_first_frame_empty";
        String _FAILED_REASON_VIDEO_BUILD_FIRST_FRAME_ERROR = "video_build_first_frame_error";
        String _FAILED_REASON_VIDEO_FIRST_FRAME_SIZE_OVER_LIMITED = "video_first_frame_size_over_flow ";
        String _FAILED_REASON_VIDEO_COPY_FAILED = "video_copy_failed";
        String _RESULT_INTENT_LIST = "_result_intent_list";
    }

    public interface Request {
        int _REQUEST_CODE = 908;
        String _FORM_CAMERA = "camera";
        String _FORM_ALBUM = "album";
        String _FORM_ALL = "all";
        String _FROM_TYPE = "_from_type";
        String _TYPE_VALUE_PIC = "pic";
        String _TYPE_VALUE_VIDEO = "video";
        String _TYPE = "media_type";
        String _MEDIA_URL = "media_url";
        String _OUT_PATH = "out_put_path";
        String _FIRST_FRAME = "first_frame";
        String _FIRST_FRAME_PATH = "first_frame_path";
        String _MAX_LENGTH = "max_length";
        String _MAX_FIRST_FRAME_LENGTH = "max_first_frame_length";
        String _MAX_DURATION = "max_duration";
        String _CURRENT_FILE = "current_file";
        String _CURRENT_FIRST_FRAME_PATH = "current_first_frame_file";
        String _TRACK_IDENTITY = "track_identity";
        String _SELECT_COUNT = "_select_count";
    }

    public interface DefaultConfig {
        /**
         * 1048576 is 2^20, so these evaluate to 1048576 and 20 * 1048576 = 20971520. The L suffix
         * keeps the product in long arithmetic.
         */
        long _MAX_PIC_LENGTH = 1 * 1048576L;
        long _MAX_VIDEO_LENGTH = 20 * 1048576L;
        long _MAX_DURATION = 30;
    }
}

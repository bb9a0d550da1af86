package android.alibaba.member;

import android.nirvana.core.cache.annotation._DB_TABLE;

/**
 * 会员模块的数据库表
 */
public class MemberDatabaseConstants {

    public interface Tables {
        /**
         * 登录账号，见 {@link AccountInfoColumns}
         */
        String _ACCOUNT_INFO = "_account_info";

        /**
         * 联系人资料，见 {@link ContactInfoColumns}
         */
        String _CONTACT_INFO = "_contact_info";
    }

    @_DB_TABLE(name = Tables._ACCOUNT_INFO, version = 1)
    public interface AccountInfoColumns {
        String _LOGIN_ID = "_login_id";
        String _ACCESS_TOKEN = "_access_token";
        String _ACCESS_TOKEN_TIMEOUT = "_access_token_timeout";
        String _REFRESH_TOKEN = "_refresh_token";
        String _REFRESH_TOKEN_TIMEOUT = "_refresh_token_timeout";
        String _EMAIL = "_email";
        String _VACCOUNT_ID = "_vaccount_id";
        String _MEMBER_ID = "_member_Id";
        String _PORTRAIT_PATH = "_portrait_path";
        String _LAST_NAME = "_last_name";
        String _FIRST_NAME = "_first_name";
        String _PERSON_STATUS = "_person_status";
        String _COUNTRY = "_country";
        String _COMPANY_ID = "_company_id";
        String _PHONE_NUM = "_phone_num";
        String _PHONE_COUNTRY = "_phone_country";
        String _PHONE_AREA = "_phone_area";
        String _SERVICE_TYPE = "_service_type";
        String _IS_VM_ACCOUNT = "_is_vm_account";
        String _AUTHORIZED_TIME_LOCAL = "_authorized_time_local";
        String _MOBILE_NO = "_mobile_no";
        String _COMPANY_NAME = "_company_name";
        String _GENDER = "_gender";
        String _ALT_EMAIL = "_alt_email";
        String _ADDRESS = "_address";
        String _ZIP = "_zip";
        String _FAX_NUM = "_fax_num";
        String _FAX_AREA = "_fax_area";
        String _FAX_COUNTRY = "_fax_country";
        String _DEPARTMENT = "_department";
        String _JOB_TITLE = "_job_title";
        String _ORIGINAL_PORTRAIT_PATH = "_original_portrait_path";
        String _SERVER_LOCATION = "_server_location";
        String IS_GOLD_SUPPLIER = "is_gold_supplier";
        String JOINING_YEARS = "joining_Years";
        String HAS_TA_SERVICE = "has_ta_service";
        String HAVE_QUOTE_PRIVILEGE = "have_quote_privilege";
    }

    @_DB_TABLE(name = Tables._CONTACT_INFO, version = 1)
    public interface ContactInfoColumns {
        String _LOGIN_ID = "_login_id";
        String _LAST_NAME = "_last_name";
        String _FIRST_NAME = "_first_name";
        String _PORTRAIT_PATH = "_portrait_path";
        String _GENDER = "_gender";
        String _COMPANY_ID = "_company_id";
        String _COMPANY_NAME = "_company_name";
        String _COMPANY_ADDRESS = "_company_address";
        String _COMPANY_ADDRESS_CITY = "_company_address_city";
        String _COMPANY_ADDRESS_PROVINCE = "_company_address_province";
        String _COMPANY_ADDRESS_COUNTRY = "_company_address_country";
        String _COUNTRY = "_country";
        String _MOBILE_NO = "_mobile_no";
        String _JOB_TITLE = "_job_title";
        String _PHONE_NUMBER = "_phone_number";
        String _PHONE_COUNTRY = "_phone_country";
        String _PHONE_AREA = "_phone_area";
        String _COUNTRY_ABBR = "_country_abbr";
        String _MEMBER_SEQ = "_member_seq";
        String _ORIGINAL_PORTRAIT_PATH = "_original_portrait_path";
    }
}

/*
 * Serializable page of access records filled from the body of AccessBiz.getAccessList, with
 * resultList holding the rows and totalNumber and pageSize giving the paging. When the server
 * answers with code 10006, AccessBiz builds this object itself with only errorCode set.
 */
package access.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class AccessList implements Serializable {
    public boolean newVersionFlag;
    public int errorCode;
    public ArrayList<AccessItem> resultList;
    public int totalNumber;
    public int pageSize;

    public static class AccessItem implements Serializable {
        public String memberId;
        public String customerName;
        public String globalId;
        public String aliId;
        public String kpName;
        public String kpPhoneCountryCode;
        public String kpPhoneAreaCode;
        public String kpPhone;
        public String kpMobilePhoneNum;
        public String salesName;
        public String salesPhone;
        public boolean isEnabled;
        public String address;
        public String customerEnterStatusTime;
        public boolean isReject;
    }
}

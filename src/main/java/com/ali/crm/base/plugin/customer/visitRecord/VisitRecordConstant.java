/*
 * Holds three pairs of constant arrays, string resource ids and string values for negative info,
 * staff number and staff wage, where each ids array has the same length as its values array: five,
 * four and three entries.
 */
package com.ali.crm.base.plugin.customer.visitRecord;

import com.ali.crm.base.R;

public class VisitRecordConstant {

    static public final int[] NEGATIVE_INFO_IDS = { R.string.negative_info_0,
            R.string.negative_info_1, R.string.negative_info_2,
            R.string.negative_info_3, R.string.negative_info_4 };
    static public final int[] STAFF_NUMBER_IDS = { R.string.staff_number_0,
            R.string.staff_number_1, R.string.staff_number_2,
            R.string.staff_number_3 };
    static public final int[] STAFF_WAGE_IDS = { R.string.staff_wage_0,
            R.string.staff_wage_1, R.string.staff_wage_2 };

    static public final String[] NEGATIVE_INFO_VALUES = { "nobody", "lawSeal", "stopProduction", "otherRecoverDebt", "good" };
    static public final String[] STAFF_NUMBER_VALUES = { "1", "2", "3", "4" };
    static public final String[] STAFF_WAGE_VALUES = { "1", "0", "3" };
}

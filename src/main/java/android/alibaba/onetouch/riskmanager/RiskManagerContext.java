/*
 * Process-wide task context; SRC_CODE stays "boss_kh" until a RiskManager launch overwrites it.
 */
package android.alibaba.onetouch.riskmanager;

public class RiskManagerContext {

    public static String SRC_CODE = "boss_kh";
    public static String TASK_TYPE = "";
}

package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

/**
 * A row that decides the dividers around it.
 */
public interface IDividerAbler {

    /**
     * @return true when the divider below this row is not drawn
     */
    boolean donShowOutterDivider();

    /**
     * @return true when the divider above this row spans the whole width
     */
    boolean upWholeShow();
}

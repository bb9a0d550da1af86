package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

/**
 * Row model of a task list. A resource id of 0 means "leave as it is".
 */
public class TaskListItemViewModel {

    public boolean showArrow;

    public CharSequence name;
    public int nameColorRes;

    public CharSequence status;
    public int statusBackRes;
    public int statusTextColorRes;

    public CharSequence desc;
    public int descColorRes;

    public CharSequence time;
    public int timeColorRes;

    public boolean showProgress;
    public int progress;
}

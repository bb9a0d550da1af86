/*
 * Describes one section of a task list. It holds a type, a subtitle, an empty-state text, the item
 * models, a separate size count, loading and load-more flags, and two stored ints named
 * lastPosition and lastOffset. newError and newEmpty build the non-normal states, while the
 * no-argument constructor leaves type at TYPE_NORMAL and everything else null, zero or false.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import java.util.ArrayList;

public class TaskPartListViewModel {
    /**
     * Same values as the first three type constants of TaskDetailViewModel, with no default state.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    /**
     * Has no setter, so the value chosen at construction stays fixed for the object's life.
     */
    private int type = TYPE_NORMAL;
    private String emptyString;
    private String subTitle;
    private int lastPosition;
    private int lastOffset;
    private boolean enableLoadMore;
    private boolean loading;
    private ArrayList<TaskListItemViewModel> itemViewModels;
    /**
     * Set only through setSize and never derived from itemViewModels, so it need not match that
     * list's size; toString leaves it out.
     */
    private int size;

    public TaskPartListViewModel() {
    }

    /**
     * The title argument is stored as subTitle, and emptyString stays null.
     */
    public TaskPartListViewModel(int type, String title) {
        this.type = type;
        this.subTitle = title;
    }

    public TaskPartListViewModel(int type, String title, String emptyString) {
        this.type = type;
        this.subTitle = title;
        this.emptyString = emptyString;
    }

    public String getEmptyString() {
        return emptyString;
    }

    public void setEmptyString(String emptyString) {
        this.emptyString = emptyString;
    }

    @Override
    public String toString() {
        return "TaskPartListViewModel{" +
                "type=" + type +
                ", emptyString=" + emptyString +
                ", subTitle='" + subTitle + '\'' +
                ", lastPosition=" + lastPosition +
                ", lastOffset=" + lastOffset +
                ", enableLoadMore=" + enableLoadMore +
                ", loading=" + loading +
                ", itemViewModels=" + itemViewModels +
                '}';
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getType() {
        return type;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public ArrayList<TaskListItemViewModel> getItemViewModels() {
        return itemViewModels;
    }

    /**
     * Stores the caller's ArrayList reference as is, so later edits to it show through
     * getItemViewModels.
     */
    public void setItemViewModels(ArrayList<TaskListItemViewModel> itemViewModels) {
        this.itemViewModels = itemViewModels;
    }

    /**
     * Leaves emptyString null, unlike newEmpty, which also fills it.
     */
    public static TaskPartListViewModel newError(String title) {
        return new TaskPartListViewModel(TYPE_ERROR, title);
    }

    public static TaskPartListViewModel newEmpty(String title, String emptyString) {
        return new TaskPartListViewModel(TYPE_EMPTY, title, emptyString);
    }
}

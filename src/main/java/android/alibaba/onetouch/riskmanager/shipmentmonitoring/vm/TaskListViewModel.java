/*
 * Plain holder with no logic: a title, a rightShow flag and two TaskPartListViewModel sections,
 * mTodoListViewModel and mDontListViewModel, each set and read as a whole object.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

public class TaskListViewModel {
    private String title;

    private boolean rightShow;

    /**
     * Null until its setter is called; nothing here creates a default section, so readers must
     * handle null for both parts.
     */
    private TaskPartListViewModel mTodoListViewModel;

    private TaskPartListViewModel mDontListViewModel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRightShow() {
        return rightShow;
    }

    public void setRightShow(boolean rightShow) {
        this.rightShow = rightShow;
    }

    public TaskPartListViewModel getTodoListViewModel() {
        return mTodoListViewModel;
    }

    public void setTodoListViewModel(TaskPartListViewModel todoListViewModel) {
        this.mTodoListViewModel = todoListViewModel;
    }

    public TaskPartListViewModel getDontListViewModel() {
        return mDontListViewModel;
    }

    public void setDontListViewModel(TaskPartListViewModel dontListViewModel) {
        this.mDontListViewModel = dontListViewModel;
    }
}

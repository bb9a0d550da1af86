package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.IPartTaskListPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.ITaskListPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.ITaskListV;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork.Task;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTaskListPresent<T extends ITaskListV, K> implements
		ITaskListPresent<K> {

	protected T mView;
	protected BasePartTaskPresent<?, K> mTodoPresent;
	private BasePartTaskPresent<?, K> mDonePresent;

	/**
	 * One instance is mutated and rendered again on every refresh rather than replaced.
	 */
	protected TaskListViewModel mLastVm = new TaskListViewModel();

	public BaseTaskListPresent(T view) {
		// The view is assigned before the builders run, because subclass builders such as
		// TaskFactoriesListPresent's pass mView to the part presenters.
		this.mView = view;
		mTodoPresent = buildTodoPresent();
		mDonePresent = buildDonePresent();
	}

	public abstract BasePartTaskPresent buildTodoPresent();

	public abstract BasePartTaskPresent buildDonePresent();

	public abstract String buildTitle();

	/**
	 * When a part presenter is null, its sub-model is not updated and keeps whatever was set
	 * before.
	 */
	public final TaskListViewModel buildViewModel() {
		mLastVm.setTitle(buildTitle());
		if (mTodoPresent != null) {
			mLastVm.setTodoListViewModel(mTodoPresent.getLastViewModel());
		}
		if (mDonePresent != null) {
			mLastVm.setDontListViewModel(mDonePresent.getLastViewModel());
		}
		return mLastVm;
	}

	@Override
	public void initialAll() {
		// Renders once with the parts' current models before either load finishes, then starts
		// both loads independently.
		mView.render(buildViewModel());
		initial(mTodoPresent);
		initial(mDonePresent);
	}

	private void asyncInitial(final BasePartTaskPresent partTaskPresent) {
		IAsyncWork async = PlatformSupport.getAsyncWork();
		Task<Boolean> boolTask = new Task<Boolean>() {

			@Override
			public Boolean onDo() throws Exception {
				partTaskPresent.initial();
				return true;
			}

			@Override
			public void onThen(Boolean aBoolean) {
			}

			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onFinal() {
				// Re-renders in onFinal rather than onThen, so the screen is refreshed even when
				// the part load throws.
				mView.render(buildViewModel());
			}

			@Override
			public boolean isCallbackCanceled() {
				return mView == null;
			}
		};
		async.startNetwork(boolTask);
	}

	@Override
	public void initialTodo() {
		asyncInitial(mTodoPresent);
	}

	@Override
	public void initialDone() {
		asyncInitial(mDonePresent);
	}

	AtomicBoolean isLoadingMore = new AtomicBoolean(false);

	private void asyncLoadMore(final BasePartTaskPresent partTaskPresent) {
		// Only the caller that flips false to true starts a task; a second call during loading
		// returns immediately.
		if (isLoadingMore.compareAndSet(false, true)) {
			IAsyncWork async = PlatformSupport.getAsyncWork();
			Task<Boolean> boolTask = new Task<Boolean>() {

				@Override
				public Boolean onDo() throws Exception {
					partTaskPresent.loadMore();
					return true;
				}

				@Override
				public void onThen(Boolean aBoolean) {
				}

				@Override
				public void onError(Exception e) {
				}

				@Override
				public void onFinal() {
					mView.render(buildViewModel());
					// Cleared only after the render, so a new load-more cannot start before the
					// merged model has been drawn.
					isLoadingMore.set(false);
				}

				@Override
				public boolean isCallbackCanceled() {
					return mView == null;
				}
			};
			async.startNetwork(boolTask);
		}
	}

	@Override
	public void loadMoreTodo() {
		asyncLoadMore(mTodoPresent);
	}

	@Override
	public void loadMoreDone() {
		asyncLoadMore(mDonePresent);
	}

	@Override
	public void processItemTodo(int position) {
		mTodoPresent.processItem(position);
	}

	@Override
	public void processItemDone(int position) {
		mDonePresent.processItem(position);
	}

	@Override
	public final void removeTodoSwitchAndRefreshDone(String id) {
		if (mTodoPresent != null) {
			mTodoPresent.remove(id);
		}
		initialDone();
		mView.moveDone();
	}

	@Override
	public void refreshTaskTodo(K passer) {
		if (mTodoPresent != null) {
			mTodoPresent.update(passer);
		}
	}

	/**
	 * Same flow as asyncInitial, used by initialAll() for the first load of each part.
	 */
	private final void initial(final IPartTaskListPresent<?, K> present) {
		IAsyncWork async = PlatformSupport.getAsyncWork();
		Task<Boolean> boolTask = new Task<Boolean>() {

			@Override
			public Boolean onDo() throws Exception {
				present.initial();
				return true;
			}

			@Override
			public void onThen(Boolean aBoolean) {
			}

			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onFinal() {
				mView.render(buildViewModel());
			}

			@Override
			public boolean isCallbackCanceled() {
				return mView == null;
			}
		};
		async.startNetwork(boolTask);
	}
}

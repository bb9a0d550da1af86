/*
 * Tracks whether the Activity or Fragment a job was started from is still usable, and signals when
 * it goes away. Each constructor records one host; active() refuses a host that is finishing or
 * detached, and otherwise adds a holder fragment carrying the caller's ContextUnavailableWatcher,
 * whose onDetach calls onContextUnavailable when the host is torn down. Once active() gets past
 * its checks the host references are dropped, so the watcher keeps only the holder fragments,
 * which release() also clears.
 */
package android.nirvana.core.async.internal;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ContextWatcher {

    private Activity mAppActivity;
    private FragmentActivity mSupportActivity;
    private HolderFragment mHolderFragment;
    private SupportHolderFragment mSupportHolderFragment;
    private Fragment mFragment;
    private android.support.v4.app.Fragment mSupportFragment;

    public ContextWatcher(Activity activity) {
        mAppActivity = activity;
    }

    public ContextWatcher(FragmentActivity activity) {
        mSupportActivity = activity;
    }

    public ContextWatcher(Fragment fragment) {
        mFragment = fragment;
    }

    public ContextWatcher(android.support.v4.app.Fragment fragment) {
        mSupportFragment = fragment;
    }

    /**
     * Returns false, adding nothing, when the host is finishing or detached; otherwise returns
     * true even if no transaction could be started or the commit threw. Because it clears the host
     * references, a second call finds no host and returns true without adding a holder.
     */
    public boolean active(ContextUnavailableWatcher watcher) {
        if (mSupportActivity != null && mSupportActivity.isFinishing()) {
            return false;
        }
        if (mAppActivity != null && mAppActivity.isFinishing()) {
            return false;
        }
        if (mSupportFragment != null && mSupportFragment.isDetached()) {
            return false;
        }
        if (mFragment != null && mFragment.isDetached()) {
            return false;
        }
        if (mSupportActivity != null || mSupportFragment != null) {
            // Support-library hosts get the support holder through the support fragment manager;
            // the platform branch below mirrors this.
            mSupportHolderFragment = new SupportHolderFragment();
            mSupportHolderFragment.setContextUnavailableWatcher(watcher);
            FragmentTransaction trans = beginSupportFragmentTransaction();
            if (trans != null) {
                try {
                    // commitAllowingStateLoss lets the add proceed even after the host saved its
                    // state; an exception here is printed and ignored, leaving the job with no
                    // detach signal. Every watcher uses the same tag.
                    trans.add(mSupportHolderFragment, "AsyncJobHolder").commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mAppActivity != null || mFragment != null) {
            mHolderFragment = new HolderFragment();
            mHolderFragment.setContextUnavailableWatcher(watcher);
            android.app.FragmentTransaction trans = beginFragmentTransaction();
            if (trans != null) {
                try {
                    trans.add(mHolderFragment, "AsyncJobHolder").commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // From here this object no longer references the Activity or Fragment; only the holder
        // fragment remains tied to the host.
        releaseContext();
        return true;
    }

    /**
     * Forgets the holder fragments but does not remove them from their manager, so their watcher
     * can still be called on detach.
     */
    public void release() {
        mSupportHolderFragment = null;
        mHolderFragment = null;
    }

    private android.app.FragmentTransaction beginFragmentTransaction() {
        android.app.FragmentTransaction trans = null;
        if (mAppActivity != null) {
            trans = mAppActivity.getFragmentManager().beginTransaction();
        } else if (mFragment != null) {
            // getChildFragmentManager exists only from API 17; below that the holder goes into the
            // manager the fragment belongs to, tying it to that manager's host rather than to the
            // fragment.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                trans = mFragment.getFragmentManager().beginTransaction();
            } else {
                trans = mFragment.getChildFragmentManager().beginTransaction();
            }
        }
        return trans;
    }

    private FragmentTransaction beginSupportFragmentTransaction() {
        FragmentTransaction trans = null;
        if (mSupportActivity != null) {
            trans = mSupportActivity.getSupportFragmentManager().beginTransaction();
        } else if (mSupportFragment != null) {
            // A support Fragment always uses its child manager, so the holder is detached together
            // with that fragment.
            trans = mSupportFragment.getChildFragmentManager().beginTransaction();
        }
        return trans;
    }

    private void releaseContext() {
        mAppActivity = null;
        mSupportActivity = null;
        mFragment = null;
        mSupportFragment = null;
    }

    /**
     * Called from a holder fragment's onDetach, on the thread that runs fragment lifecycle
     * callbacks.
     */
    public interface ContextUnavailableWatcher {

        void onContextUnavailable();
    }

    /**
     * Fragment with no view, present only to observe its own detach.
     */
    public static class HolderFragment extends Fragment {

        ContextUnavailableWatcher mContextUnavailableWatcher;

        public void setContextUnavailableWatcher(ContextUnavailableWatcher watcher) {
            mContextUnavailableWatcher = watcher;
        }

        @Override
        public void onDetach() {
            // Notifies before super.onDetach(); a holder with no watcher set does nothing extra.
            if (mContextUnavailableWatcher != null) {
                mContextUnavailableWatcher.onContextUnavailable();
            }
            super.onDetach();
        }
    }

    /**
     * Support-library counterpart of HolderFragment with the same detach behaviour.
     */
    public static class SupportHolderFragment extends android.support.v4.app.Fragment {

        ContextUnavailableWatcher mContextUnavailableWatcher;

        public void setContextUnavailableWatcher(ContextUnavailableWatcher watcher) {
            mContextUnavailableWatcher = watcher;
        }

        @Override
        public void onDetach() {
            if (mContextUnavailableWatcher != null) {
                mContextUnavailableWatcher.onContextUnavailable();
            }
            super.onDetach();
        }
    }
}

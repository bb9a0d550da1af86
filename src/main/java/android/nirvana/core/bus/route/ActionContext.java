/*
 * Holds one page-jump request: the caller that starts it, a schema string, extras, start options,
 * a flag value and a request code. Which caller field is filled depends on which constructor ran,
 * and the rest stay null. getContext turns whichever caller is present into a Context, while the
 * typed getters let the launching code choose the matching startActivityForResult. Schema, args,
 * options and flag can be changed after construction.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ActionContext {
    /**
     * At most one of these five caller fields is non-null, the one whose constructor was used.
     */
    private Context mContext;
    private Activity mActivity;
    private Fragment mAppFragment;
    private FragmentActivity mSupportActivity;
    private android.support.v4.app.Fragment mSupportFragment;
    private String mSchema;
    private Bundle mArgs;
    /**
     * No constructor sets this, so it is 0 until setFlag is called.
     */
    private int mFlag;
    /**
     * 0 means a plain start; the launcher treats any other value as a for-result request.
     */
    private int mRequestCode;
    private Bundle mOptions;

    public ActionContext(Context context, String schema, Bundle args, final int requestCode, final Bundle options) {
        mContext = context;
        mSchema = schema;
        mArgs = args;
        mRequestCode = requestCode;
        mOptions = options;
    }

    public ActionContext(Activity activity, String schema, Bundle args, final int requestCode, final Bundle options) {
        mActivity = activity;
        mSchema = schema;
        mArgs = args;
        mRequestCode = requestCode;
        mOptions = options;
    }

    public ActionContext(Fragment fragment, String schema, Bundle args, final int requestCode, final Bundle options) {
        mAppFragment = fragment;
        mSchema = schema;
        mArgs = args;
        mRequestCode = requestCode;
        mOptions = options;
    }

    /**
     * FragmentActivity extends Activity, so Java overload resolution picks this constructor for a
     * FragmentActivity argument. Only mSupportActivity is set then, and getActivity returns null.
     */
    public ActionContext(FragmentActivity activity, String schema, Bundle args, final int requestCode, final Bundle options) {
        mSupportActivity = activity;
        mSchema = schema;
        mArgs = args;
        mRequestCode = requestCode;
        mOptions = options;
    }

    public ActionContext(android.support.v4.app.Fragment fragment, String schema, Bundle args, final int requestCode, final Bundle options) {
        mSupportFragment = fragment;
        mSchema = schema;
        mArgs = args;
        mRequestCode = requestCode;
        mOptions = options;
    }

    /**
     * Checks the caller fields in a fixed order and returns the first one present. For a fragment
     * it returns the host activity, which Android gives as null when the fragment is not attached.
     * Returns null when every caller field is null, for example when the Context constructor got
     * null.
     */
    public Context getContext() {
        if (mContext != null) {
            return mContext;
        } else if (mActivity != null) {
            return mActivity;
        } else if (mAppFragment != null) {
            return mAppFragment.getActivity();
        } else if (mSupportActivity != null) {
            return mSupportActivity;
        } else if (mSupportFragment != null) {
            return mSupportFragment.getActivity();
        }
        return null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Fragment getAppFragment() {
        return mAppFragment;
    }

    public FragmentActivity getSupportActivity() {
        return mSupportActivity;
    }

    public android.support.v4.app.Fragment getSupportFragment() {
        return mSupportFragment;
    }

    public String getSchema() {
        return mSchema;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setSchema(final String schema) {
        mSchema = schema;
    }

    public void setArgs(final Bundle args) {
        mArgs = args;
    }

    public Bundle getOptions() {
        return mOptions;
    }

    public void setOptions(final Bundle options) {
        mOptions = options;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(final int flag) {
        mFlag = flag;
    }
}

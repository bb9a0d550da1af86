/*
 * The shared base for the builder-backed dialogs. The constructor makes a light-themed
 * MaterialDialog.Builder with preset button and widget colors, and subclasses and callers then
 * configure that builder. show applies the stored cancelable flag and listeners before building
 * the dialog. The self-typed parameter P lets the setters return the subclass for chaining.
 * mDialog stays null until show, so isShowing returns false and dismiss does nothing before then.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.Theme;
import com.pnf.dex2jar0;

/**
 * base dialog, contain parent methods
 * Usage: 
 * 1. implement this class and create ur dialog class(ex. DialogConfirm)
 * 2. add ur additional properties for ur dialog class
 */
public class DialogParent<P extends DialogParent> {
	
	private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
	
	protected MaterialDialog mDialog;
	protected Context mContext;
	protected MaterialDialog.Builder mBuilder;
	/**
	 * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
	 */
	private boolean mCancelable = true;

	public DialogParent(Context context) {
        mContext = context;
        mBuilder = new MaterialDialog.Builder(mContext);
        mBuilder.theme(Theme.LIGHT);
        mBuilder.positiveColorRes(R.color.colorPrimary);
        mBuilder.negativeColorRes(R.color.color_value_3);
        mBuilder.widgetColorRes(R.color.colorPrimary);
    }

    public P title(@NonNull CharSequence title) {
        mBuilder.title(title);
        // This unchecked cast is correct only when P is the subclass's own type.
        return (P)this;
    }

    public P title(@StringRes int titleRes){
        mBuilder.title(titleRes);
        return (P)this;
    }

    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
    	// The cancelable flag and listeners are copied to the builder only here, so setters called
    	// after show do not affect the dialog already on screen.
    	mBuilder.cancelable(mCancelable);
    	mBuilder.dismissListener(mOnDismissListener);
    	mBuilder.cancelListener(mOnCancelListener);
        // Each call builds a new dialog from the builder and overwrites mDialog, so isShowing and
        // dismiss then act on the newest one.
        mDialog = mBuilder.show();
    }

    public boolean isShowing(){
        return mDialog!=null && mDialog.isShowing();
    }

    public void dismiss(){
        if (mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    
    /**
     * @see android.app.Dialog#setOnCancelListener(DialogInterface.OnCancelListener)
     */
    public P setOnCancelListener(DialogInterface.OnCancelListener l) {
        mOnCancelListener = l;
        return (P)this;
    }
    
    public P setOnDismissListener(DialogInterface.OnDismissListener l) {
    	mOnDismissListener = l; 
    	return (P)this;
    }
    
    /**
     * @see android.app.Dialog#setCancelable(boolean)
     */
    public P setCancelable(boolean cancelable) {
    	mCancelable = cancelable;
    	return (P)this;
    }

}

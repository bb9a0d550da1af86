/*
 * Declares a logging contract. setLoggable switches output on or off. Each of the five
 * single-letter methods i, d, v, w and e has four overloads, taking a tag plus an optional message
 * and an optional Throwable.
 */
package com.prirovio.appex.common;

public interface AppExLogInterface {
	 void setLoggable(boolean enable);
	 void i(String tag);
	 void i(String tag, Throwable thr);
	 void i(String tag, String msg);
	 void i(String tag, String msg, Throwable thr);
	 void d(String tag);
	 void d(String tag, Throwable throwable);
	 void d(String tag, String msg);
	 void d(String tag, String msg,Throwable thr);
	 void v(String tag);
	 void v(String tag, Throwable throwable);
	 void v(String tag, String msg);
	 void v(String tag, String msg,Throwable thr);
	 void w(String tag, Throwable throwable);
	 void w(String tag, String msg);
	 void w(String tag, String msg, Throwable thr); 
	 void w(String tag);
	 void e(String tag, Throwable throwable);
	 void e(String tag, String msg, Throwable thr);
	 void e(String tag, String msg);
	 void e(String tag);
}

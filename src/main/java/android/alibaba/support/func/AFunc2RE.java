/*
 * Two-argument function contract returning a Result whose call may throw any Throwable, so callers
 * must catch or declare Throwable.
 */
package android.alibaba.support.func;

/**
 * Represents a function that accepts two input arguments, returns a result
 * and may throw.
 *
 * @param <Param0>
 *            the type of the first argument
 * @param <Param1>
 *            the type of the second argument
 * @param <Result>
 *            the type of the result
 */
@Deprecated
public interface AFunc2RE<Param0, Param1, Result> {

	Result call(Param0 arg1, Param1 arg2) throws Throwable;

}

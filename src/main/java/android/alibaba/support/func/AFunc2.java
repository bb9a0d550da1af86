/*
 * Single-method callback contract that takes two typed arguments, returns nothing and declares no
 * checked exceptions.
 */
package android.alibaba.support.func;

/**
 * Represents an operation that accepts two input arguments and returns no result.
 *
 * @param <Param0>
 *            the type of the first argument
 * @param <Param1>
 *            the type of the second argument
 */
@Deprecated
public interface AFunc2<Param0, Param1> {

	void call(Param0 arg1, Param1 arg2);

}

package android.alibaba.support.func;

/**
 * Represents an operation that accepts one input argument and returns no result.
 *
 * @param <Param0>
 *            the type of the argument
 */
@Deprecated
public interface AFunc1<Param0> {

	void call(Param0 arg1);

}

package android.alibaba.support.func;

/**
 * Represents a function that accepts one input argument and returns a result.
 *
 * @param <Param0>
 *            the type of the argument
 * @param <Result>
 *            the type of the result
 */
@Deprecated
public interface AFunc1R<Param0, Result> {

	Result call(Param0 arg1);

}

package android.alibaba.support.func;

/**
 * Represents an operation that accepts no argument and returns no result.
 */
@Deprecated
public interface AFunc {

	void call();

}

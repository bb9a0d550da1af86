/*
 * Checked exception that carries only a caller-supplied message and adds no fields or behavior.
 */
package android.alibaba.support.exception;

public class IllegalTimeValueException extends Exception {
    public IllegalTimeValueException(String message) {
        super(message);
    }
}

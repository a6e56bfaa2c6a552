/*
 * Unchecked exception built from a message, a cause or both, letting checked failures pass without
 * throws clauses.
 */
package nmaf.util;

/**
 * RuntimeException para encapsular outras excepções
 */
public class EncapsulatedRuntimeException extends RuntimeException {


    public EncapsulatedRuntimeException(String s) {
        super(s);
    }

    public EncapsulatedRuntimeException(Throwable t) {
        super(t);
    }

    public EncapsulatedRuntimeException(String s, Throwable t) {
        super(s, t);
    }
}

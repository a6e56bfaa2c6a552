/*
 * Checked exception built from a message, a cause or both; Emailer wraps mail failures in it.
 */
package nmaf.util;

/**
 * Excepção genérica da aplicação
 */
public class GeneralException extends Exception {

    public GeneralException(String s) {
        super(s);
    }

    public GeneralException(Throwable t) {
        super(t);
    }

    public GeneralException(String s, Throwable t) {
        super(s, t);
    }

}

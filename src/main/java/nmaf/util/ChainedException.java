package nmaf.util;

/**
 * Excepção verificada com mensagem e causa encadeada (superclasse de MarcDBException).
 */
public class ChainedException extends Exception {

    public ChainedException(String msg) {
        super(msg);
    }

    public ChainedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

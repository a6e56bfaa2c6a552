package nmaf.util;

/**
 * Lançada quando um recurso (URL, registo) não é encontrado.
 */
public class NotFoundException extends Exception {

    public NotFoundException(String msg) {
        super(msg);
    }
}

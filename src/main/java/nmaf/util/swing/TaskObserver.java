package nmaf.util.swing;

/**
 * Tasks observer.
 */
public interface TaskObserver {

    /**
     * El task notifica cuando termina
     */
    void taskFinished(); 

}

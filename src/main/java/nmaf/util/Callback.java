/*
 * Receives zero or more results of type O in one call.
 */
package nmaf.util;

/**
 * Callbacks
 */
public interface Callback<O> {

    public void callback(O ... result);

}

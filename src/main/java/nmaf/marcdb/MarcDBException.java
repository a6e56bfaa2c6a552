/*
 * Carries database access failures as a chained exception, with an optional underlying cause.
 */
package nmaf.marcdb;

import nmaf.util.ChainedException;

public class MarcDBException extends ChainedException{
    
    public MarcDBException(String msg){
        super(msg);
    }
    
    public MarcDBException(String msg, Throwable extcause){
        super(msg, extcause);
    }

}

/*
 * Holds one process-wide Hibernate SessionFactory built from mapped classes and opens sessions
 * from it. init must run before createSession, and once the factory exists later init calls do
 * nothing, whatever classes they pass.
 */
package nmaf.util.hibernate;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HibernateFactory {

    private static Logger    log                    = Logger
                                                            .getLogger( HibernateFactory.class );

    private static SessionFactory    dbSessionFactory;
    private static Configuration     cfg;

    /**
     * Synchronized so that concurrent first calls build only one factory.
     */
    public synchronized static void init( Class[] classes )
            throws HibernateException {
        if (dbSessionFactory==null) {
            cfg = new Configuration();
            for( int idx = 0; idx < classes.length; idx++ ) {
                cfg.addClass( classes[idx] );
                log.debug( classes[idx].getName() );
            }
            dbSessionFactory = cfg.buildSessionFactory();
        }
    }
    
    /**
     * Each call opens a new Session that the caller owns and must close.
     */
    public static Session createSession() throws HibernateException {
    	return dbSessionFactory.openSession();
    }


}

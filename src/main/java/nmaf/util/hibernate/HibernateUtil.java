/*
 * Static helpers over a Hibernate Session: an attachment check, a single-result fetch, and load or
 * existence lookups that turn not-found into null or false.
 */
package nmaf.util.hibernate;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.Session;

public class HibernateUtil {

    private static final Logger log = Logger.getLogger( HibernateUtil.class );


    /**
     * Any HibernateException from getIdentifier is taken to mean the object is not associated with
     * this session.
     */
    public static boolean isInSession( Object obj,Session db ) {
        try {
        	db.getIdentifier( obj );
        	return true;
        }catch( HibernateException e ) {
        	return false;
        }
    	
    }


	/**
	 * Fetches the whole list first, then returns null for no rows and throws
	 * MultipleResultsFoundException for more than one.
	 */
	public static Object getFirstResult( Query q )
			throws MultipleResultsFoundException, HibernateException {
		List l = q.list();
		if( l.size() == 0 ) {
			return null;
		}
		if( l.size() > 1 ) {
			throw new MultipleResultsFoundException( q.toString() );
		}
		return l.get( 0 );
	}


	/**
	 * load may hand back an uninitialised proxy, so the not-found exception is only caught if it
	 * is raised during this call.
	 */
	public static Object load(Session db,Class ofClass,Serializable key) throws HibernateException {
		try{
			return db.load(ofClass,key);
		}catch(ObjectNotFoundException e){
			return null;
		}
	}
	
	/**
	 * Uses get, which returns null for a missing row, so existence is judged by a non-null result.
	 */
	public static boolean exists(Session db,Class ofClass,Serializable key) throws HibernateException {
		try{
			Object obj=db.get(ofClass,key);
			log.debug(obj);
			if (obj!=null)
				return true;
			else
				return false;
		}catch(ObjectNotFoundException e){
			return false;
		}
	}
}

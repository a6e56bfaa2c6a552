/*
 * Shared failure path for controllers: it undoes and closes the Hibernate work of the request,
 * logs the error and shows the given error JSP with the exception attached.
 */
package nmaf.webapp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ControlHibernateUtil {
	private static Logger log = Logger.getLogger(ControlHibernateUtil.class);
	public static void applicationError(String errorJsp, HttpServletRequest request, HttpServletResponse response, Throwable e, Session db, Transaction trx ){
		try{
			// Rolls back only a transaction that is still open, so a failure after commit does not
			// try to undo the commit.
			if(trx!= null && !trx.wasCommitted() && !trx.wasRolledBack()){
				trx.rollback();
			}
			if(db!= null){
				db.close();
			}
		}catch(HibernateException se){
			log.error(se.getMessage(),se);
		}
        log.error(e.getMessage(),e);

        // Stored under the attribute name that JSP error pages read as their exception object.
        request.setAttribute("javax.servlet.jsp.jspException" , e);
		Controller.forward(errorJsp,request,response);
		
		return;
	}
}

/*
 * Shows query results one page at a time. Execute reads the page number, opens a session and lets
 * a trigger prepare. It then takes the count and result HQL from the subclass, wraps them in a
 * PagedResultList stored as the hits attribute, and forwards to the main JSP.
 */
package nmaf.webapp;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.PagedResultList;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class ListController extends Controller {

    public ListController() {
        super();
    }

    public void execute(HttpServletRequest request, HttpServletResponse response)
        throws ServletException {
        logParameters(request);
        ResourceBundle msgRes = getResourceBundle(request);

        Session db = null;
        Transaction trx = null;
        try {
            int page = 1;
            // The page defaults to 1. A non-numeric value throws NumberFormatException and ends on
            // the error page.
            if (request.getParameter("page") != null) page = Integer.parseInt(request.getParameter("page"));
            db = Config.getDbSession();

            begginingTrigger(request, db);

            Query countQuery = db.createQuery(getCountQuery(request));
            Query query = db.createQuery(getQuery(request));

            PagedResultList res = new PagedResultList(getResultsPerPage(),
                msgRes.getString("general.listResults"), query, countQuery, page);
            // Called while the session is still open, so the trigger can use it on the results.
            processResultsTrigger(res, db);
            request.setAttribute("hits", res);

            // The session is closed before forwarding, so the JSP runs without it.
            db.close();
            forward(getMainJsp(), request, response);
        }
        catch (Throwable e) {
            ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, trx);
        }
    }

    protected void begginingTrigger(HttpServletRequest request, Session db) {
    }

    protected void processResultsTrigger(PagedResultList results, Session db) {
    }

    protected int getResultsPerPage() {
        return 10;
    }

    protected abstract String getQuery(HttpServletRequest request);

    protected abstract String getMainJsp();

    protected abstract String getCountQuery(HttpServletRequest request);

}

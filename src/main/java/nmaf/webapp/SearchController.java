/*
 * Runs an HQL search. A DEFAULT request builds the count and result queries with the subclass's
 * assembler on a new session, pages from page 1, and saves the assembler in the HTTP session under
 * _searchParameters. A request with a page parameter takes that assembler back, gives it the new
 * session and request, rebuilds the queries and shows that page. Any other request shows the
 * search form.
 */
package nmaf.webapp;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.HttpRequestQueryAssembler;
import nmaf.util.hibernate.PagedResultList;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class SearchController extends Controller {

    public SearchController() {
    }

    public void execute(HttpServletRequest request, HttpServletResponse response)
        throws ServletException {
        logParameters(request);
        ResourceBundle msgRes = getResourceBundle(request);

        Session db = null;
        Transaction trx = null;
        try {
            short operation = operation(request);
            if (operation == Controller.DEFAULT) {
                db = Config.getDbSession();

                HttpRequestQueryAssembler qassembler = assembleQueries(request);
                // Set before buildQueries, which creates the queries read next.
                qassembler.setDbSession(db);
                qassembler.buildQueries();
                Query countQuery = qassembler.countQuery();
                Query query = qassembler.query();

                PagedResultList res = new PagedResultList(getResultsPerPage(),
                    msgRes.getString("general.listResults"), query, countQuery, 1);
                processResultsTrigger(res);

                request.setAttribute("hits", res);
                // Cleared before storing. Later page requests set a new session and request on it
                // before rebuilding.
                qassembler.clear();
                request.getSession().setAttribute("_searchParameters", qassembler);
                forward(getResultsJsp(), request, response);
                db.close();
                return;
            }

            int page = 1;
            if (request.getParameter("page") != null) {
                // A non-numeric page throws NumberFormatException and ends on the error page.
                page = Integer.parseInt(request.getParameter("page"));

                db = Config.getDbSession();
                // Depends on an earlier DEFAULT search in the same HTTP session having stored the
                // assembler.
                HttpRequestQueryAssembler qassembler =
                    (HttpRequestQueryAssembler) request.getSession().getAttribute("_searchParameters");
                qassembler.setDbSession(db);
                qassembler.setRequest(request);
                qassembler.buildQueries();
                Query countQuery = qassembler.countQuery();
                Query query = qassembler.query();

                PagedResultList res = new PagedResultList(getResultsPerPage(),
                    msgRes.getString("general.listResults"), query, countQuery, page);
                processResultsTrigger(res);

                request.setAttribute("hits", res);
                forward(getResultsJsp(), request, response);
                db.close();
                return;
            }

            forward(getMainJsp(), request, response);
        }
        catch (Throwable e) {
            ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, trx);
        }
    }

    /**
     * Called after paging and before the results are put on the request, while the session is
     * open.
     */
    protected void processResultsTrigger(PagedResultList results) {
    }

    protected abstract HttpRequestQueryAssembler assembleQueries(HttpServletRequest request);

    /**
     * The page size used by both the first search and later paging.
     */
    protected int getResultsPerPage() {
        return 10;
    }

    protected abstract String getMainJsp();

    protected abstract String getResultsJsp();

}

/*
 * Runs a search as plain SQL over the JDBC connection of the Hibernate session. The subclass's
 * assembler builds the count and result statements, and PagedResultList pages them. Each returned
 * id is then replaced by the entity loaded through Hibernate before the results go to the results
 * JSP. The assembler saved in the HTTP session lets later page requests rebuild the same search.
 */
package nmaf.webapp;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.sql.HttpRequestSqlQueryAssembler;
import nmaf.util.sql.PagedResultList;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * DEFAULT runs an SQL search and keeps the assembler in the HTTP session under
 * "_sqlSearchParameters". A later request with a "page" parameter rebuilds the queries from it.
 * Otherwise the search form is shown.
 */
public abstract class SearchBySqlController extends Controller {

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

                // The connection comes from the Hibernate session, so the statements depend on it
                // staying open until db.close.
                Connection con = db.connection();
                HttpRequestSqlQueryAssembler qassembler = assembleQueries(request);
                // The connection must be set before buildQueries, which produces the statements
                // read next.
                qassembler.setConnection(con);
                qassembler.buildQueries();
                PreparedStatement countQuery = qassembler.countQuery();
                PreparedStatement query = qassembler.query();

                PagedResultList res = new PagedResultList(con, getResultsPerPage(),
                    msgRes.getString("general.listResults"), query, countQuery, 1);
                // The SQL query yields ids. Each one is swapped in place for its entity, so the
                // triggers and the page see model objects; the list must therefore hold
                // Serializable values.
                for (int i = 0; i < res.getResults().size(); i++) {
                    Serializable el = (Serializable) res.getResults().get(i);
                    res.getResults().set(i, db.load(getModelClass(), el));
                }
                processResultsTrigger(res);

                // With exactly one hit, the subclass may answer itself. Returning true ends the
                // request here, once the session is closed.
                if (res.getTotalResults() == 1) {
                    if (goDirectlyToResult(res, request, response)) {
                        db.close();
                        return;
                    }
                }
                request.setAttribute("hits", res);
                // Cleared and then stored for later page requests. Those requests set a new
                // connection and request on it before rebuilding.
                qassembler.clear();
                request.getSession().setAttribute("_sqlSearchParameters", qassembler);
                forward(getResultsJsp(), request, response);
                db.close();
                return;
            }

            // Without DEFAULT, a page parameter means paging through the saved search, starting
            // from the assembler stored by an earlier search in the same HTTP session.
            int page = 1;
            if (request.getParameter("page") != null) {
                // A non-numeric page throws NumberFormatException and ends on the error page.
                page = Integer.parseInt(request.getParameter("page"));

                db = Config.getDbSession();
                Connection con = db.connection();
                HttpRequestSqlQueryAssembler qassembler =
                    (HttpRequestSqlQueryAssembler) request.getSession().getAttribute("_sqlSearchParameters");
                qassembler.setConnection(con);
                qassembler.setRequest(request);
                qassembler.buildQueries();
                PreparedStatement countQuery = qassembler.countQuery();
                PreparedStatement query = qassembler.query();

                PagedResultList res = new PagedResultList(con, getResultsPerPage(),
                    msgRes.getString("general.listResults"), query, countQuery, page);
                for (int i = 0; i < res.getResults().size(); i++) {
                    Serializable el = (Serializable) res.getResults().get(i);
                    res.getResults().set(i, db.load(getModelClass(), el));
                }
                // Paging requests skip the single-hit shortcut. Only the first search can go
                // directly to a result.
                processResultsTrigger(res);
                request.setAttribute("hits", res);
                forward(getResultsJsp(), request, response);
                db.close();
                return;
            }

            // Neither a search nor a page request, so the search form is shown.
            forward(getMainJsp(), request, response);

        } catch (Throwable e) {
            // The error is logged here and also passed on to applicationError with whatever
            // session exists.
            log.error(e.getMessage(), e);
            ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, trx);
        }
    }

    /**
     * Called after the ids have been replaced by entities, while the session is still open.
     */
    protected void processResultsTrigger(PagedResultList results) {
    }

    /* Metodo que pode ser reimplementado para usar o resultado de uma pesquisa diretamente */
    protected boolean goDirectlyToResult(PagedResultList res, HttpServletRequest request, HttpServletResponse response) {
        // Declines by default, so even a single hit is listed.
        return false;
    }


    protected abstract HttpRequestSqlQueryAssembler assembleQueries(HttpServletRequest request);

    /**
     * The page size used by both the first search and later paging.
     */
    protected int getResultsPerPage() {
        return 10;
    }

    protected abstract String getMainJsp();

    protected abstract String getResultsJsp();

    protected abstract Class getModelClass();

}

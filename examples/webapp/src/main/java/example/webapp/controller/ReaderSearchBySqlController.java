/*
 * Builds the SQL search for readers from the request's parameters and renders the form and its
 * results on ReaderSearchBySql.jsp.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.util.sql.HttpRequestSqlQueryAssembler;
import nmaf.webapp.SearchBySqlController;

import example.webapp.model.Reader;

/** /app/ReaderSearchBySql.do: SQL search by name (like, with the user's % wildcards) and category */
public class ReaderSearchBySqlController extends SearchBySqlController {

	protected HttpRequestSqlQueryAssembler assembleQueries(HttpServletRequest request) {
		// Works on the reader table, keyed by its id column.
		HttpRequestSqlQueryAssembler qa = new HttpRequestSqlQueryAssembler(request, "reader", "id");
		// name is compared with like, so % typed by the user acts as a wildcard; category must
		// match exactly.
		qa.checkAndAddParameter("name", " like ", HttpRequestSqlQueryAssembler.STRING);
		qa.checkAndAddParameter("category", "=", HttpRequestSqlQueryAssembler.STRING);
		return qa;
	}

	protected String getMainJsp() {
		return "/jsp/ReaderSearchBySql.jsp";
	}

	protected String getResultsJsp() {
		// The results use the same page as the search form.
		return "/jsp/ReaderSearchBySql.jsp";
	}

	protected Class getModelClass() {
		return Reader.class;
	}
}

/*
 * Builds the HQL search for readers from the request's name, category and branch, shows the form
 * on ReaderSearch.jsp and the hits on a separate results page.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.util.hibernate.HttpRequestQueryAssembler;
import nmaf.webapp.SearchController;

/** /app/ReaderSearch.do: HQL search by name (like), category and branch */
public class ReaderSearchController extends SearchController {

	protected HttpRequestQueryAssembler assembleQueries(HttpServletRequest request) {
		// "Reader" is the mapped entity name used in HQL, not a table name.
		HttpRequestQueryAssembler qa = new HttpRequestQueryAssembler(request, "Reader");
		// name uses like; category and branch must be equal.
		qa.checkAndAddParameter("name", "like", HttpRequestQueryAssembler.STRING);
		qa.checkAndAddParameter("category", "=", HttpRequestQueryAssembler.STRING);
		qa.checkAndAddParameter("branch", "=", HttpRequestQueryAssembler.STRING);
		return qa;
	}

	protected String getMainJsp() {
		return "/jsp/ReaderSearch.jsp";
	}

	protected String getResultsJsp() {
		return "/jsp/ReaderSearchResults.jsp";
	}
}

/*
 * Feeds the generic paged list with every reader in id order, plus a count over the same table,
 * and renders ReaderList.jsp.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.webapp.ListController;

/** /app/ReaderList.do[?page=n] */
public class ReaderListController extends ListController {

	protected String getQuery(HttpServletRequest request) {
		return "from Reader r order by r.id";
	}

	protected String getCountQuery(HttpServletRequest request) {
		return "select count(*) from Reader";
	}

	protected String getMainJsp() {
		return "/jsp/ReaderList.jsp";
	}
}

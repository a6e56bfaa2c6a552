/*
 * Plugs Reader into the generic create flow: the base controller gets a ReaderForm built from each
 * request, "reader" as its UI text, and ReaderCreate.jsp as its page.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.webapp.CreateController;
import nmaf.webapp.GeneralForm;

import example.webapp.ReaderForm;
import example.webapp.model.Reader;

/** /app/ReaderCreate.do */
public class ReaderCreateController extends CreateController {

	protected Class getModelClass() {
		return Reader.class;
	}

	protected String getModelUiText() {
		return "reader";
	}

	protected GeneralForm getForm(HttpServletRequest request) {
		return ReaderForm.fromRequest(request);
	}

	protected String getMainJsp() {
		return "/jsp/ReaderCreate.jsp";
	}
}

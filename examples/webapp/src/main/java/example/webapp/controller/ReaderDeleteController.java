/*
 * Plugs Reader into the generic delete flow: the base controller gets a ReaderForm built from each
 * request, "reader" as its UI text, and ReaderDelete.jsp as its page.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.webapp.DeleteController;
import nmaf.webapp.GeneralForm;

import example.webapp.ReaderForm;
import example.webapp.model.Reader;

/** /app/ReaderDelete.do */
public class ReaderDeleteController extends DeleteController {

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
		return "/jsp/ReaderDelete.jsp";
	}
}

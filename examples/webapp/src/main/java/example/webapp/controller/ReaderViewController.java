/*
 * Plugs Reader into the generic view flow: the base controller gets a ReaderForm built from each
 * request, "reader" as its UI text, and ReaderView.jsp as its page.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.webapp.GeneralForm;
import nmaf.webapp.ViewController;

import example.webapp.ReaderForm;
import example.webapp.model.Reader;

/** /app/ReaderView.do?id=... */
public class ReaderViewController extends ViewController {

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
		return "/jsp/ReaderView.jsp";
	}
}

/*
 * Plugs Reader into the generic modify flow, with ReaderForm, "reader" as UI text and
 * ReaderModify.jsp.
 */
package example.webapp.controller;

import javax.servlet.http.HttpServletRequest;

import nmaf.webapp.GeneralForm;
import nmaf.webapp.ModifyController;

import example.webapp.ReaderForm;
import example.webapp.model.Reader;

/** /app/ReaderModify.do */
public class ReaderModifyController extends ModifyController {

	protected void preModifyTrigger(HttpServletRequest request, GeneralForm genForm, Object dbModelObj) {
		((ReaderForm) genForm).copyTo((Reader) dbModelObj);
	}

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
		return "/jsp/ReaderModify.jsp";
	}
}

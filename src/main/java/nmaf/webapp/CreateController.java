/*
 * Template controller for create forms; execute branches on the decoded operation. DEFAULT
 * validates the form, rejects an existing id and forwards to the confirm view. CONFIRM checks
 * existence again, converts the form to a model object, saves it in a transaction and calls the
 * hooks. OTHER goes to the protected execute overload. Any other code clears the form and shows
 * the main JSP. Every Throwable goes to ControlHibernateUtil.applicationError, which rolls back
 * and closes the session.
 */
package nmaf.webapp;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * <p>
 * Clase controladora para forms.
 * Se usa para crear.
 * 
 *
 */
public  abstract class CreateController extends Controller {

	public void execute(HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		Session db = null;
        Transaction trx = null;
		try {
			logParameters(request);
            ResourceBundle msgRes = getResourceBundle(request);
			GeneralForm generalForm = getForm(request);
			short operation = operation(request);
			String errorMsgs;
            if(operation == Controller.DEFAULT){
                // A session is opened only for the DEFAULT and CONFIRM branches; every return in
                // them closes it.
                db = Config.getDbSession();
                errorMsgs = generalForm.validateCreation(msgRes);
                // A null or empty message means the form is valid; otherwise the form is sent back
                // with the messages.
                if (errorMsgs != null
                        && !errorMsgs.equals("")) {
                    request.setAttribute("form", generalForm);
                    forward(getMainJsp(), errorMsgs, request, response);
                    db.close();
                    return;
                }
                boolean exists = objectExists(db,generalForm);
                if(exists){
                    request.setAttribute("form", generalForm);

                    forward(getMainJsp(), WebAppUtil.getMessage(msgRes, "general.errors.existente", msgRes.getString(getModelUiText())), request, response);
                    db.close();
                    return;
                }
                // Subclasses can adjust the form before the confirm page is shown.
                preConfirmTrigger( request, generalForm);
                request.setAttribute("form", generalForm);
                forwardConfirm(getMainJsp(), request, response);
                db.close();
                return;
            }else if(operation == Controller.CONFIRM){
                db = Config.getDbSession();
                Object modelObj = null;
                // Checked again because confirm arrives as a separate request, and the form is
                // rebuilt from it.
                boolean exists = objectExists(db,generalForm);
                if(exists){
                    request.setAttribute("form", generalForm);
                    forward(getMainJsp(), WebAppUtil.getMessage(msgRes, "general.errors.existente", msgRes.getString(getModelUiText())), request, response);
                    db.close();
                    return;
                }
                modelObj = generalForm.toModelObj();
                preCreateTrigger(request,modelObj);
                // The transaction starts only after preCreateTrigger, so the hook runs outside the
                // transaction.
                trx = db.beginTransaction();
                db.save(modelObj);
                trx.commit();
                // posCreateTrigger runs after commit with the same session, and the flush below
                // pushes any changes the hook made.
                posCreateTrigger(request,db,modelObj,generalForm);
                db.flush();
                forward(getOnFinishJsp(), getOnCreationMessage(msgRes,modelObj,request), request, response);
                db.close();
                return;
            }else if (operation == Controller.OTHER) {
				// Hands the raw _operation value to the overload, so subclasses can handle custom
				// operations.
				execute(request, response, request
						.getParameter("_operation"), generalForm, msgRes);
				return;
			} else {
				// Removing the form makes the main JSP render empty.
				request.removeAttribute("form");
				forward(getMainJsp(), request, response);
				return;
			}
		} catch (Throwable e) {
            // trx is non-null only in the CONFIRM branch, so only a save that failed before commit
            // is rolled back.
            ControlHibernateUtil.applicationError("/jsp/error.jsp",request,response,e,db,trx);
			return;
		}
	}

    protected void preCreateTrigger(HttpServletRequest request, Object bean) {
    }
    
    protected void posCreateTrigger(HttpServletRequest request, Session db, Object bean, GeneralForm genForm) {
    }
    
    protected void preConfirmTrigger(HttpServletRequest request,GeneralForm genForm){

    }

    
    /**
     * Defaults to looking up the form's id in the model class; override when existence depends on
     * other fields.
     */
    protected boolean objectExists(Session db, GeneralForm generalForm) throws Exception{
        return HibernateUtil.exists(db,getModelClass(),generalForm.getObjId());
    }

	protected void execute(HttpServletRequest request,
			HttpServletResponse response, String operation, GeneralForm form,
			ResourceBundle msgRes) throws ServletException {

	}
    
	protected abstract Class getModelClass();

    protected abstract String getModelUiText();

	protected abstract GeneralForm getForm(HttpServletRequest request);
    
    protected abstract String getMainJsp();

	/**
	 * Shows the main page again after creation unless overridden.
	 */
	protected String getOnFinishJsp() {
		return getMainJsp();
	}

	protected String getOnCreationMessage(ResourceBundle msgRes, Object modelObj, HttpServletRequest request) {
		return msgRes.getString("general.dataSaved");
	}
}

/*
 * Base for delete pages. Execute reads the form and the operation code from the request, then does
 * one of three things: it refills the form from the stored object, it checks that the object
 * exists and asks for confirmation, or, once confirmed, it deletes the object in its own
 * transaction. Subclasses supply the model class, its UI text key, the form and the JSP, and may
 * override the triggers. Each branch opens a Hibernate session from Config and closes it itself
 * before returning. Any Throwable ends on the error page.
 */
package nmaf.webapp;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.HibernateUtil;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class DeleteController extends Controller {

    public DeleteController() {
        super();
    }

    public void execute(HttpServletRequest request, HttpServletResponse response)
        throws ServletException {

        Session db = null;
        Transaction trx = null;
        try {
            logParameters(request);
            ResourceBundle msgRes = getResourceBundle(request);
            GeneralForm genForm = getForm(request);
            // The branches below are tried in the order CHANGE_INPUT, DEFAULT, CONFIRM, OTHER. Any
            // other code falls through to the main page with no form attribute.
            short operation = operation(request);

            if (operation == Controller.CHANGE_INPUT) {
                db = Config.getDbSession();
                Object dbModelObj = HibernateUtil.load(db,
                        getModelClass(), genForm.getObjId());

                // A null load means no row has this id. The trigger decides what the page shows,
                // and by default it only drops the form attribute.
                if (dbModelObj == null) {
                    objectNotFoundOnInputChangeTrigger(request, genForm);
                    forward(getMainJsp(), request, response);
                    db.close();
                    return;
                }

                // Copies the stored values into the form so the page shows the object that would
                // be deleted.
                genForm.updateFromModel(dbModelObj);
                request.setAttribute("form", genForm);
                forward(getMainJsp(), request, response);
                db.close();
                return;
            }

            if (operation == Controller.DEFAULT){
                db = Config.getDbSession();
                // DEFAULT is the first step of the two-step delete. It only checks existence and
                // forwards to the confirmation page; nothing is changed yet.
                if (!HibernateUtil.exists(db, getModelClass(), genForm.getObjId())) {
                    request.setAttribute("form", genForm);
                    forward(getMainJsp(), WebAppUtil.getMessage(msgRes, "general.errors.inexistente",
                        msgRes.getString(getModelUiText())), request, response);
                    db.close();
                    return;
                }
                request.setAttribute("form", genForm);
                forwardConfirm(getMainJsp(), request, response);
                db.close();
                return;
            }

            if (operation == Controller.CONFIRM) {
                db = Config.getDbSession();
                // The object is loaded again at confirmation because it may have been removed
                // between the two requests.
                Object dbModelObj = HibernateUtil.load(db, getModelClass(), genForm.getObjId());
                if (dbModelObj == null) {
                    request.setAttribute("form", genForm);
                    forward(getMainJsp(), WebAppUtil.getMessage(msgRes, "general.errors.inexistente",
                        msgRes.getString(getModelUiText())), request, response);
                    db.close();
                    return;
                }

                // A non-null string from confirmDelete blocks the delete and is shown as the
                // message. The default returns null, so every delete goes ahead unless a subclass
                // vetoes it.
                String error = confirmDelete(request, db, dbModelObj);
                if (error == null) {
                    // Runs in the same session before the transaction begins.
                    preDeleteTrigger(request, db, dbModelObj);

                    try {
                        trx = db.beginTransaction();
                        db.delete(dbModelObj);
                        trx.commit();
                    }catch (HibernateException e) {
                        trx.rollback();
                        request.setAttribute("form", genForm);
                        forward(getMainJsp(), WebAppUtil.getMessage(msgRes, "general.errors.emUso",
                            msgRes.getString(getModelUiText())), request, response);
                        db.close();
                        return;
                    }
                    db.flush();
                    // The form attribute is dropped so the main page does not show the deleted
                    // object, and general.dataDeleted is shown.
                    request.removeAttribute("form");
                    forward(getMainJsp(), msgRes.getString("general.dataDeleted"), request, response);
                    db.close();
                    return;
                }
                else {
                    forward(getMainJsp(), error, request, response);
                    db.close();
                    return;
                }
            }

            if (operation == Controller.OTHER) {
                // Custom actions are named by the _operation parameter and handled by the
                // five-argument execute, which does nothing by default. No session is opened on
                // this path.
                execute(request, response, request.getParameter("_operation"), genForm, msgRes);
                return;
            }

            request.removeAttribute("form");
            forward(getMainJsp(), request, response);
        }
        catch (Throwable e) {
            // Catches any Throwable, including runtime errors from subclass hooks. Depending on
            // where the failure happened, db and trx may still be null when they are handed over.
            ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, trx);
        }
    }

    /* Triggers: Implementacao default dos triggers */
    protected void objectNotFoundOnInputChangeTrigger(HttpServletRequest request, GeneralForm genForm) {
        // Default reaction when CHANGE_INPUT finds no object: the page is rendered without a form.
        request.removeAttribute("form");
    }

    /**
     * Veto hook. Return a message to block the delete, or null to allow it.
     */
    protected String confirmDelete(HttpServletRequest request, Session db, Object bean) {
        return null;
    }

    /**
     * Called only after confirmDelete has returned null, and before the transaction begins.
     */
    protected void preDeleteTrigger(HttpServletRequest request, Session db, Object bean) {
    }

    /* Os metodos abstratos devem ser implementados garantidamente */
    protected abstract Class getModelClass();

    protected abstract String getModelUiText();

    protected abstract GeneralForm getForm(HttpServletRequest request);

    protected abstract String getMainJsp();

    /* Metodos que podem ser invocados atraves do _operation=algumNome */
    protected void execute(HttpServletRequest request, HttpServletResponse response, String whatToDo, GeneralForm form,
            ResourceBundle msgRes) throws ServletException {
    }

}

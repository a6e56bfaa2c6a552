/*
 * Base for edit pages. CHANGE_INPUT fills the form from the stored object. DEFAULT validates the
 * form and checks that the object exists before showing the confirmation. CONFIRM reloads the
 * object, lets preModifyTrigger apply the form to it, and saves it in a transaction. OTHER goes to
 * the five-argument execute, and any other code shows the main JSP with no form. Each branch opens
 * a session from Config and closes it itself, and any Throwable ends on the error page.
 */
package nmaf.webapp;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class ModifyController extends Controller {

    public ModifyController() {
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
            short operation = operation(request);

            if (operation == Controller.CHANGE_INPUT) {
                db = Config.getDbSession();
                Object dbModelObj = HibernateUtil.load(db, getModelClass(), genForm.getObjId());

                if (dbModelObj == null) {
                    objectNotFoundOnInputChangeTrigger(request, genForm);
                    forward(getMainJsp(), request, response);
                    db.close();
                    return;
                }

                genForm.updateFromModel(dbModelObj);
                request.setAttribute("form", genForm);
                forward(getMainJsp(), request, response);
                db.close();
                return;
            }

            if (operation == Controller.DEFAULT) {
                db = Config.getDbSession();
                String errorMsgs = genForm.validateModification(msgRes);
                // Validation runs before the database check. A null or empty string means the form
                // is valid; anything else is shown as the error.
                if (errorMsgs != null && !errorMsgs.equals("")) {
                    request.setAttribute("form", genForm);
                    forward(getMainJsp(), errorMsgs, request, response);
                    db.close();
                    return;
                }

                // The object may have been removed since the form was filled. The
                // general.errors.inexistente message takes the model's UI text as its argument.
                if (!HibernateUtil.exists(db, getModelClass(), genForm.getObjId())) {
                    request.setAttribute("form", genForm);
                    forward(getMainJsp(), WebAppUtil.getMessage(msgRes,
                    "general.errors.inexistente", msgRes.getString(getModelUiText())), request, response);
                    db.close();
                    return;
                }

                // Last hook to adjust the form before it is put on the confirmation page.
                preConfirmTrigger(request, genForm);
                request.setAttribute("form", genForm);
                forwardConfirm(getMainJsp(), request, response);
                db.close();
                return;
            }

            if (operation == Controller.CONFIRM) {
                db = Config.getDbSession();

                // CONFIRM saves the loaded object, not genForm.toModelObj. So only what
                // preModifyTrigger changes on it differs from the stored values.
                Object dbModelObj = HibernateUtil.load(db, getModelClass(), genForm.getObjId());
                if (dbModelObj == null) {
                    request.setAttribute("form", genForm);
                    forward(getMainJsp(), WebAppUtil.getMessage(msgRes,
                    "general.errors.inexistente", msgRes.getString(getModelUiText())), request, response);
                    db.close();
                    return;
                }

                // Runs before the transaction begins. The save then writes dbModelObj as this
                // trigger left it.
                preModifyTrigger(request, genForm, dbModelObj);
                trx = db.beginTransaction();
                db.save(dbModelObj);
                log.debug(dbModelObj);
                trx.commit();
                // Runs after the commit, with the session still open, and is followed by a flush.
                posModifyTrigger(request, db, dbModelObj);
                db.flush();
                request.setAttribute("form", genForm);
                // On success the request goes to getOnFinishJsp, with the form kept on the request
                // and the general.dataSaved message.
                forward(getOnFinishJsp(), msgRes.getString("general.dataSaved"), request, response);
                db.close();
                return;
            }

            if (operation == Controller.OTHER) {
                // Custom actions are named by _operation and handled by the five-argument execute,
                // which does nothing by default. No session is opened here.
                execute(request, response, request.getParameter("_operation"), genForm, msgRes);
                return;
            }

            request.removeAttribute("form");
            forward(getMainJsp(), request, response);

        } catch (Throwable e) {
            // db and trx may still be null, depending on where the failure happened.
            ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, trx);
        }
    }

    /* Copia os dados do formulario para o objeto carregado antes de salvar */
    protected abstract void preModifyTrigger(HttpServletRequest request, GeneralForm genForm, Object dbModelObj);

    /* Triggers: Implementacao default dos triggers */
    protected void posModifyTrigger(HttpServletRequest request, Session db, Object bean) {
    }

    protected void objectNotFoundOnInputChangeTrigger(HttpServletRequest request, GeneralForm genForm) {
        // Default reaction when CHANGE_INPUT finds no object: the page is rendered without a form.
        request.removeAttribute("form");
    }

    /**
     * Does nothing by default. It runs only after validation and the existence check have passed.
     */
    protected void preConfirmTrigger(HttpServletRequest request, GeneralForm genForm) {
    }

    /* Os metodos abstratos devem ser implementados garantidamente */
    protected abstract Class getModelClass();

    protected abstract String getModelUiText();

    protected abstract GeneralForm getForm(HttpServletRequest request);

    protected abstract String getMainJsp();

    /* Metodos que podem ser invocados atraves do _operation=algumNome */
    protected void execute(HttpServletRequest request, HttpServletResponse response, String whatToDo,
        GeneralForm form, ResourceBundle msgRes) throws ServletException {
    }

    /* Outros metodos */
    protected String getOnFinishJsp() {
        // Defaults to the main JSP. Override it to show another page after a successful save.
        return this.getMainJsp();
    }
}

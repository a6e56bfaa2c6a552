/*
 * Read-only display of one stored object. Execute loads the object by the form's id, fills the
 * form from it, puts the form on the request and forwards to the main JSP. preForwardTrigger runs
 * as the last step before forwarding. Every request takes this same path, whatever its operation
 * code.
 */
package nmaf.webapp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.util.hibernate.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class ViewController extends Controller {

    public void execute(HttpServletRequest request, HttpServletResponse response)
        throws ServletException {

        Session db = null;
        Transaction trx = null;
        try {
            logParameters(request);
            getResourceBundle(request);
            GeneralForm genForm = getForm(request);
            operation(request);

            db = Config.getDbSession();
            Object dbModelObj = HibernateUtil.load(db, getModelClass(), genForm.getObjId());

            // No object has this id, so the main JSP is shown without setting the form attribute.
            if (dbModelObj == null) {
                forward(getMainJsp(), request, response);
                db.close();
                return;
            }

            genForm.updateFromModel(dbModelObj);
            request.setAttribute("form", genForm);
            // The trigger sees the filled form already on the request.
            preForwardTrigger(request, genForm);

            forward(getMainJsp(), request, response);
            db.close();
        }
        catch (Throwable e) {
            ControlHibernateUtil.applicationError("/jsp/error.jsp", request, response, e, db, trx);
        }
    }

    /* Metodos que devem ser implementados garantidamente */
    protected abstract Class getModelClass();

    protected abstract String getModelUiText();

    protected abstract GeneralForm getForm(HttpServletRequest request);

    protected abstract String getMainJsp();

    /* Triggers que podem ser implementados */
    protected void preForwardTrigger(HttpServletRequest request, GeneralForm form) {
    }

}

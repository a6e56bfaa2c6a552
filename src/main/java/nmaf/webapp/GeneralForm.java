/*
 * Contract the controllers use on a form: validation messages, conversion to and from a model
 * object, and the id used for loading.
 */
package nmaf.webapp;

import java.io.Serializable;
import java.util.ResourceBundle;

public abstract interface GeneralForm {

    public String validateCreation(ResourceBundle msgRes);
    public String validateModification(ResourceBundle msgRes);
    public String validate(String method, ResourceBundle msgRes);
    public Object toModelObj();
    public Serializable getObjId();
    public void updateFromModel(Object obj);

}

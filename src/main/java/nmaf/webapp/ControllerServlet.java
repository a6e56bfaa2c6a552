package nmaf.webapp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The front servlet of an application, mapped to *.do. init runs the application's
 * WebApplication.init with webapp.properties; each request goes to the controller that
 * Controller.instanciateController finds for its servlet path in the package given by the
 * init-parameter "package" (with its trailing dot, e.g. "app.ctl.": /x/ItemCreate.do runs
 * app.ctl.ItemCreateController).
 */
public class ControllerServlet extends HttpServlet {

	private static Logger log = Logger.getLogger(ControllerServlet.class);

	protected String controllersPackage;

	public void init() throws ServletException {
		controllersPackage = getInitParameter("package");
		Config.initApplication();
	}

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		Controller controller;
		try {
			controller = Controller.instanciateController(request, controllersPackage);
		} catch (Exception e) {
			log.error("Controller inexistente para " + request.getServletPath(), e);
			response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getServletPath());
			return;
		}
		controller.execute(request, response);
	}
}

/*
 * Base class for request controllers. Subclasses override execute and use operation to turn the
 * submit-button parameters into one of the short codes. instanciateController picks the controller
 * class from the servlet path. The forward helpers set request attributes and then delegate to
 * WebAppUtil.forward. The log helpers dump the request, session, cookies or servlet context, and
 * only when debug logging is enabled.
 */
package nmaf.webapp;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
 * Summary: sirve para ser el controller de las aplicaciones
 *
 *
 */

public class Controller {
	
	protected static Logger log = Logger.getLogger(Controller.class);

	/**
	 * Codes returned by operation; operation itself never returns SPECIFIC1 or SPECIFIC2.
	 */
	public static short NOP = -1;
	public static short DEFAULT = 0;
	public static short RESET = 1;
	public static short CHANGE_INPUT = 2;
	public static short CONFIRM = 3;
	public static short CANCEL = 4;
	public static short OTHER = 5;
	public static short SPECIFIC1 = 6;
	public static short SPECIFIC2 = 7;
	

	/**
	 * Does nothing by default; concrete controllers override it.
	 */
	public void execute(HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
	}

	protected ResourceBundle getResourceBundle(HttpServletRequest request) {
		return WebAppUtil.getResourceBundle(request);
	}

	/**
	 * The checks run in order, so the button parameters win over _operation. Example: _op_ok
	 * together with _operation=confirm gives DEFAULT, and _operation=delete gives OTHER.
	 */
	public short operation(HttpServletRequest request) {
		if (request.getParameter("_op_ok") != null) {
			return DEFAULT;
		} else if (request.getParameter("_op_reset") != null) {
			return RESET;
		} else if (request.getParameter("_op_cancel") != null) {
			return CANCEL;
		} else {
			String op = request.getParameter("_operation");
			if (op == null) {
				return NOP;
			} else if (op.equals("confirm")) {
				return CONFIRM;
			} else if (op.equals("change_input")){
				return CHANGE_INPUT;
			} else if (op.equals("cancel")){
				return CANCEL;
			}else {
				return OTHER;
			}
		}
	}

	
	
	/**
	 * deduce el controler que le corresponde a este request 
	 * por el servletPath, y los instancia
	 * @param request
	 * @param packageName
	 */
	public static Controller instanciateController(
			HttpServletRequest request, String packageName) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			ClassCastException {

		// Example: servlet path "/admin/user.do" becomes "user", and the class loaded is
		// packageName + "userController". The packageName must therefore end with a dot.
		String className = request.getServletPath();
		className = className.substring(className.lastIndexOf('/') + 1);
		className = className.replaceFirst("\\.do$", "");

		return (Controller) Class.forName(
				packageName + className + "Controller").newInstance();

	}

	/**
	 * se encasan los pasos para hacer forward
	 * 
	 * @param forward
	 * @param request
	 * @param response
	 */
	public static void forward(String forward, HttpServletRequest request,
			HttpServletResponse response) {
		// Records the target page under _utResult before the dumps, so the logged request shows
		// where it was sent.
		request.setAttribute("_utResult", forward);
		logRequest(request);
		logSession(request);
		try{
				WebAppUtil.forward(forward,request,response);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
	}

	/**
	 * se encasan los pasos para hacer forward
	 * 
	 * @param forward
	 * @param message
	 * @param request
	 * @param response
	 */
	public static void forward(String forward, String message, HttpServletRequest request,
			HttpServletResponse response) {
		log.debug(message);
		// The message goes into the "message" request attribute for the target page to display.
		request.setAttribute("message",message);
		forward(forward,request,response);
	}

	/**
	 * se encasan los pasos para hacer forward de un error
	 * @param errorJsp
	 * @param e
	 * @param request
	 * @param response
	 */
	public static void forwardError(String errorJsp, Exception e, HttpServletRequest request,
			HttpServletResponse response) {
		// Uses the same attribute name that JSP error pages read their exception from.
		request.setAttribute("javax.servlet.jsp.jspException", e);
		forward(errorJsp,request,response);
	}

	public static void forwardConfirm(String forward, HttpServletRequest request,
			HttpServletResponse response) {
	    // The "true" flag tells the page to show its confirmation step.
	    request.setAttribute("confirmMessage","true");
		forward(forward,request, response);
	}


	/**
	 * loguea el Request con los atributos del request y su valor
	 * @param request
	 */
	public static void logRequest(HttpServletRequest request) {
		// The whole dump is skipped below debug level, so attribute toString calls cost nothing in
		// production.
		if (log.isDebugEnabled()) {
			StringBuffer b = new StringBuffer("\n-----Request-----");
			Enumeration e = request.getAttributeNames();
			while (e.hasMoreElements()) {
				String attrName = (String) e.nextElement();
				Object value = request.getAttribute(attrName);
				b.append("\n").append(attrName).append(":");
				if (value != null) {
					b.append(value.getClass().getName());
					b.append("->").append(value);
				} else {
					b.append("null");
				}
			}
			log.debug(b);
		}
	}

	public static void logParameters(HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			StringBuffer b = new StringBuffer("\n-----Parameters-----");
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String paramName = (String) e.nextElement();
				// getParameter gives only the first value of a parameter that has several values.
				Object value = request.getParameter(paramName);
				b.append("\n").append(paramName).append(":");
				if (value != null) {
					b.append("->").append(value);
				} else {
					b.append("null");
				}
			}
			log.debug(b);
		}
	}

	/**
	 * loguea la session con los atributos y su valor
	 * @param request
	 */
	public static void logSession(HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			try {
				StringBuffer b = new StringBuffer("\n-----Session-----");
				// getSession() with no argument creates a session when none exists. Any failure is
				// swallowed so logging never stops the forward.
				Enumeration e = request.getSession().getAttributeNames();
				while (e.hasMoreElements()) {
					String attrName = (String) e.nextElement();
					Object value = request.getSession().getAttribute(attrName);
					b.append("\n").append(attrName).append(":");
					if (value != null) {
						b.append(value.getClass().getName());
						b.append("->").append(value);
					} else {
						b.append("null");
					}
				}
				log.debug(b);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * loguea el Request con las Cookies
	 * @param request
	 */
	public static void logCookies(HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			StringBuffer b = new StringBuffer("\n-----Cookies-----");
			if(request.getCookies()!=null){
				// getCookies is called again on each pass; it returned non-null above, so indexing
				// is valid.
				for(int idx=0;idx<request.getCookies().length;idx++){
					Cookie c = request.getCookies()[idx];
					b.append("\n").append(c.getName()).append(":").append(c.getValue());
				}		
			}
			log.debug(b);
		}
	}

	/**
	 * loguea el ServletContext con los atributos y su valor
	 * @param ctx
	 */
	public static void logServletContext(ServletContext ctx) {
		if (log.isDebugEnabled()) {
			StringBuffer b = new StringBuffer("\n-----ServletContext-----");
			Enumeration e = ctx.getAttributeNames();
			while (e.hasMoreElements()) {
				String attrName = (String) e.nextElement();
				Object value = ctx.getAttribute(attrName);
				b.append("\n").append(attrName).append(":");
				if (value != null) {
					b.append(value.getClass().getName());
					b.append("->").append(value);
				} else {
					b.append("null");
				}
			}
			log.debug(b);
		}
	}

}

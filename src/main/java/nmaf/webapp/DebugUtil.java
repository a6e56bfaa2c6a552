/*
 * Builds text dumps of the request attributes, session attributes or request parameters and
 * returns them. The two attribute dumps also print to System.err at any log level and log at
 * debug, while the parameter dump only logs.
 */
package nmaf.webapp;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 
 * Sirve para mostrar los datos que llegan y que se envian
 *
 */
public class DebugUtil {
	private static Logger log = Logger.getLogger(DebugUtil.class);

	public static String debugRequest(HttpServletRequest req) {
		StringBuffer sb = new StringBuffer("****************   Request   ****************\n");
		Enumeration i = req.getAttributeNames();
		while (i.hasMoreElements()) {
			String at = (String) i.nextElement();
			sb.append("++++ ")
				.append(at)
				.append(" ++++\n")
				.append(req.getAttribute(at))
				.append("\n");
		}
		sb.append("**************   End Request   ***************\n");
		String ret = sb.toString();
		// Printed whatever the log level is, unlike the debug log call below.
		System.err.println(ret);
		log.debug(ret);
		return ret;
	}

	public static String debugSession(HttpServletRequest req) {
		StringBuffer sb = new StringBuffer("****************   Session   ****************\n");
		// getSession() creates a session when the request has none.
		Enumeration i = req.getSession().getAttributeNames();
		while (i.hasMoreElements()) {
			String at = (String) i.nextElement();
			sb.append("++++ ")
				.append(at)
				.append(" ++++\n")
				.append(req.getSession().getAttribute(at))
				.append("\n");
		}
		sb.append("**************   End Session   ***************\n");
		String ret = sb.toString();
		System.err.println(ret);
		log.debug(ret);
		return ret;
	}

	public static String debugRequestParameters(HttpServletRequest req) {
		StringBuffer sb = new StringBuffer("****************   Request   ****************\n");
            // getPathInfo can be null, and it is then appended as the text "null".
            sb.append(req.getServletPath()).append(req.getPathInfo()).append("\n");
		Enumeration i = req.getParameterNames();
		while (i.hasMoreElements()) {
			String paramName = (String) i.nextElement();
			sb.append("++++ ")
				.append(paramName)
				.append(" ++++\n");
			// Lists every value of a repeated parameter, where Controller.logParameters shows only
			// the first.
			for(int idx=0;idx<req.getParameterValues(paramName).length;idx++){
				String val = req.getParameterValues(paramName)[idx];
				sb.append(val).append("\n");
			}
			sb.append("\n");
		}
		sb.append("**************   End Request   ***************\n");
		String ret = sb.toString();
		log.debug(ret);
		return ret;
	}

}

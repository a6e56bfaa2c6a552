/*
 * Static helpers for controllers. They forward to a page, with an error variant that logs and does
 * not throw, and format bundle messages with one to five arguments. They also find the user's
 * locale and message bundle.
 */
package nmaf.webapp;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nmaf.webapp.taglib.RequestUtils;

import org.apache.log4j.Logger;

public class WebAppUtil {

    private static Logger log = Logger.getLogger(WebAppUtil.class);

    public static void forwardError(String forward, HttpServletRequest req, HttpServletResponse res,
        Throwable e) {
        // The error is logged first, then placed under the standard JSP exception attribute so the
        // error page can read it.
        log.error(e.getMessage(), e);
        try {
            req.setAttribute("javax.servlet.jsp.jspException", e);
            req.getRequestDispatcher(forward).forward(req, res);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
            System.out.println(e.getMessage());
        } catch (ServletException ex) {
            log.error(ex.getMessage(), ex);
            System.out.println(e.getMessage());
        }
    }

    public static void forward(String forward, HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException {
        req.getRequestDispatcher(forward).forward(req, res);
    }

    /**
     * Unlike the shorter variants, this one lets MissingResourceException escape when the key is
     * absent.
     */
    public static String getMessage(ResourceBundle msgRes, String key, String arg0, String arg1, String arg2, String arg3, String arg4) {
        Object[] args = new Object[5];
        args[0] = arg0;
        args[1] = arg1;
        args[2] = arg2;
        args[3] = arg3;
        args[4] = arg4;

        // Example: for the key text "Object {0} not found" and arg0 "Client", the result is
        // "Object Client not found".
        return MessageFormat.format(msgRes.getString(key), args);
    }

    public static String getMessage(ResourceBundle msgRes, String key, String arg0, String arg1, String arg2, String arg3) {
        try {
            Object[] args = new Object[4];
            args[0] = arg0;
            args[1] = arg1;
            args[2] = arg2;
            args[3] = arg3;
            return MessageFormat.format(msgRes.getString(key), args);
        } catch (MissingResourceException e) {
            // A missing key gives a marker instead of an error. For example, the key a.b yields
            // "*** a.b ***".
            return new StringBuilder("*** ").append(key).append(" ***").toString();
        }
    }

    public static String getMessage(ResourceBundle msgRes, String key, String arg0, String arg1, String arg2) {
        try {
            Object[] args = new Object[3];
            args[0] = arg0;
            args[1] = arg1;
            args[2] = arg2;
            return MessageFormat.format(msgRes.getString(key), args);
        } catch (MissingResourceException e) {
            return new StringBuilder("*** ").append(key).append(" ***").toString();
        }
    }

    public static String getMessage(ResourceBundle msgRes, String key, String arg0, String arg1) {
        try {
            Object[] args = new Object[2];
            args[0] = arg0;
            args[1] = arg1;
            return MessageFormat.format(msgRes.getString(key), args);
        } catch (MissingResourceException e) {
            return new StringBuilder("*** ").append(key).append(" ***").toString();
        }
    }

    /**
     * The controllers use this variant for their not-found messages, passing the model's UI text
     * as the only argument.
     */
    public static String getMessage(ResourceBundle msgRes, String key, String arg0) {
        try {
            Object[] args = new Object[1];
            args[0] = arg0;
            return MessageFormat.format(msgRes.getString(key), args);
        } catch (MissingResourceException e) {
            return new StringBuilder("*** ").append(key).append(" ***").toString();
        }
    }

    public static Locale getLocaleOfUser(HttpServletRequest request) {
        Locale locObj = null;

        // Uses the locale stored under nmaf.Locale, looked up through RequestUtils, and falls back
        // to the JVM default when none is found.
        locObj = (Locale) RequestUtils.lookup(request, "nmaf.Locale", null);
        if (locObj == null) {
            locObj = Locale.getDefault();
        }

        return locObj;
    }

    public static ResourceBundle getResourceBundle(HttpServletRequest request) {
        Locale locObj = (Locale) RequestUtils.lookup(request, "nmaf.Locale", null);
        DebugUtil.debugRequest(request);
        DebugUtil.debugSession(request);
        log.debug(locObj);
        if (locObj == null) {
            // The bundle is always named messages; only the locale varies.
            return ResourceBundle.getBundle("messages", Locale.getDefault());
        }
        return ResourceBundle.getBundle("messages", locObj);
    }

    public static File getWebappRoot(HttpServlet servlet) {
        return new File(servlet.getServletContext().getRealPath("/"));
    }

}

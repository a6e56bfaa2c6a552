/*
 * Renders Velocity templates from servlet state. createContext copies every request attribute, and
 * optionally every session attribute, into a new context. forwardResponse merges a template with
 * that context and writes the text to the response.
 */
package nmaf.webapp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityUtil {

    public static VelocityContext createContext(HttpServletRequest req, boolean withSession) {
        VelocityContext ctx = new VelocityContext();

        Enumeration attributeNames = req.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String aName = (String) attributeNames.nextElement();
            ctx.put(aName, req.getAttribute(aName));
        }

        // Session attributes are added after the request ones, so a session attribute replaces a
        // request attribute of the same name.
        if (withSession) {
            Enumeration sessionAttributeNames = req.getSession().getAttributeNames();
            while (sessionAttributeNames.hasMoreElements()) {
                String aName = (String) sessionAttributeNames.nextElement();
                ctx.put(aName, req.getSession().getAttribute(aName));
            }
        }

        return ctx;
    }

    public static void forwardResponse(String template, HttpServletRequest req, HttpServletResponse res) throws Exception {
        VelocityContext ctx = VelocityUtil.createContext(req, true);
        StringWriter writer = new StringWriter();
        // The template is read as ISO-8859-1, and the whole output is built in memory before it is
        // written to the response.
        Velocity.mergeTemplate(template, "ISO-8859-1", ctx, writer);
        writer.close();
        PrintWriter outWriter = res.getWriter();
        outWriter.write(writer.toString());
    }
}

/*
 * Turns a Bean into generated source text. It wraps the bean in an initialized BeanSourceCode,
 * puts that into a Velocity context under the name "source", and merges one of three templates
 * into the writer. Templates are read as ISO-8859-1 through the static Velocity engine, so
 * Velocity.init must already have set where they are found.
 */
package nmaf.tool.beanbuilder;

import java.io.Writer;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Bean source code generator using Velocity to generate source-code by templates
 * 
 */
public class BeanGenerator {
    public static void generateJavaBean(Bean bean, Writer writer) throws Exception {
        VelocityContext ctx = new VelocityContext();
        ctx.put("source", new BeanSourceCode(bean).init());

        // The writer is left open here; the caller closes it, as generateFiles does.
        Velocity.mergeTemplate("bean.java", "ISO-8859-1", ctx, writer);
    }

    public static void generateStrutsFormBean(Bean bean, Writer writer) throws Exception {
        VelocityContext ctx = new VelocityContext();
        ctx.put("source", new BeanSourceCode(bean).init());

        Velocity.mergeTemplate("strutsFormBean.java", "ISO-8859-1", ctx, writer);
    }

    public static void generateFormBean(Bean bean, Writer writer) throws Exception {
        VelocityContext ctx = new VelocityContext();
        ctx.put("source", new BeanSourceCode(bean).init());

        Velocity.mergeTemplate("formBean.java", "ISO-8859-1", ctx, writer);
    }
}

package nmaf.webapp.taglib;

import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.ControledValue;
import nmaf.webapp.DataAccesser;

import org.apache.log4j.Logger;

/**
 * Renders a text input in doEndTag, after the body has run. Nested tags find this tag in the
 * request and add ControledValue entries. When an entry's value matches, its label is shown in
 * place of the raw value.
 */
public class TextTag extends TagSupport {
    private static final Logger log = Logger.getLogger(TextTag.class);

    public static final String KEY = TextTag.class.getName();

    private String _type = "text";

	// -------------------------------------------------------------- Properties

    /** The value for the translation of the submitted data.*/
	protected String translation = null;

    /** The value for the translation of the submitted data.*/
	public String getTranslation() {
		return this.translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;

	}

    /** The HTML attributes to be rendered, if any. */
	protected String attributes = null;

    /** The HTML attributes to be rendered, if any. */
	public String getAttributes() {
		return this.attributes;
	}

	public void setAttributes(String atts) {
		this.attributes = atts;

	}

    /** The name of the bean holding the value; defaults to "form". */
	protected String bean = null;

    /** The name of the bean holding the value; defaults to "form". */
	public String getBean() {
		return this.bean;
	}

	public void setBean(String bean) {
		this.bean = bean;

	}

    /** The HTML field name of the input to be rendered. */
	protected String name = null;

    /** The HTML field name of the input to be rendered. */
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;

	}

    protected ArrayList labels = null;

    public ArrayList getLabels() {
      return labels;
    }

    public void setLabels(ArrayList list)  {
      labels = list;
    }

    protected String valueAttribute = null;

    public String getValue() {
      return valueAttribute;
    }

    public void setValue(String value)  {
      valueAttribute = value;
    }

    /**
     * The list is created on first use, so labels stays null until a value is added.
     */
    public void addControledValue(ControledValue val)   {
       if (labels == null)  {
          labels = new ArrayList();
       }
       labels.add(val);
    }

    // --------------------------------------------------------- Public Methods


    /**
	 * Registers this tag in the request so nested tags can add controlled values.
	 *
	 * @exception JspException if a JSP exception has occurred
	 */

	public int doStartTag() throws JspException {
       // This key equals KEY. Nested tags look the handler up under it to call addControledValue.
       pageContext.getRequest().setAttribute("nmaf.webapp.taglib.TextTag",this);
       return EVAL_BODY_INCLUDE;
	}

    public int doEndTag() throws JspException {
    try
    {
        // Unbound here, as SelectTag does, so a later label's controledValue tags reach the label.
        pageContext.getRequest().removeAttribute(KEY);
	    HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		// Render this element
	    StringBuffer results = new StringBuffer("<input");

        results.append(" type=\"");
        results.append(_type);
        results.append("\"");
        results.append(" name=\"");
        results.append(name);
        results.append("\"");

        if (attributes != null)  {
            results.append(" " + attributes + " ");
        }

	    Object value = null;
        // With no name, there is no bean lookup, and only the value attribute can supply the
        // value.
        if (name != null) {

           // An empty name throws here. The exception is logged and rethrown as a JspException
           // below.
           String first = name.substring(0, 1);
           String rest = name.substring(1, name.length());
           first = first.toLowerCase();
           name = first + rest;

           if (bean == null) {
	 	      bean = "form";
		   }

           // An explicit value attribute wins over the bean lookup.
           if (valueAttribute != null)  {
             value = valueAttribute;
           }  else  {
               // Try as a bean property
                try	 {
		          value = RequestUtils.lookup(pageContext, bean, name, "request");
	            } catch (Throwable t) {
       		       value = null;
	            }
          }
        } else  {
         value = valueAttribute;
        }


	    if (value == null) {
		   value = "";
		}

        results.append(" value=\"");
        // When labels exist, translation is ignored. The first matching entry is shown, and a
        // value with no match is shown as is.
        if (labels != null)  {
           int sz =labels.size();
           boolean found = false;
           for(int i=0;i<sz;i++)  {
           ControledValue v = (ControledValue)labels.get(i);
             // The value's string form is matched with String.equals. For example, Integer 3
             // matches an entry whose value is the String "3".
             if (value.toString().equals(v.getValue()))  {
               results.append(ResponseUtils.filter(v.getLabel()));
               found = true;
               break;
             }
           }
           if (!found)  {
             results.append(ResponseUtils.filter(value.toString()));
           }
        } else   {
           if (translation != null)  {
            results.append(ResponseUtils.filter(DataAccesser.translate(translation, value)));
           } else  {
            results.append(ResponseUtils.filter(value.toString()));
           }
        }
        results.append("\"");
        results.append("/>");

		// Print this field to our output writer
		ResponseUtils.write(pageContext, results.toString());

		// Continue processing this page
        release();
	    return EVAL_PAGE;

    }   catch (Exception e)   {
      log.error(e.getMessage(), e);
      throw new JspException(e);
    }
    }

    /** Release all allocated resources. */
	public void release() {
		super.release();
		name = null;
		attributes = null;
		bean = null;
        labels = null;
	}


}

/*
 * Feeds options into the enclosing SelectTag, which doStartTag finds under the request attribute
 * SelectTag.KEY, so that tag must already have started and bound itself. The collection attribute
 * names a request-scope bean, or bean.property when it holds a dot. Each element becomes one
 * addOption call. The key is the element's toString or its property value. The label is
 * labelProperty's value or null, and a null label makes SelectTag reuse the key.
 */
package nmaf.webapp.taglib;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class OptionsTag extends TagSupport // {{{
{

	// Log
	private static Logger log = Logger.getLogger(OptionsTag.class);

	// type of the tag
	private String _type = "text";

	protected String property = null;

	protected String labelProperty = null;

	protected String collection = null;

	public int doStartTag() throws JspException // {{{
	{
		try {
			SelectTag parent = (SelectTag) pageContext.getRequest()
					.getAttribute(SelectTag.KEY);
			Collection c = null;
			// Only the first dot splits: "form.items.list" looks up bean "form" with property
			// "items.list".
			int posOfDot = collection.indexOf('.');
			if (posOfDot == -1)
				c = (Collection) RequestUtils.lookup(pageContext, collection,
						"request");
			else
				c = (Collection) RequestUtils.lookup(pageContext, collection
						.substring(0, posOfDot), collection
						.substring(posOfDot + 1), "request");
			Iterator i = c.iterator();
			while (i.hasNext()) {
				Object el = i.next();
				try {
					if (property == null)
						parent.addOption(el.toString(), null);
					else if (labelProperty == null)
						parent.addOption(
								BeanUtils.getProperty(el, property), null);
					else
						parent.addOption(BeanUtils.getProperty(el, property),
								BeanUtils.getProperty(el, labelProperty));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					// Any failure to read a property stops the loop, and the options already added
					// to the parent stay there.
					throw new JspException(e);
				}
			}

			return (EVAL_BODY_INCLUDE);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			// This catch also wraps the inner JspException a second time. It covers a null
			// collection attribute, lookup result or parent as well.
			throw new JspException(ex);
		}
	} // }}}

	public int doEndTag() throws JspException // {{{
	{
		return EVAL_PAGE;

	} // }}}

	public void release() // {{{
	{
		super.release();
		property = null;
		labelProperty = null;
		collection = null;
	} // }}}

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @param property
	 *            the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * @return the labelProperty
	 */
	public String getLabelProperty() {
		return labelProperty;
	}

	/**
	 * @param labelProperty
	 *            the labelProperty to set
	 */
	public void setLabelProperty(String labelProperty) {
		this.labelProperty = labelProperty;
	}

	/**
	 * @return the collection
	 */
	public String getCollection() {
		return collection;
	}

	/**
	 * @param collection
	 *            the collection to set
	 */
	public void setCollection(String collection) {
		this.collection = collection;
	}
} // }}}

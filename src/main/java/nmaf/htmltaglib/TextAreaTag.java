/*
 * Renders an HTML textarea named by name, with optional raw attributes, filled with the bean
 * property's value passed through ResponseUtils.filter. The property is looked up with its first
 * letter lowered on the bean, which defaults to "form", in the "request" scope, and a null value
 * gives an empty textarea.
 */
package nmaf.htmltaglib;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import nmaf.webapp.taglib.RequestUtils;
import nmaf.webapp.taglib.ResponseUtils;

public class TextAreaTag extends TagSupport{

	private String type  = "text";

	//BUILT IN	
	protected String attributes = null;
		
	public String getAttributes() {return (this.attributes);}
	public void setAttributes(String attributes) { this.attributes = attributes; }
	
	protected String bean = null;
	
	public String getBean() { return (this.bean); }
	public void setBean(String bean) {this.bean = bean; }
	
	protected String name = null;
		
	public String getName() {return (this.name);}
	public void setName(String name) {this.name = name;}
	
	/**
	  * Render the textarea filled with the bean's value from the associated form
	  * */
	public int doStartTag() throws JspException {
		HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
		
		StringBuffer results = new StringBuffer("<textarea");
		
		results.append(" name=\"");
		results.append(this.name);
		results.append("\"");
		
		if(this.attributes != null)
			results.append(" " + this.attributes);
		
		results.append(">");
		
		/**
		 * Force bean naming convention
		 */
		String first = this.name.substring(0, 1);
		String rest = this.name.substring(1, this.name.length());
		first = first.toLowerCase();
		this.name = first + rest;

		if(this.bean == null)
			this.bean = "form";

		Object value = RequestUtils.lookup(this.pageContext, this.bean, this.name, "request");
		
		if(value == null)
			value = "";
		
		results.append(ResponseUtils.filter(value.toString()));
		
		results.append("</textarea>");
				
		// The element is complete and closed here, so the tag body is output after the textarea,
		// not inside it.
		ResponseUtils.write (pageContext, results.toString ());
			
		return(EVAL_BODY_INCLUDE); 
	}
	  
	public int doEndTag () throws JspException {
    return(EVAL_PAGE);
	}
  
	public void release () {
		super.release();  
		// Only name, attributes and bean are cleared.
		this.name = null;
		this.attributes = null;
		this.bean = null;
		return;
	}
}

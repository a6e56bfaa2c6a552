package nmaf.webapp.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Output helpers for the tags of nmaf.webapp.taglib and nmaf.htmltaglib.
 */
public class ResponseUtils {

	/**
	 * Escapes &amp;, &lt;, &gt; and &quot; for HTML text and attribute values; null stays null.
	 */
	public static String filter(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Prints text to the page.
	 */
	public static void write(PageContext pageContext, String text) throws JspException {
		try {
			pageContext.getOut().print(text);
		} catch (IOException e) {
			throw new JspException(e.getMessage(), e);
		}
	}
}

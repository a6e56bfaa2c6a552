/*
 * Holds an auth number and a tag, both nullable Integers. Each has boxed, int and B-suffixed
 * null-to-zero accessors. It also holds indicators, text, authLongText, xRefAuth and xRefText
 * strings with plain accessors. toString lists all seven fields.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class FullAuth extends DataModel
{
	static Category		log			= Category.getInstance(FullAuth.class.getName());

	private Integer		auth		= null;
	private Integer		tag			= null;
	private String		indicators	= null;
	private String		text		= null;
	private String		authLongText= null;
	/**
	 * xRefAuth is a String here, unlike the Integer auth field, so it has no int accessors.
	 */
	private String		xRefAuth	= null;
	private String		xRefText	= null;

	public Integer getAuth()
	{
		return auth;
	}
	
	public void setAuth(Integer auth)
	{
		this.auth = auth;
	}
	
	public int getAuthB()
	{
		if (auth == null)
			return 0;
		return auth.intValue();
	}

	public void setAuth(int auth)
	{
		this.auth = new Integer(auth);
	}
	
	public Integer getTag()
	{
		return tag;
	}
	
	public void setTag(Integer tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Example: with tag unset this returns 0; after setTag(100) it returns 100.
	 */
	public int getTagB()
	{
		if (tag == null)
			return 0;
		return tag.intValue();
	}

	public void setTag(int tag)
	{
		this.tag = new Integer(tag);
	}

	public String getIndicators()
	{
		return indicators;
	}
	
	public void setIndicators(String indicators)
	{
		this.indicators = indicators;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}

	public String getAuthLongText()
	{
		return authLongText;
	}

	public void setAuthLongText(String authLongText)
	{
		this.authLongText = authLongText;
	}
	
	public String getXRefAuth()
	{
		return xRefAuth;
	}
	
	public void setXRefAuth(String xRefAuth)
	{
		this.xRefAuth = xRefAuth;
	}

	public String getXRefText()
	{
		return xRefText;
	}

	public void setXRefText(String xRefText)
	{
		this.xRefText = xRefText;
	}

	/**
	 * Starts with a newline and a header, then one name=value line per field; unset fields print
	 * as null.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- FullAuth -----");
		s.append("\nAuth=").append(getAuth());	
		s.append("\nTag=").append(getTag());	
		s.append("\nIndicators=").append(getIndicators());	
		s.append("\nText=").append(getText());	
		s.append("\nAuthLongText=").append(getAuthLongText());	
		s.append("\nXRefAuth=").append(getXRefAuth());	
		s.append("\nXRefText=").append(getXRefText());	
		return s.toString();
	}
	
}

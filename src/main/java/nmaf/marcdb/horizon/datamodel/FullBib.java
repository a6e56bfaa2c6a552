/*
 * Holds a bib number and tag together with indicators, text, an auth number, a linked bib number,
 * long text and cross-reference text. The four numeric fields are nullable Integers. Each has a
 * boxed getter and setter, an int setter that boxes its argument, and a B-suffixed getter that
 * returns 0 when unset. The four strings have plain accessors, and toString prints all eight
 * fields.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class FullBib extends DataModel
{
	static Category		log			= Category.getInstance(FullBib.class.getName());

	private Integer		bib			= null;
	private Integer		tag			= null;
	private String		indicators	= null;
	private String		text		= null;
	/**
	 * auth and linkBib stay null until set, and getAuthB and getLinkBibB report that as 0.
	 */
	private Integer		auth		= null;
	private Integer		linkBib		= null;
	private String		longText	= null;
	private String		xRefText	= null;

	public Integer getBib()
	{
		return bib;
	}
	
	public void setBib(Integer bib)
	{
		this.bib = bib;
	}
	
	public int getBibB()
	{
		if (bib == null)
			return 0;
		return bib.intValue();
	}

	public void setBib(int bib)
	{
		this.bib = new Integer(bib);
	}
	
	public Integer getTag()
	{
		return tag;
	}
	
	public void setTag(Integer tag)
	{
		this.tag = tag;
	}
	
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
	
	public Integer getLinkBib()
	{
		return linkBib;
	}
	
	public void setLinkBib(Integer linkBib)
	{
		this.linkBib = linkBib;
	}
	
	/**
	 * Example: with no linked bib, getLinkBib() returns null but getLinkBibB() returns 0.
	 */
	public int getLinkBibB()
	{
		if (linkBib == null)
			return 0;
		return linkBib.intValue();
	}

	public void setLinkBib(int linkBib)
	{
		this.linkBib = new Integer(linkBib);
	}
	
	public String getLongText()
	{
		return longText;
	}

	public void setLongText(String longText)
	{
		this.longText = longText;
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
	 * Prints a header, then one name=value line per field in declaration order; null fields print
	 * as null.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- FullBib -----");
		s.append("\nBib=").append(getBib());	
		s.append("\nTag=").append(getTag());	
		s.append("\nIndicators=").append(getIndicators());	
		s.append("\nText=").append(getText());	
		s.append("\nAuth=").append(getAuth());	
		s.append("\nLinkBib=").append(getLinkBib());	
		s.append("\nLongText=").append(getLongText());	
		s.append("\nXRefText=").append(getXRefText());	
		return s.toString();
	}
}

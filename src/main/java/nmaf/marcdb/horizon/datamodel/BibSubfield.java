/*
 * Describes one subfield of a tag. It holds a nullable Integer tag with boxed, int and
 * null-to-zero accessors, plus subfield, displaySpacer and linkMarcMap strings with plain
 * accessors.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class BibSubfield extends DataModel
{
	static Category		log			= Category.getInstance(BibSubfield.class.getName());

	private Integer		tag			= null;
	private String		subfield	= null;
	/**
	 * Unlike the fields around it, this one has no explicit initializer, but as an object field it
	 * still starts null.
	 */
	private String		displaySpacer;
	private String		linkMarcMap	= null;

	public Integer getTag()
	{
		return tag;
	}

	public void setTag(Integer tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Returns 0 when tag is unset.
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

	public String getSubfield()
	{
		return subfield;
	}

	public void setSubfield(String subfield)
	{
		this.subfield = subfield;
	}

	public String getDisplaySpacer()
	{
		return displaySpacer;
	}

	public void setDisplaySpacer(String displaySpacer)
	{
		this.displaySpacer = displaySpacer;
	}

	public String getLinkMarcMap()
	{
		return linkMarcMap;
	}

	public void setLinkMarcMap(String linkMarcMap)
	{
		this.linkMarcMap = linkMarcMap;
	}

	/**
	 * Prints tag, subfield and linkMarcMap only; displaySpacer does not appear in the output.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- BibSubfield -----");
		s.append("\nTag=").append(getTag());	
		s.append("\nSubfield=").append(getSubfield());	
		s.append("\nLinkMarcMap=").append(getLinkMarcMap());	
		return s.toString();
	}
}

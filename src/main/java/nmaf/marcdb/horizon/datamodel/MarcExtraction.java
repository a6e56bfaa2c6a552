/*
 * Holds the settings of one MarcExtraction entry: a marcMap string, an ord number, a tag number, a
 * part, and a conditional part and value. It also holds prefix and suffix strings, each split into
 * first and other variants. ord and tag are nullable Integers with boxed, int and B-suffixed
 * null-to-zero accessors. Every other field is a String with a plain getter and setter.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class MarcExtraction extends DataModel
{
	static Category		log				= Category.getInstance(MarcExtraction.class.getName());

	private String		marcMap			= null;
	/**
	 * ord and tag start null, and getOrdB and getTagB turn that into 0.
	 */
	private Integer		ord				= null;
	private Integer		tag				= null;
	private String		part			= null;
	private String		conditionalPart	= null;
	private String		conditionalValue= null;
	/**
	 * Prefix and suffix each come as a first and an other variant, stored independently with no
	 * defaults.
	 */
	private String		firstPrefix		= null;
	private String		otherPrefix		= null;
	private String		firstSuffix		= null;
	private String		otherSuffix		= null;

	public String getMarcMap()
	{
		return marcMap;
	}

	public void setMarcMap(String marcMap)
	{
		this.marcMap = marcMap;
	}

	public Integer getOrd()
	{
		return ord;
	}
	
	public void setOrd(Integer ord)
	{
		this.ord = ord;
	}

	/**
	 * Example: an entry with no ord set yields 0, the same as after setOrd(0), so code comparing
	 * these values cannot tell the two apart.
	 */
	public int getOrdB()
	{
		if (ord == null)
			return 0;
		return ord.intValue();
	}
	
	/**
	 * Boxes the argument, so ord is non-null afterwards.
	 */
	public void setOrd(int ord)
	{
		this.ord = new Integer(ord);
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

	public String getPart()
	{
		return part;
	}
	
	public void setPart(String part)
	{
		this.part = part;
	}

	public String getConditionalPart()
	{
		return conditionalPart;
	}

	public void setConditionalPart(String conditionalPart)
	{
		this.conditionalPart = conditionalPart;
	}
	
	public String getConditionalValue()
	{
		return conditionalValue;
	}

	public void setConditionalValue(String conditionalValue)
	{
		this.conditionalValue = conditionalValue;
	}

	public String getFirstPrefix()
	{
		return firstPrefix;
	}

	public void setFirstPrefix(String firstPrefix)
	{
		this.firstPrefix = firstPrefix;
	}

	public String getOtherPrefix()
	{
		return otherPrefix;
	}

	public void setOtherPrefix(String otherPrefix)
	{
		this.otherPrefix = otherPrefix;
	}

	public String getFirstSuffix()
	{
		return firstSuffix;
	}

	public void setFirstSuffix(String firstSuffix)
	{
		this.firstSuffix = firstSuffix;
	}

	public String getOtherSuffix()
	{
		return otherSuffix;
	}

	public void setOtherSuffix(String otherSuffix)
	{
		this.otherSuffix = otherSuffix;
	}

	/**
	 * Lists all ten fields, each on its own line after a header; unset fields appear as null.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- MarcExtraction -----");
		s.append("\nMarcMap=").append(getMarcMap());	
		s.append("\nOrd=").append(getOrd());	
		s.append("\nTag=").append(getTag());	
		s.append("\nPart=").append(getPart());	
		s.append("\nConditionalPart=").append(getConditionalPart());
		s.append("\nConditionalValue=").append(getConditionalValue());	
		s.append("\nFirstPrefix=").append(getFirstPrefix());	
		s.append("\nOtherPrefix=").append(getOtherPrefix());	
		s.append("\nFirstSuffix=").append(getFirstSuffix());	
		s.append("\nOtherSuffix=").append(getOtherSuffix());	
		return s.toString();
	}
}

/*
 * Pairs a bib number with an auth number, both nullable Integers, each with boxed and int
 * accessors. The B-suffixed getters return 0 when the value is unset, and toString prints both
 * values on separate lines.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class BibAuth extends DataModel
{
	static Category		log		= Category.getInstance(BibAuth.class.getName());

	private Integer		bib	= null;
	private Integer		auth	= null;

	public Integer getBib()
	{
		return bib;
	}

	public void setBib(Integer bib)
	{
		this.bib = bib;
	}
	
	/**
	 * Returns 0 when bib is null, so an unset bib and bib 0 look the same here.
	 */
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
	
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- BibAuth -----");
		s.append("\nBib=").append(getBib());	
		s.append("\nAuth=").append(getAuth());	
		return s.toString();
	}
}

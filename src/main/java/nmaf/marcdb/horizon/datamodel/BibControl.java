/*
 * Holds a bib number, the creation, change and status-change dates and times, and a status string.
 * Numeric fields are nullable Integers. Each has a boxed getter and setter, an int setter that
 * boxes its argument, and a B-suffixed getter that maps null to 0. Apart from bib replacing auth,
 * its shape and toString layout match AuthControl.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class BibControl extends DataModel
{
	static Category		log					= Category.getInstance(BibControl.class.getName());

	/**
	 * Every field starts null. StringBuffer.append writes an unset field as the text null in
	 * toString.
	 */
	private Integer		bib					= null;
	private Integer		createDate			= null;
	private Integer		createTime			= null;
	private Integer		changeDate			= null;
	private Integer		changeTime			= null;
	private Integer		statusChangeDate	= null;
	private Integer		statusChangeTime	= null;
	private String		status				= null;

	public Integer getBib()
	{
		return bib;
	}

	public void setBib(Integer bib)
	{
		this.bib = bib;
	}
	
	/**
	 * Example: a fresh instance gives 0 here, and so does one after setBib(0); use getBib to tell
	 * them apart.
	 */
	public int getBibB()
	{
		if (bib == null)
			return 0;
		return bib.intValue();
	}
	
	/**
	 * The int overload always leaves bib non-null.
	 */
	public void setBib(int bib)
	{
		this.bib = new Integer(bib);
	}
	
	public Integer getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Integer createDate)
	{
		this.createDate = createDate;
	}
	
	public int getCreateDateB()
	{
		if (createDate == null)
			return 0;
		return createDate.intValue();
	}

	public void setCreateDate(int createDate)
	{
		this.createDate = new Integer(createDate);
	}
	
	public Integer getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Integer createTime)
	{
		this.createTime = createTime;
	}
	
	public int getCreateTimeB()
	{
		if (createTime == null)
			return 0;
		return createTime.intValue();
	}

	public void setCreateTime(int createTime)
	{
		this.createTime = new Integer(createTime);
	}
	
	public Integer getChangeDate()
	{
		return changeDate;
	}

	public void setChangeDate(Integer changeDate)
	{
		this.changeDate = changeDate;
	}
	
	/**
	 * Null-safe read of changeDate: 0 when unset, otherwise the stored value.
	 */
	public int getChangeDateB()
	{
		if (changeDate == null)
			return 0;
		return changeDate.intValue();
	}

	public void setChangeDate(int changeDate)
	{
		this.changeDate = new Integer(changeDate);
	}
	
	public Integer getChangeTime()
	{
		return changeTime;
	}

	public void setChangeTime(Integer changeTime)
	{
		this.changeTime = changeTime;
	}
	
	public int getChangeTimeB()
	{
		if (changeTime == null)
			return 0;
		return changeTime.intValue();
	}

	public void setChangeTime(int changeTime)
	{
		this.changeTime = new Integer(changeTime);
	}
	
	public Integer getStatusChangeDate()
	{
		return statusChangeDate;
	}

	public void setStatusChangeDate(Integer statusChangeDate)
	{
		this.statusChangeDate = statusChangeDate;
	}
	
	public int getStatusChangeDateB()
	{
		if (statusChangeDate == null)
			return 0;
		return statusChangeDate.intValue();
	}

	public void setStatusChangeDate(int statusChangeDate)
	{
		this.statusChangeDate = new Integer(statusChangeDate);
	}
	
	public Integer getStatusChangeTime()
	{
		return statusChangeTime;
	}

	public void setStatusChangeTime(Integer statusChangeTime)
	{
		this.statusChangeTime = statusChangeTime;
	}
	
	/**
	 * Returns 0 when statusChangeTime is unset.
	 */
	public int getStatusChangeTimeB()
	{
		if (statusChangeTime == null)
			return 0;
		return statusChangeTime.intValue();
	}

	public void setStatusChangeTime(int statusChangeTime)
	{
		this.statusChangeTime = new Integer(statusChangeTime);
	}
	
	public String getStatus()
	{
		return status;
	}

	/**
	 * status is stored as given, including null.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * Output begins with a newline and a header line, then one name=value line per field in
	 * declaration order.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- BibControl -----");
		s.append("\nBib=").append(getBib());	
		s.append("\nCreateDate=").append(getCreateDate());	
		s.append("\nCreateTime=").append(getCreateTime());	
		s.append("\nChangeDate=").append(getChangeDate());	
		s.append("\nChangeTime=").append(getChangeTime());	
		s.append("\nStatusChangeDate=").append(getStatusChangeDate());	
		s.append("\nStatusChangeTime=").append(getStatusChangeTime());	
		s.append("\nStatus=").append(getStatus());	
		return s.toString();
	}
}

/*
 * Holds an auth number, the creation, change and status-change dates and times, and a status
 * string. Every numeric field is a nullable Integer. Each has a boxed getter and setter, an int
 * setter that boxes its argument, and a getter with a B suffix that returns 0 when the field is
 * unset. Callers using the B getter therefore cannot tell an unset field from a stored 0. toString
 * lists every field on its own line.
 */
package nmaf.marcdb.horizon.datamodel;

import org.apache.log4j.Category;

public class AuthControl extends DataModel
{
	static Category			log					= Category.getInstance(AuthControl.class.getName());

	/**
	 * All fields start null, meaning unset, and toString prints them as the text null.
	 */
	private Integer			auth				= null;
	private Integer			createDate			= null;
	private Integer			createTime			= null;
	private Integer			changeDate			= null;
	private Integer			changeTime			= null;
	private Integer			statusChangeDate	= null;
	private Integer			statusChangeTime	= null;
	/**
	 * status has no int form and no null-safe getter; it is returned as stored.
	 */
	private String			status				= null;

	public Integer getAuth()
	{
		return auth;
	}

	public void setAuth(Integer auth)
	{
		this.auth = auth;
	}
	
	/**
	 * Example: after setAuth((Integer) null) this returns 0, and after setAuth(7) it returns 7.
	 */
	public int getAuthB()
	{
		if (auth == null)
			return 0;
		return auth.intValue();
	}
	
	/**
	 * This overload takes a primitive value, so the stored Integer is never null after this call.
	 */
	public void setAuth(int auth)
	{
		this.auth = new Integer(auth);
	}

	public Integer getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Integer createDate)
	{
		this.createDate = createDate;
	}

	/**
	 * Returns 0 for an unset createDate, the same value a stored 0 gives.
	 */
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

	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * Builds a multi-line dump that starts with a newline and a header, then one name=value line
	 * per field in declaration order.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("\n----- AuthControl -----");
		s.append("\nAuth=").append(getAuth());	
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

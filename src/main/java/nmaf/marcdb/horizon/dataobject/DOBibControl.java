package nmaf.marcdb.horizon.dataobject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nmaf.marcdb.horizon.datamodel.BibControl;

import org.apache.log4j.Category;

/**
 * DataObject that maps an BibControl DataModel with the database
 * accordingly to the specified queries.
 * BibControl is a Table from a Dialect of SQL.
 *
 * @see nmaf.marcdb.horizon.datamodel.BibControl
 */
public class DOBibControl extends DataObject {
	static Category log = Category.getInstance(DOBibControl.class.getName());
	
	static final String INSERT = "INSERT INTO BIB_CONTROL (BIB#,CREATE_DATE,CREATE_TIME,CHANGE_DATE,CHANGE_TIME,STATUS_CHANGE_DATE,STATUS_CHANGE_TIME,STATUS) VALUES (?,?,?,?,?,?,?,?)";
	
	/**
	 * On its own this statement has no WHERE clause and would change every row. This class always
	 * appends BY_BIBKEY to it.
	 */
	static final String UPDATE = "UPDATE BIB_CONTROL SET BIB#=?,CREATE_DATE=?,CREATE_TIME=?,CHANGE_DATE=?,CHANGE_TIME=?,STATUS_CHANGE_DATE=?,STATUS_CHANGE_TIME=?,STATUS=?"; 
	
	/**
	 * Like UPDATE, this has no WHERE clause. Every use here appends BY_BIBKEY so that only the
	 * matching BIB# row is deleted.
	 */
	static final String DELETE = "DELETE FROM BIB_CONTROL";
	
	static final String SELECT = "SELECT BIB#,CREATE_DATE,CREATE_TIME,CHANGE_DATE,CHANGE_TIME,STATUS_CHANGE_DATE,STATUS_CHANGE_TIME,STATUS FROM BIB_CONTROL"; 
	
	static final String BY_BIBKEY = " WHERE BIB#=?";
	
	
	
	/**
	 * Constructor just sets the Connection for itself.
	 *
	 * @param dbcon Connection to be set internally.
	 */
	public DOBibControl(Connection dbcon)
	{
		super(dbcon);
	}
	 		
	/**
	 * Binds markers 1 to 8 in the same column order as INSERT and UPDATE. Adding, removing or
	 * reordering a column means changing both SQL lists and these indexes together.
	 */
	private void insupd(PreparedStatement ps, BibControl BibControlIn) throws java.sql.SQLException {
					
			// SET BIB#		
			ps.setInt(1, BibControlIn.getBibB());
			// SET CREATE_DATE		
			ps.setInt(2, BibControlIn.getCreateDateB());
			// SET CREATE_TIME		
			ps.setInt(3, BibControlIn.getCreateTimeB());
			// SET CHANGE_DATE		
			ps.setInt(4, BibControlIn.getChangeDateB());
			// SET CHANGE_TIME		
			ps.setInt(5, BibControlIn.getChangeTimeB());
			// SET STATUS_CHANGE_DATE		
			ps.setInt(6, BibControlIn.getStatusChangeDateB());
			// SET STATUS_CHANGE_TIME		
			ps.setInt(7, BibControlIn.getStatusChangeTimeB());
			// SET STATUS		
			ps.setString(8, BibControlIn.getStatus());
			
		
	}	
	
	
	private void byBibKey(PreparedStatement ps, BibControl BibControlIn, int idx) throws java.sql.SQLException {

		// The key binds one past idx, so idx is the count of placeholders already in the
		// statement. The update passes 8, which binds the ninth marker in WHERE BIB#=?; delete and
		// select pass 0, which binds the first.
		ps.setInt(idx+1, BibControlIn.getBibB());		
	}	

	
	/**
	 * Inserts the Data Model information onto the connected DB
	 *
	 * @param BibControlIn is the object containing the informations wanted to be inserted
	 * @return number of affected rows
	 *
	 */
	public long insert(BibControl BibControlIn) throws SQLException 
	{		
		long nReg = 0;			
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(INSERT);
			insupd(ps, BibControlIn);
			// For a single-row INSERT the returned count is normally 1. Any failure, such as a
			// duplicate BIB#, comes back as SQLException, not as 0.
			nReg = ps.executeUpdate();
			
		}
		finally 
		{
			// The statement is closed even when binding or execution throws, so the exception
			// passes through without leaking it.
			if(ps!=null) 
			
				ps.close();
			
		}
		
		return nReg;
	}		
	
	/**
	 * Inserts a set of Data Model informations onto the connected DB
	 *
	 * @param BibControlIn is the object containing the informations wanted to be inserted
	 * @return number of affected rows
	 *
	 */
	public long insert(ArrayList BibControlIn) throws SQLException 
	{
		long nReg = 0;	
	
		int sz = BibControlIn.size()-1;
	
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(INSERT);
			// The list is walked from the last element to the first, so rows are written in
			// reverse list order. With an empty list sz is -1, the loop never runs and 0 is
			// returned, but the statement is still prepared.
			for (int idx=sz; idx>-1; idx--) 
			{
				BibControl bc;
								
				bc = (BibControl) BibControlIn.get(idx);	
				insupd(ps, bc);
				// Each row is its own executeUpdate, with no rollback here. If one element fails,
				// the rows already written stay as far as the connection's commit mode allows, and
				// nReg is lost with the exception.
				nReg += ps.executeUpdate();
			}	
			return nReg;
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 			
		}
	}
	
	/**
	 * Update the BibControl created with values extracted from its DataModel. 
	 *
	 * @param BibControlIn is the object containing the informations wanted to be updated
	 * @return number of affected rows
	 *
	 */
	public long updateByBibKey(BibControl BibControlIn) throws SQLException 
	{		
		long nReg = 0;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(UPDATE + BY_BIBKEY);			
			insupd(ps, BibControlIn);
			// The new BIB# at marker 1 and the key at marker 9 come from the same getter, so the
			// row keeps its BIB#. This only holds while both calls use the same object.
			byBibKey(ps, BibControlIn, 8);			
			nReg = ps.executeUpdate();
		}
		finally 
		{			
			if(ps!=null) 
				ps.close();			
		}
		
		return nReg;	
	}	
	
	/**
	 * Update the BibControl created with values extracted from its DataModel. 
	 *
	 * @param BibControlIn is the object containing the informations wanted to be updated
	 * @return number of affected rows
	 *
	 */
	public long updateByBibKey(ArrayList BibControlIn) throws SQLException 
	{
		long nReg = 0;
		int sz = BibControlIn.size()-1;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(UPDATE + BY_BIBKEY);
			
			for (int idx=sz; idx>-1; idx--) 
			{
				BibControl bc;
								
				bc = (BibControl) BibControlIn.get(idx);	
				insupd(ps, bc);
				byBibKey(ps, bc, 8);                
				// Counts add up across elements. A key that matches no row adds 0 and raises no
				// error, so the total can be below the list size.
				nReg += ps.executeUpdate();
			}
			return nReg;
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close();
		}
		
	}		
	
	/**
	 * Deletes the BibControl object represented by Data Model 
	 *
	 * @param BibControlIn is the object containing the informations wanted to be deleted
	 *
	 */
	public long deleteByBibKey(BibControl BibControlIn) throws SQLException 
	{		
		long nReg = 0;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(DELETE + BY_BIBKEY);			
			byBibKey(ps, BibControlIn, 0);			
			nReg = ps.executeUpdate();
		}
		finally 
		{			
			if(ps!=null) 
				ps.close();			
		}
		
		return nReg;		
	}	
			
	
	/**
	 * Deletes the BibControl object represented by Data Model 
	 *
	 * @param BibControlIn is the object containing the informations wanted to be deleted
	 *
	 */
	public long deleteByBibKey(ArrayList BibControlIn) throws SQLException 
	{
		long nReg = 0;
		int sz = BibControlIn.size()-1;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(DELETE + BY_BIBKEY);
			
			for (int idx=sz; idx>-1; idx--) 
			{
				BibControl bc;
								
				bc = (BibControl) BibControlIn.get(idx);	
				byBibKey(ps, bc, 0);                
				// As with update, a missing key adds 0 to the count and does not fail.
				nReg += ps.executeUpdate();
			}
			return nReg;
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close();
		}
		
	}		
			
	/**
	 * Fill the Data Model given by user with the results of the query
	 *
	 * @param rs result set from the query
	 * @param bibControl Data Model that gets filled
	 *
	 */
	private void fillForAll(ResultSet rs, BibControl bibControl) throws java.sql.SQLException 
	{		
		// BIB#		
		bibControl.setBib(rs.getInt("BIB#"));	
			
			
		// CREATE_DATE		
		bibControl.setCreateDate(rs.getInt("CREATE_DATE"));	
			
			
		// CREATE_TIME		
		bibControl.setCreateTime(rs.getInt("CREATE_TIME"));	
			
			
		// CHANGE_DATE		
		bibControl.setChangeDate(rs.getInt("CHANGE_DATE"));	
			
			
		// CHANGE_TIME		
		bibControl.setChangeTime(rs.getInt("CHANGE_TIME"));	
			
			
		// STATUS_CHANGE_DATE		
		bibControl.setStatusChangeDate(rs.getInt("STATUS_CHANGE_DATE"));	
			
			
		// STATUS_CHANGE_TIME		
		bibControl.setStatusChangeTime(rs.getInt("STATUS_CHANGE_TIME"));	
			
			
		// STATUS		
		bibControl.setStatus(rs.getString("STATUS"));	
			
			
	}	
	
	/**
	 * Executes the query
	 *
	 * @param ps prepared execution to be executed
	 * @param BibControl Data Model that gets the data selected from the query
	 * @return the number of objects selected from the query 
	 *
	 */
	private long loadForAll(PreparedStatement ps, BibControl BibControl) throws java.sql.SQLException 
	{
		ResultSet rs = null;
		long nReg = 0;
		try 
		{
			rs = ps.executeQuery();
			
			// Only the first row is copied, so the result is 0 or 1 even when the query matches
			// more rows. With no row, the output model is left as it was.
			if(rs.next())
			{
				fillForAll(rs, BibControl);
				nReg++;
			}
		}
		finally {
			{ if(rs!=null) rs.close(); }
		}
		
		return nReg;
	}	
	
	/**
	 * Executes the query
	 *
	 * @param ps prepared execution to be executed
	 * @param BibControlOut is an array-list that receives the information selected from the query
	 * @return the number of objects selected from the query 
	 *
	 */
	private long loadForAll(PreparedStatement ps, ArrayList BibControlOut) throws java.sql.SQLException 
	{
		ResultSet rs = null;
		long nReg = 0;
		try 
		{
			rs = ps.executeQuery();
			
			while (rs.next()) 
			{				
                BibControl bibControl = new BibControl();
	            // A new model is made for each row, so no two list entries share one object.
	            fillForAll(rs, bibControl);	            
				BibControlOut.add(bibControl);
				nReg++;
			}
			return nReg;
		}
		finally {
			{ if(rs!=null) rs.close(); }
		}
	}	
	
	/**
	 * Executes the query
	 *
	 * @param ps prepared execution to be executed
	 * @param BibControlOut is an array-list that receives the information selected from the query
	 * @param startAt the row number (1-based) of the first object that will be retrieved
	 * @return the number of objects selected from the query
	 *
	 */
	private long loadForAll(PreparedStatement ps, ArrayList BibControlOut, int startAt) throws java.sql.SQLException 
	{
		ResultSet rs = null;
		long nReg = 0;
		try 
		{
			rs = ps.executeQuery();
			
			// absolute needs a scrollable result set. On a TYPE_FORWARD_ONLY statement the driver
			// throws SQLException. A startAt of 0, or one past the last row, returns false, so
			// nothing is added and 0 is returned. A negative startAt counts back from the last
			// row.
			if(rs.absolute(startAt))
			{
				do {
					BibControl bibControl = new BibControl();
					fillForAll(rs, bibControl);
					BibControlOut.add(bibControl);
					nReg++;
				} 
				while (rs.next());
			}
		}
		finally {
			{ if(rs!=null) rs.close(); }
		}
			
		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by BIB#. The information found is stored in DataModel
	 * BibControl.
	 *
	 * @param BibControlIn is an DataModel for queries on BibControl, whose fields are used to make the query
	 * @param BibControlOut gets the BibControls selected by the query.
	 * @return the number of BibControls selected from the query
	 *
	 */
	public long findByBibKey(BibControl BibControlIn, BibControl BibControlOut) throws SQLException 
	{
		long nReg = 0;		
		PreparedStatement ps = null;
		try 
		{		    
			ps = dbcon.prepareStatement(SELECT + BY_BIBKEY);		            
			byBibKey(ps, BibControlIn, 0);          
			nReg = loadForAll(ps, BibControlOut);
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 
		}

		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by BIB#. The information found is stored in DataModel
	 * BibControl.
	 *
	 * @param BibControlIn is an DataModel for queries on BibControl, whose fields are used to make the query
	 * @param BibControlOut is an array-list that receives the BibControls selected
	 * @return the number of BibControls selected from the query.
	 *
	 */
	public long findByBibKey(BibControl BibControlIn, ArrayList BibControlOut) throws SQLException 
	{
		long nReg = 0;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(SELECT + BY_BIBKEY);
            byBibKey(ps, BibControlIn, 0);          
			nReg = loadForAll(ps, BibControlOut);
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 
		}		
		
		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by BIB#. The information found is stored in DataModel
	 * BibControl.
	 *
	 * @param BibControlIn is an array-list containing DataModels for queries on BibControl, whose fields
	 * are used to make the query
	 * @param BibControlOut is an array-list that receives the BibControls selected
	 * @return the number of BibControls selected from the queries.
	 *
	 */
	public long findByBibKey(ArrayList BibControlIn, ArrayList BibControlOut) throws SQLException 
	{
		long nReg = 0;
		int sz = BibControlIn.size()-1;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(SELECT + BY_BIBKEY);
			
			for (int idx=sz; idx>-1; idx--) 
			{
				BibControl bc;
								
				bc = (BibControl) BibControlIn.get(idx);	
				byBibKey(ps, bc, 0);                
				// Rows are appended to BibControlOut and never cleared. Results for every key
				// gather in one list, after anything the caller already put there, grouped by key
				// in reverse input order.
				nReg += loadForAll(ps, BibControlOut);
			}
			return nReg;
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close();
		}		
	}	
	
	/**
	 * Retrieves the BibControl object selected by the custom query string passed as parameter. 
	 * 
	 * @param query custom SQL query statement to be executed by the database.
	 * @param BibControlOut gets the BibControls selected by the query.
	 * @return the number of BibControls selected from the query
	 *
	 */
	public long findByQuery(String query, BibControl BibControlOut) throws SQLException 
	{
		long nReg = 0;		
		PreparedStatement ps = null;
		try 
		{
			// The text is prepared with no parameters bound, so any ? in it stays unbound and
			// execution fails. It must be a complete query that returns the eight columns read by
			// fillForAll.
			ps = dbcon.prepareStatement(query);
			nReg = loadForAll(ps, BibControlOut);
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 
		}

		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by the custom query string passed as parameter. 
	 * 
	 * @param query custom SQL query statement to be executed by the database.
	 * @param BibControlOut gets the BibControls selected by the query.
	 * @return the number of BibControls selected from the query
	 *
	 */
	public long findByQuery(String query, ArrayList BibControlOut) throws SQLException 
	{
		long nReg = 0;		
		PreparedStatement ps = null;
		try 
		{
			ps = dbcon.prepareStatement(query);
			nReg = loadForAll(ps, BibControlOut);
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 
		}

		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by the custom query prepared statement passed as 
	 * parameter. 
	 * 
	 * @param ps custom SQL query prepared statement to be executed.
	 * @param BibControlOut is a DataModel for queries on BibControl, whose fields will not
	 * be used to make the query but gets the data selected from it.
	 * @return the number of BibControls selected from the query
	 *
	 */
	public long findByQuery(PreparedStatement ps, BibControl BibControlOut) throws SQLException 
	{
		long nReg = 0;		
		try 
		{
            nReg = loadForAll(ps, BibControlOut);
		}
		finally 
		{ 
			// This method closes the caller's statement even though it did not prepare it. The
			// statement cannot be executed again after this call.
			if(ps!=null) 
				ps.close(); 
		}

		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by the custom query prepared statement passed as 
	 * parameter. 
	 * 
	 * @param ps custom SQL query prepared statement to be executed.
	 * @param BibControlOut is an array-list that receives the BibControls selected by the query.
	 * @return the number of BibControls selected from the query
	 *
	 */
	public long findByQuery(PreparedStatement ps, ArrayList BibControlOut) throws SQLException 
	{
		long nReg = 0;		
		try 
		{
            nReg = loadForAll(ps, BibControlOut);
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 
		}

		return nReg;
	}	
	
	/**
	 * Retrieves the BibControl object selected by the custom query prepared statement passed as 
	 * parameter. 
	 * 
	 * @param ps custom SQL query prepared statement to be executed.
	 * @param BibControlOut is an array-list that receives the BibControls selected by the query.
	 * @param startAt the row number (1-based) of the first object that will be retrieved
	 * @return the number of BibControls selected from the query
	 *
	 */
	public long findByQuery(PreparedStatement ps, ArrayList BibControlOut, int startAt) throws SQLException 
	{
		long nReg = 0;		
		try 
		{
            nReg = loadForAll(ps, BibControlOut, startAt);
		}
		finally 
		{ 
			if(ps!=null) 
				ps.close(); 
		}

		return nReg;
	}	
	
	/**
	 * Returns an DataModel of BIB_CONTROL objects  ArrayList by its bib number
	 *    
	 * @param con Connection to be used for connecting to database.
	 * @param bib bib number to be included in the query as keyword.
	 * @return the list of BibControls selected from the query, or null if none was found
	 *	 
	*/
	
	public static ArrayList findByBibKey(Connection con, int bib) throws SQLException
	{
		ArrayList lres = new ArrayList ();
		DOBibControl dob = new DOBibControl(con);
		
        nmaf.marcdb.horizon.datamodel.BibControl dm = new nmaf.marcdb.horizon.datamodel.BibControl();

    	dm.setBib (new Integer (bib));
		long nres = dob.findByBibKey (dm, lres);
		// No match gives null, not an empty list, so callers must check for null before iterating.
		if (nres == 0)
			return null;
		return lres;
	}
	
	/**
	 * Returns BIB_CONTROL data model
	 *    
	 * @param con Connection to be used for connecting to database.
	 * @param bib bib number to be included in the query as keyword.
	 * @return this special BibControl representation of the Horizon's BIB_CONTROL record,
	 * or null if none was found.
	 *	 
	*/
	
	public static BibControl findSingleByBibKey(Connection con, int bib) throws SQLException
	{
		BibControl res = new BibControl ();
		DOBibControl dob = new DOBibControl(con);
		
        nmaf.marcdb.horizon.datamodel.BibControl dm = new nmaf.marcdb.horizon.datamodel.BibControl();

    	dm.setBib (new Integer (bib));
		// The single-row overload fills res in place and reads only the first matching row.
		long nres = dob.findByBibKey (dm, res);
		// The new BibControl is thrown away on no match. Callers get null, never an empty model.
		if (nres == 0)
			return null;
		return res;
	}
	
	
	/**
	 * Returns a DataModel of BIB_CONTROL objects  ArrayList by its order defined in the query statement.
	 *    
	 * @param con Connection to be used for connecting to database.
	 * @param ps custom SQL query prepared statement to be executed.
	 * @return the list of BibControls selected from the query, or null if none was found
	 *	 
	*/
	
	public static ArrayList findByQuery(Connection con, PreparedStatement ps) throws SQLException
	{
		ArrayList lres = new ArrayList ();
		DOBibControl dob = new DOBibControl(con);
		
		// The statement runs on whatever connection prepared it. con only builds the data object,
		// and findByQuery(PreparedStatement, ...) never uses it.
		long nres = dob.findByQuery (ps, lres);
		if (nres == 0)
			return null;
		return lres;
	}
	
	/**
	 * Returns a DataModel of BIB_CONTROL objects  ArrayList by its order defined in the query statement, starting in a custom
	 * row of the query result.
     *
	 * @param con Connection to be used for connecting to database.
	 * @param ps custom SQL query prepared statement to be executed.
	 * @param startAt the row number (1-based) of the first object that will be retrieved
	 * @return the list of BibControls selected from the query, or null if none was found
	 *
	*/
	
	public static ArrayList findByQuery(Connection con, PreparedStatement ps, int startAt) throws SQLException
	{
		ArrayList lres = new ArrayList ();
		DOBibControl dob = new DOBibControl(con);
		
		// startAt is handed straight to ResultSet.absolute, so the caller must prepare ps as
		// scrollable.
		long nres = dob.findByQuery (ps, lres, startAt);
		if (nres == 0)
			return null;
		return lres;
	}
	
	/**
	 * Returns a DataModel of BIB_CONTROL object defined in the query statement
	 *    
	 * @param con Connection to be used for connecting to database.
	 * @param ps custom SQL query prepared statement to be executed.
	 * @return this special BibControl representation of the Horizon's BIB_CONTROL 
	 * record retrieved from query statement given as argument, or null if none was found.
	 *	 
	*/
	
	public static BibControl findSingleByQuery(Connection con, PreparedStatement ps) throws SQLException
	{
		BibControl res = new BibControl ();
		DOBibControl dob = new DOBibControl(con);
		
		// Only the first row of the query is returned, even if the query matches more.
		long nres = dob.findByQuery (ps, res);
		if (nres == 0)
			return null;
		return res;
	}

}

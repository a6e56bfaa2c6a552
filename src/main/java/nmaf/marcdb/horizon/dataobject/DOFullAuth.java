package nmaf.marcdb.horizon.dataobject;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nmaf.marcdb.horizon.datamodel.FullAuth;

import org.apache.log4j.Category;

/**
 * Coordinates data access between 2 parts of the program.
 * From the application or details layer and the code which executes
 * the SQL statement
 * 
 * The functions in this class can be split in 5 groups according to 
 * the main operation they perform :
 * 	insupd ask to the datamodel-class
 * 	fill* ask to the datamodel-class
 * 	load* access to the recordset fetches fields and fill model data
 * 	insert*, update*, delete* To set Prepared Statement and run the update
 * 	find* perform all steps in the before functions
 * 
 * @see		DataObject
 * @SeeAlso Data Models in package nmaf.marcdb.horizon.datamodel
 * */
public class DOFullAuth extends DataObject  {

	static Category log = Category.getInstance( DOFullAuth.class.getName() );

	/**
	 * INSERT and UPDATE list the same seven columns in the same order, so insupd's parameters 1 to
	 * 7 serve both. Reordering columns in one statement alone would store values in the wrong
	 * columns.
	 */
	static final String INSERT=
		"INSERT INTO FULLAUTH ("+
		"AUTH#,TAG,INDICATORS,TEXT,AUTH_LONGTEXT,CAT_LINK_XREF#,XREF_TEXT"+
		") VALUES (?,?,?,?,?,?,?)";
		
	/**
	 * UPDATE has seven placeholders, so the AUTH# in BY_AUTHKEY becomes parameter 8. Callers must
	 * append BY_AUTHKEY and set it with offset 7.
	 */
	static final String UPDATE=
		"UPDATE FULLAUTH SET "+
		"AUTH#=?,TAG=?,INDICATORS=?,TEXT=?,AUTH_LONGTEXT=?,CAT_LINK_XREF#=?,XREF_TEXT=?";
		
	//' DELETE from Fullauth ' has no condition to set parameters
	static final String DELETE=
		"DELETE FROM FULLAUTH";
				
	/**
	 * fillForAll reads columns by these names, so any query passed to findByQuery must return the
	 * same column labels.
	 */
	public static final String SELECT=
		"SELECT "+
		"AUTH#,TAG,INDICATORS,TEXT,AUTH_LONGTEXT,CAT_LINK_XREF#,XREF_TEXT"+
		" FROM FULLAUTH";
	static final String BY_AUTHKEY=
		" WHERE "+
		"AUTH#"+
		"=?";

	
/**
 * Constructor for the DOFullAuth class.
 * @param	dbcon	to communicate with the DB	Connection
 */
public DOFullAuth(Connection dbcon){	super( dbcon );} //constructor 

//---------------------------- private -------------------

/**
 * Receives a FullAuth data model class and sets the parameters of a prepared statement 
 * to insert or update the record
 * Set statement field by field using the getter of the class write a general 
 * statement to call from insert or update
 * @param	ps 	PrepareStatement to execute the SQL statement
 * @param	FullAuthIn 
 * @SeeAlso	SQL Statement	INSERT	UPDATE  
 */
private void insupd(PreparedStatement ps, FullAuth FullAuthIn) throws SQLException{

		//1 is the first parameter
		//AUTH# .TAG
		ps.setInt( 1,  FullAuthIn.getAuthB() );
		ps.setInt( 2,  FullAuthIn.getTagB() );
				//INDICATORS, TEXT, AUTH_LONGTEXT
		ps.setString(  3, FullAuthIn.getIndicators() );
		ps.setString(  4, FullAuthIn.getText() );			
		ps.setString( 5, FullAuthIn.getAuthLongText() );
		//CAT_LINK_XREF#, XREF_TEXT
		ps.setString( 6, FullAuthIn.getXRefAuth() );
		ps.setString( 7, FullAuthIn.getXRefText());

	}
	
/**
 * Sets in the prepared statement the AUTH# from the identifier class
 * @see	SQL Statement	BY_AUTHKEY  
 */
private void byAuthKey(PreparedStatement ps, FullAuth FullAuthIn, int idx) throws SQLException{	
		// idx is the number of placeholders before the WHERE part. Offset 0 sets parameter 1
		// (SELECT, DELETE) and offset 7 sets parameter 8 (UPDATE).
		ps.setInt( idx+1,  FullAuthIn.getAuthB() );	}
	
// -------------------------- public -------------------------

/**
 * Executes an SQL prepared statement calling function insupd
 * It is the easiest case, without loops
 * @param	FullAuthIn 
 * @return	Value returned by the DB when updating. It should be 1 if ok
 * @SeeAlso	SQL Statement	INSERT	
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long insert(FullAuth FullAuthIn) throws SQLException{	
		long	nReg	=0;
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( INSERT);
			insupd( ps, FullAuthIn);
			nReg=ps.executeUpdate();
		}finally{
			if( ps!=null)ps.close();
		}
		return nReg;
	}
/**
 * Executes an SQL prepared statement for every member of a data model
 * @param	ArrayList FullAuthIn is an ArrayList which each member is a DataModel object
 * @return	Sum of the values returned by the DB when updating
 * @SeeAlso	SQL Statement	INSERT	
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long insert(ArrayList FullAuthIn) throws SQLException{	
		long	nReg	=0;
		int	idx;
		int	sz=FullAuthIn.size()-1;
		FullAuth	FullAuthMod;
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( INSERT);
			idx=sz;
			// The list is walked from the last element to the first, so rows are executed in
			// reverse list order. An empty list gives sz = -1, and the loop is skipped, returning
			// 0. One statement is reused and its parameters are overwritten on each pass. If one
			// row throws, rows already executed are not undone by this method.
			while( idx>-1 ){
				FullAuthMod=(FullAuth) FullAuthIn.get( idx );
				insupd( ps, FullAuthMod);
				nReg+=ps.executeUpdate();
				idx--;
			}
		}finally{
			if( ps!=null) ps.close();
			FullAuthMod=null;
		}
		return nReg;
	}
	
/**
 * Executes an SQL prepared statement set in the data model
 * It is the easiest case, without loops
 * @param	FullAuthIn 
 * @return	Value returned by the DB when updating. It should be 1 if ok
 * @SeeAlso	SQL Statement	UPDATE	BY_AUTHKEY   
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long updateByAuthKey(FullAuth FullAuthIn) throws SQLException{	
		long	nReg=0;
		PreparedStatement ps=null;
		try{
			// The key's value comes from the same FullAuthIn as the new values. The row whose
			// AUTH# equals getAuthB() gets that same AUTH# written back.
			ps= dbcon.prepareStatement( UPDATE+BY_AUTHKEY );
			//set UPDATE statement parameter getting from FullAuth
			insupd( ps, FullAuthIn);
			//set WHERE part parameter
			byAuthKey( ps, FullAuthIn,7 );

			nReg=ps.executeUpdate();
		}finally{
			if( ps!=null)ps.close();
		}
		return nReg;	}
/**
 * Executes an SQL prepared statement for every member of a data model
 * It is a loop for every element in the ArrayList
 * @param	ArrayList FullAuthIn is an ArrayList which each member is a DataModel object
 * @return	Sum of the values returned by the DB when updating
 * @SeeAlso	SQL Statement	UPDATE	BY_AUTHKEY
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long updateByAuthKey(ArrayList FullAuthIn) throws SQLException{
		long	nReg	=0;
		int	idx;
		int	sz=FullAuthIn.size()-1;
		FullAuth	FullAuthMod;
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( UPDATE+BY_AUTHKEY );
			idx=sz;
			// Each pass sets parameters 1 to 7 and then the key as parameter 8, in the same order
			// as the single-record update.
			while( idx>-1 ){
				FullAuthMod=(FullAuth) FullAuthIn.get( idx );

				insupd( ps, FullAuthMod);
				byAuthKey( ps, FullAuthMod,7 );
				nReg+=ps.executeUpdate();
				idx--;
			}
		}finally{
			if( ps!=null) ps.close();
			FullAuthMod=null;
		}
		return nReg;
	}

/**
 * Executes an SQL prepared statement set in the data model
 * It is the easiest case, without loops
 * @param	FullAuthIn 
 * @return	Value returned by the DB when updating. It should be 1 if ok
 * @SeeAlso	SQL Statement	DELETE	BY_AUTHKEY   
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long deleteByAuthKey(FullAuth FullAuthIn) throws SQLException{
		long	nReg=0;
		PreparedStatement ps=null;
		try{
			// DELETE has no placeholders of its own, so the key is parameter 1.
			ps= dbcon.prepareStatement( DELETE+BY_AUTHKEY);
			byAuthKey( ps, FullAuthIn,0);
			nReg=ps.executeUpdate();
		}
		finally{
			if( ps!=null) ps.close();
		}
		return nReg;
	}
	
/**
 * Executes an SQL prepared statement  to delete the records in an ArrayList
 * It is a loop for every element in the ArrayList
 * @param	ArrayList FullAuthIn is an ArrayList which each member is a DataModel object
 * @return	Sum of the values returned by the DB when updating
 * @SeeAlso	SQL Statement	DELETE	BY_AUTHKEY
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long deleteByAuthKey(ArrayList FullAuthIn) throws SQLException{	
		long	nReg=0;
		int	idx;	
		int	sz=FullAuthIn.size()-1;
		FullAuth	FullAuthMod;
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( DELETE+BY_AUTHKEY);
			idx=sz;
			// Only parameter 1 is set per element. For example, three keys run the DELETE three
			// times and the row counts are summed.
			while( idx>-1 ){
				FullAuthMod=(FullAuth) FullAuthIn.get( idx );
				byAuthKey( ps, FullAuthMod,0);
				nReg+=ps.executeUpdate();
				idx--;
			}
		}finally{
			if( ps!=null) ps.close();
			FullAuthMod=null;
		}
		return nReg;
	}
	
/**
 * Takes all fields of this data model filling models from de recordset.
 * @param	fullAuth 
 * @SeeAlso	All SQL Statement this data model uses, SELECT, SELECT_BY_*.
 */
private void fillForAll( ResultSet rs, FullAuth fullAuth) throws SQLException{
try{ 
		// JDBC getInt returns 0 for SQL NULL, so a null AUTH# or TAG is read as 0. A TAG of 0
		// never gets the blank indicators below.
		fullAuth.setAuth( rs.getInt( 	"AUTH#" ));
		fullAuth.setTag(  rs.getInt( 	"TAG" ));
		
		fullAuth.setIndicators( rs.getString( "INDICATORS" ) );
		
		String text;		text= rs.getString( 	"TEXT" );
		// The driver's string is encoded to cp850 bytes and then decoded with the platform default
		// charset, so the result depends on the JVM default. Characters with no cp850 mapping come
		// back as '?'. The same round trip is applied to AUTH_LONGTEXT and XREF_TEXT but not to
		// INDICATORS or CAT_LINK_XREF#.
		fullAuth.setText( ( text==null)? null: new String( text.getBytes("cp850") ));

 		text= rs.getString( 	"AUTH_LONGTEXT"  );
		fullAuth.setAuthLongText(( text==null)? null: new String( text.getBytes("cp850") ));
					
		fullAuth.setXRefAuth(  rs.getString( 	"CAT_LINK_XREF#"  ));
	
 		text= rs.getString( "XREF_TEXT" );
  		fullAuth.setXRefText(( text==null)? null: new String( text.getBytes("cp850") ));
 
  		// tags 10 and above get two blank indicators when none are stored
			if(
				(fullAuth.getIndicators()==null) &&
				(fullAuth.getTagB()>=10)
			){
				// This runs after TAG and INDICATORS are set because it reads them back through
				// the getters. One space is stored per indicator position. An empty string is not
				// null and is kept as it is.
				fullAuth.setIndicators("  ");
			}
  	
	}catch( UnsupportedEncodingException e){
			//doesnt happens
	}
}

/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param	ps	prepares Statement composed from SQL Statement constants   
 * @param FullAuthOut Data Model implements getter and setter for DB fields
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
private long loadForAll(PreparedStatement ps, FullAuth FullAuthOut)throws SQLException{
	ResultSet rs = null;
	long nReg = 0;	
		try{
			rs = ps.executeQuery();
			// Only the first row is read. Any further rows are ignored, so the result is 0 or 1,
			// and FullAuthOut is left untouched when nothing matches.
			if( rs.next()){
				fillForAll( rs, FullAuthOut);
				nReg++;
			}
		}finally{
			if( rs!=null) rs.close();
		}
		return nReg;
	}
	
/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param	ps	prepares Statement composed from SQL Statement constants   
 * @param FullAuthOut ArrayList where the FullAuth objects are added
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
private long loadForAll(PreparedStatement ps, ArrayList FullAuthOut)throws SQLException{
	ResultSet rs = null;
	long nReg = 0;		
	FullAuth FullAuthMod=null;

			try{
				rs = ps.executeQuery();
				// A row whose fields fail to load is logged at info level and skipped. The count
				// includes only the rows actually added to the list.
				while(rs.next()){
					try{
						FullAuthMod=new FullAuth();
						fillForAll( rs, FullAuthMod);				
						FullAuthOut.add( FullAuthMod );
						nReg++;
					}catch ( Exception e ) {
						log.info( "problem loading field from horizon", e );
					}
				}//while next
				
			} //try executeQuery
			catch ( Exception e ) {
				log.warn( e.getMessage(), e );				
				throw e;
			}
			finally{
				// Close errors are ignored so they cannot hide the result already counted.
				if( rs!=null) try{rs.close();}catch(Exception sqle){}
				FullAuthMod=null;
			}
		return nReg;
	}	
	
/**
 * Executes an SQL prepared statement filling the model class
 * @param FullAuthIn FullAuth class implements getter and setter for DB fields.
 * @param FullAuthOut FullAuth class implements getter and setter for DB fields.
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @SeeAlso SQL Statement SELECT	BY_AUTHKEY
 * @throws java.sql.SQLException
 */
public long findByAuthKey(FullAuth FullAuthIn, FullAuth FullAuthOut) throws SQLException{
		long	nReg=0;
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( SELECT+BY_AUTHKEY);
			byAuthKey( ps, FullAuthIn,0);
			 nReg=loadForAll(ps,FullAuthOut);
		}finally{
			if( ps!=null) ps.close();
		}
		return nReg;
	}


/**
 * Executes an SQL prepared statement filling the model class
 * @param FullAuthIn FullAuth class implements getter and setter for DB fields.
 * @param FullAuthOut ArrayList where the FullAuth objects are added
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @SeeAlso SQL Statement SELECT	BY_AUTHKEY
 * @throws java.sql.SQLException
 */
public long findByAuthKey(FullAuth FullAuthIn, ArrayList FullAuthOut)throws SQLException{
		long	nReg=0;		
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( SELECT+BY_AUTHKEY);
			byAuthKey( ps, FullAuthIn,0);
			 nReg=loadForAll(ps,FullAuthOut);
		}finally{
			if( ps!=null) ps.close();
		}
		return nReg;
	}

	

/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param FullAuthIn ArrayList of FullAuth objects holding the keys to look for
 * @param FullAuthOut ArrayList where the FullAuth objects are added
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @SeeAlso SQL Statement SELECT	BY_AUTHKEY
 * @throws java.sql.SQLException
 */
public long findByAuthKey(ArrayList FullAuthIn, ArrayList FullAuthOut)throws SQLException{	
		long	nReg=0;		
		FullAuth	FullAuthMod;		
		int	idx;
		int	sz=FullAuthIn.size()-1;
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( SELECT+BY_AUTHKEY);
			idx=sz;
			// Keys are taken last to first, so results are appended to FullAuthOut in reverse key
			// order.
			while( idx>-1){
				FullAuthMod=(FullAuth) FullAuthIn.get( idx );
				byAuthKey( ps, FullAuthMod,0 );
				nReg+=loadForAll(ps,FullAuthOut);
				idx--;
			}
		} finally{
			if( ps!=null) ps.close();
			FullAuthMod=null;
		}
		return nReg;
	}
	
/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param	query	SQL query string to find records
 * @param FullAuthOut FullAuth class implements getter and setter for DB fields
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long findByQuery(String query, FullAuth FullAuthOut) throws SQLException{	
		long	nReg=0;
		PreparedStatement ps=null;	
		try{
			// No parameters are set on this statement, so the query text must contain no
			// placeholders.
			ps= dbcon.prepareStatement( query);
			 nReg=loadForAll(ps,FullAuthOut);
		}finally{
			if( ps!=null) ps.close();
		}
		return nReg;
	}

/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param	query	SQL query string to find records
 * @param FullAuthOut ArrayList where the FullAuth objects are added
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long findByQuery(String query, ArrayList FullAuthOut)throws SQLException{
		long	nReg=0; 		
		PreparedStatement ps=null;
		try{
			ps= dbcon.prepareStatement( query);
			 nReg=loadForAll(ps,FullAuthOut);
		}finally{
			if( ps!=null) ps.close();
		}
		return nReg;
	}

/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param	ps	prepares Statement composed from SQL Statement constants   
 * @param FullAuthOut Class implements getter and setter for DB fields.
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long findByQuery(PreparedStatement ps, FullAuth FullAuthOut)throws SQLException{
	long nReg=0;
	try{
		nReg=loadForAll(ps,FullAuthOut);
	}finally{
		// The caller's statement is closed here even though this method did not create it. It
		// cannot be reused after the call.
		if( ps!=null)
			ps.close();
	}
	return nReg;
}

/**
 * Executes an SQL prepared statement filling the model class
 * Call a fillfor to fill fields one by one
 * @param	ps	prepares Statement composed from SQL Statement constants   
 * @param FullAuthOut ArrayList where the FullAuth objects are added
 * @return	Rows fetched
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 */
public long findByQuery(PreparedStatement ps, ArrayList FullAuthOut)throws SQLException{
	long nReg=0;
	try{
		nReg=loadForAll(ps,FullAuthOut);
	}finally{
		if( ps!=null)
			ps.close();
	}
	return nReg;
}

//-----------------	Shortcuts to find	Whole
/**
 * Returns in an ArrayList all the records of this datamodel with the given key
 * @param	con Database Connection object   
 * @param	auth Authority key to fill in the WHERE clause
 * @return	Records kept in an ArrayList, or null if none was found
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 * @SeeAlso	FillForAll
 */
		
public static ArrayList findByAuthKey(Connection con,int auth)throws SQLException{
		ArrayList lres= new ArrayList();
		DOFullAuth dob= new DOFullAuth( con);

		FullAuth dm=new FullAuth();
		dm.setAuth(new Integer(auth));
		long nres=dob.findByAuthKey( dm,lres );
		if ( nres==0)	return null;
		else return lres;
	}

/**
 * Returns the first record found with the given key
 * @param	con Database Connection object   
 * @param	auth Authority key to fill in the WHERE clause
 * @return	The record found, or null if none was found
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 * @SeeAlso	FillForAll
 */

public static FullAuth findSingleByAuthKey(Connection con,int auth)throws SQLException{
		// res is filled in place from the first row only and is discarded when no row is read.
		FullAuth res= new FullAuth();
		DOFullAuth dob= new DOFullAuth( con);
		FullAuth dm=new FullAuth();
		dm.setAuth(new Integer(auth));
		long nres=dob.findByAuthKey( dm,res);
		if ( nres==0)	return null;
		else return res;
}

/**
 * Returns in an ArrayList all the records fetched by the statement
 * @param	con Database Connection object   
 * @param	ps	prepares Statement composed from SQL Statement constants
 * @return	Records kept in an ArrayList, or null if none was found
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 * @SeeAlso	FillForAll
 */
public static ArrayList findByQuery(Connection con,PreparedStatement ps ) throws SQLException {
		ArrayList lres= new ArrayList();
		DOFullAuth dob= new DOFullAuth( con);
		
		// The passed statement is closed by the instance findByQuery, whatever the outcome.
		long nres=dob.findByQuery( ps, lres );
		if ( nres==0)
			return null;
		else
			return lres;
	}

/**
 * Returns the first record fetched by the statement
 * @param	con Database Connection object   
 * @param	ps	prepares Statement composed from SQL Statement constants
 * @return	The record found, or null if none was found
 * @exception	java.sql.SQLException
 * @throws java.sql.SQLException
 * @SeeAlso	FillForAll
 */
public static FullAuth findSingleByQuery(Connection con,PreparedStatement ps )
	throws SQLException
	{
		FullAuth	res		=new FullAuth();
		DOFullAuth dob= new DOFullAuth( con);
			long nres=dob.findByQuery( ps, res );
		if ( nres==0)
			return null;
		else
			return res;
	}
	
}  //end class

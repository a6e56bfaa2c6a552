package nmaf.marcdb.horizon.dataobject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nmaf.marcdb.horizon.datamodel.AuthControl;

import org.apache.log4j.Category;

/**
 * This data object reads and writes AUTH_CONTROL rows, keyed by AUTH#, through the connection
 * given to the constructor. Each method prepares and closes its own statement, except where the
 * caller supplies one.
 */
public class DOAuthControl extends nmaf.marcdb.horizon.dataobject.DataObject {
    static Category log = Category.getInstance(DOAuthControl.class.getName());
    static final String INSERT="INSERT INTO "+
        "AUTH_CONTROL (AUTH#,CREATE_DATE,CREATE_TIME,CHANGE_DATE,CHANGE_TIME,STATUS_CHANGE_DATE,STATUS_CHANGE_TIME,STATUS) VALUES (?,?,?,?,?,?,?,?)";
    /**
     * This UPDATE has no WHERE clause of its own. Every use in this class appends BY_AUTHKEY, and
     * the key value is bound after the eight SET parameters.
     */
    static final String UPDATE="UPDATE "+
        "AUTH_CONTROL "+
        "SET AUTH#=?,CREATE_DATE=?,CREATE_TIME=?,CHANGE_DATE=?,CHANGE_TIME=?,STATUS_CHANGE_DATE=?,STATUS_CHANGE_TIME=?,STATUS=?";
    /**
     * Like UPDATE, this DELETE is only run with BY_AUTHKEY appended.
     */
    static final String DELETE = "DELETE FROM "+
        "AUTH_CONTROL";
    static final String SELECT="SELECT "+
        "AUTH#,CREATE_DATE,CREATE_TIME,CHANGE_DATE,CHANGE_TIME,STATUS_CHANGE_DATE,STATUS_CHANGE_TIME,STATUS "+
        "FROM AUTH_CONTROL";
    /**
     * This is appended to SELECT, UPDATE and DELETE. The key is bound by byAuthKey, and its
     * parameter index depends on how many parameters come before it.
     */
    static final String BY_AUTHKEY=" WHERE AUTH#=?";
    /**
     * Default constructor
     *   @param dbcon connection to database where this data object will perform its operations
    **/
    public DOAuthControl(Connection dbcon){
        super(dbcon);
    }
    private void insupd(PreparedStatement ps,AuthControl AuthControlIn) throws java.sql.SQLException{
        // The bind order must match the column order of INSERT and the SET list of UPDATE,
        // parameters 1 to 8.
        ps.setInt(1,AuthControlIn.getAuthB());
        ps.setInt(2,AuthControlIn.getCreateDateB());
        ps.setInt(3,AuthControlIn.getCreateTimeB());
        ps.setInt(4,AuthControlIn.getChangeDateB());
        ps.setInt(5,AuthControlIn.getChangeTimeB());
        ps.setInt(6,AuthControlIn.getStatusChangeDateB());
        ps.setInt(7,AuthControlIn.getStatusChangeTimeB());
        ps.setString(8,AuthControlIn.getStatus());
    }
    /**
     * idx is the number of parameters already bound ahead of the key, and the key goes to
     * parameter idx+1. It is 0 when the key is the only parameter and 8 after the SET list of
     * UPDATE.
     */
    private void byAuthKey(PreparedStatement ps,AuthControl AuthControlIn, int idx) throws java.sql.SQLException{
        ps.setInt(idx+1,AuthControlIn.getAuthB());
    }

    /**
     * Insert a single data model instance into the database
     *   @param AuthControlIn an instance of a AuthControl data model object
     *   @return number of instances created
     * @throws SQLException if one occurs while accesing the database
    **/
    public long insert(AuthControl AuthControlIn)  throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(INSERT);
            insupd(ps,AuthControlIn);
            // executeUpdate returns the number of rows inserted, so the result is 1 for a
            // single-row INSERT.
            nReg+=ps.executeUpdate();
        }
        finally{
            if (ps != null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Insert a list of data model instances into the database
     *   @param AuthControlIn a collection of AuthControl data model objects
     *   @return number of instances created
     * @throws SQLException if one occurs while accesing the database
    **/
    public long insert(ArrayList AuthControlIn)  throws java.sql.SQLException{
        long nReg=0;
        int sz=AuthControlIn.size()-1;
        PreparedStatement ps=null;
        AuthControl dm=null;
        try{
            ps=dbcon.prepareStatement(INSERT);
            // The list is processed from the last element to the first. An empty list gives sz =
            // -1, so nothing runs and 0 is returned. If one executeUpdate throws, rows written
            // earlier in the loop are not undone here.
            for(int idx=sz;idx>-1;idx--){
                dm=(AuthControl)(AuthControlIn.get(idx));
                insupd(ps,dm);
                nReg+=ps.executeUpdate();
            }
        }
        finally{
            if (ps != null)
                ps.close();
            dm=null;
        }
        return(nReg);
    }

    /**
     * Updates into the database the data model instances whose primary key values are equal to
     * the respective ones in the data model instance.
     *   @param AuthControlIn a data model object with key fields set to find from the database
     *   @return number of instances updated
     * @throws SQLException if one occurs while accesing the database
    **/
    public long updateByAuthKey(AuthControl AuthControlIn)  throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(UPDATE+BY_AUTHKEY);
            insupd(ps,AuthControlIn);
            // insupd fills parameters 1 to 8 (the SET list, where the key column also appears), so
            // the offset 8 puts the WHERE key at parameter 9.
            byAuthKey(ps,AuthControlIn,8);
            // This returns the number of rows that matched the key, which is 0 when the key is
            // absent.
            nReg=ps.executeUpdate();
        }
        finally{
            if (ps != null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Updates into the database a list of data model instances whose primary key values are equal to
     * the respective ones in the data model instance.
     *   @param AuthControlIn a list of data model object with key fields set to find from the database
     *   @return number of instances updated
     * @throws SQLException if one occurs while accesing the database
    **/
    public long updateByAuthKey(ArrayList AuthControlIn)  throws java.sql.SQLException{
        long nReg=0;
        int sz=AuthControlIn.size()-1;
        AuthControl dm=null;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(UPDATE+BY_AUTHKEY);
            // One prepared statement serves every element, and each pass rebinds all nine
            // parameters, so no value carries over from the previous element.
            for(int idx=sz;idx>-1;idx--){
                dm=(AuthControl)(AuthControlIn.get(idx));
                insupd(ps,dm);
                byAuthKey(ps,dm,8);
                nReg+=ps.executeUpdate();
            }
        }
        finally{
            if (ps != null)
                ps.close();
            dm=null;
        }
        return(nReg);
    }

    /**
     * Deletes from the database the data model instances whose primary key values are equal to
     * the respective ones in the data model instance.
     *   @param AuthControlIn a data model instance object with key fields set to find from the database
     *   @return number of instances deleted
     * @throws SQLException if one occurs while accesing the database
    **/
    public long deleteByAuthKey(AuthControl AuthControlIn)  throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(DELETE+BY_AUTHKEY);
            byAuthKey(ps,AuthControlIn,0);
            // This returns the number of rows that matched the key, which is 0 when the key is
            // absent.
            nReg=ps.executeUpdate();
        }
        finally{
            if (ps != null)
                ps.close();
        }
        return(nReg);
    }
    /**
     * Deletes a list of data model instance objects from the database
     *   @param AuthControlIn a list of data model objects with key fields set to find from the database
     *   @return number of instances deleted
     * @throws SQLException if one occurs while accesing the database
    **/
    public long deleteByAuthKey(ArrayList AuthControlIn)  throws java.sql.SQLException{
        long nReg=0;
        int sz=AuthControlIn.size()-1;
        AuthControl dm=null;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(DELETE+BY_AUTHKEY);
            for(int idx=sz;idx>-1;idx--){
                dm=(AuthControl)(AuthControlIn.get(idx));
                byAuthKey(ps,dm,0);
                nReg+=ps.executeUpdate();
            }
        }
        finally{
            if (ps != null)
                ps.close();
            dm=null;
        }
        return(nReg);
    }
    /**
     * Columns are read by label, so any query given to findByQuery must return these eight names.
     * getInt yields 0 for an SQL NULL, so a missing date or time cannot be told apart from zero.
     */
    private void fillForAll(ResultSet rs, AuthControl authControl) throws java.sql.SQLException{
        authControl.setAuth(rs.getInt("AUTH#"));
        authControl.setCreateDate(rs.getInt("CREATE_DATE"));
        authControl.setCreateTime(rs.getInt("CREATE_TIME"));
        authControl.setChangeDate(rs.getInt("CHANGE_DATE"));
        authControl.setChangeTime(rs.getInt("CHANGE_TIME"));
        authControl.setStatusChangeDate(rs.getInt("STATUS_CHANGE_DATE"));
        authControl.setStatusChangeTime(rs.getInt("STATUS_CHANGE_TIME"));
        authControl.setStatus(rs.getString("STATUS"));
    }
    /**
     * At most the first row is copied, and extra rows are ignored, so the result is only 0 or 1.
     * When no row is found, AuthControlOut is left unchanged.
     */
    private long loadForAll(PreparedStatement ps, AuthControl AuthControlOut)throws java.sql.SQLException{
        ResultSet rs=null;
        long nReg=0;
        try{
            rs=ps.executeQuery();
            if(rs.next()){
                fillForAll(rs,AuthControlOut);
                nReg+=1;
            }
        }
        finally{
            if(rs != null)
                rs.close();
        }
        return(nReg);
    }
    /**
     * Rows are appended to AuthControlOut, which is never cleared, and the count covers only the
     * rows added by this call.
     */
    private long loadForAll(PreparedStatement ps, ArrayList AuthControlOut) throws java.sql.SQLException{
        ResultSet rs=null;
        long nReg=0;
        AuthControl authControl=null;
        try{
            rs=ps.executeQuery();
            while(rs.next()){
                authControl=new AuthControl();
                fillForAll(rs,authControl);
                AuthControlOut.add(authControl);
                nReg+=1;
            }
        }
        finally{
            if(rs != null)
                rs.close();
        }
        return(nReg);
    }
    /**
     * startAt is a 1-based row number passed to ResultSet.absolute, so the statement must be
     * scrollable or the driver throws SQLException. Row startAt itself is included: with startAt 3
     * over five rows, rows 3, 4 and 5 are appended and 3 is returned. A startAt of 0 or one past
     * the last row makes absolute return false, so nothing is appended and 0 is returned.
     */
    private long loadForAll(PreparedStatement ps, ArrayList AuthControlOut,int startAt) throws java.sql.SQLException{
        ResultSet rs=null;
        long nReg=0;
        AuthControl authControl=null;
        try{
            rs=ps.executeQuery();
            if(rs.absolute(startAt)){
                do{
                    authControl=new AuthControl();
                    fillForAll(rs,authControl);
                    AuthControlOut.add(authControl);
                    nReg+=1;
                }while(rs.next());
            }
        }
        finally{
            if(rs != null)
                rs.close();
        }
        return(nReg);
    }
    /**
     * Finds a data model instance object whose primary key values are equal to the respective ones
     * in the input data model instance, and copies its values to an output data model instance
     * object.
     *   @param AuthControlIn an input data model instance with primary key data
     *   @param AuthControlOut an AuthControl data model to store output data from the database
     *   @return Number of instances found
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByAuthKey(AuthControl AuthControlIn,AuthControl AuthControlOut) throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(SELECT+BY_AUTHKEY);
            byAuthKey(ps,AuthControlIn,0);
            // Only the first matching row fills AuthControlOut, and the result is 0 or 1.
            nReg=loadForAll(ps,AuthControlOut);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Finds one or more data model instance objects whose primary key values are equal to the respective ones
     * in the input data model object, and appends such data model objects to a list of data model objects.
     *   @param AuthControlIn a data model object with primary key data
     *   @param AuthControlOut an ArrayList to append AuthControl data model objects from the database
     *   @return Number of instances found
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByAuthKey(AuthControl AuthControlIn, ArrayList AuthControlOut) throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(SELECT+BY_AUTHKEY);
            byAuthKey(ps,AuthControlIn,0);
            nReg=loadForAll(ps,AuthControlOut);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Finds all the data model instance objects whose primary key values are equal to the respective ones
     * in a list of input data model objects, and appends such data model objects to a list of data model
     * output objects
     *   @param AuthControlIn a list of data model objects with primary key data
     *   @param AuthControlOut an list to append AuthControl data model objects from the database
     *   @return Number of instances found
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByAuthKey(ArrayList AuthControlIn, ArrayList AuthControlOut) throws java.sql.SQLException{
        long nReg=0;
        int sz=AuthControlIn.size()-1;
        PreparedStatement ps=null;
        AuthControl authControl=null;
        try{
            ps=dbcon.prepareStatement(SELECT+BY_AUTHKEY);
            // Inputs are visited from last to first, so matches are appended in reverse input
            // order. A key that appears twice in the input appends its rows twice.
            for(int idx=sz;idx>-1;idx--){
                authControl=(AuthControl)(AuthControlIn.get(idx));
                byAuthKey(ps,authControl,0);
                nReg+=loadForAll(ps,AuthControlOut);
            }
        }
        finally{
            authControl=null;
            if (ps!=null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Instantiates objects to receive input data obtained from a free SELECT query
     *   @param query the query to execute in order to get data
     *	@param AuthControlOut an AuthControl data model to store output data from the database
     *	@return Number of instances found
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByQuery(String query,AuthControl AuthControlOut) throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            // The query text is run as given with no parameters bound, so it cannot carry
            // placeholders.
            ps=dbcon.prepareStatement(query);
            nReg=loadForAll(ps,AuthControlOut);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Instantiates AuthControl objects to receive input data obtained from a free SELECT query
     *   @param query the query to execute in order to get data
     *	@param AuthControlOut an ArrayList to store AuthControl data model objects from the database
     *	@return Number of instances found
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByQuery(String query,ArrayList AuthControlOut) throws java.sql.SQLException{
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(query);
            nReg=loadForAll(ps,AuthControlOut);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);
    }

    /**
     * Absorbs data into an AuthControl data model instance using a PreparedStatement, allowing more control
     *     @param ps the PreparedStatement with the query already set
     *     @param AuthControlOut the instance to fill with info from the datasource
     *     @return number of instances filled, one if data found,cero otherwise
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByQuery(PreparedStatement ps, AuthControl AuthControlOut) throws java.sql.SQLException{
        // The statement comes from the caller but is closed here, even when loading fails, so it
        // cannot be reused after this call.
        long nReg=0;
        try{
            nReg=loadForAll(ps,AuthControlOut);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);

    }

    /**
     * Absorbs data into an ArrayList using a PreparedStatement, allowing more control
     *     @param ps the PreparedStatement with the query already set
     *     @param AuthControlOut a List of AuthControl obj
     *     @return number of instances filled
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByQuery(PreparedStatement ps, ArrayList AuthControlOut) throws java.sql.SQLException{
        long nReg=0;
        try{
            nReg=loadForAll(ps,AuthControlOut);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);

    }
    /**
     * Absorbs data into an ArrayList using a PreparedStatement, allowing more control
     *     @param ps the PreparedStatement with the query already set
     *     @param AuthControlOut a List of AuthControl obj
	 * 	@param startAt record number to start the absorbtion of data model objects 
     *     @return number of instances filled
     * @throws SQLException if one occurs while accesing the database
    **/
    public long findByQuery(PreparedStatement ps, ArrayList AuthControlOut,int startAt) throws java.sql.SQLException{
        // As with the other statement overloads, the caller's statement is closed here once the
        // rows are read.
        long nReg=0;
        try{
            nReg=loadForAll(ps,AuthControlOut,startAt);
        }
        finally{
            if (ps!=null)
                ps.close();
        }
        return(nReg);
    }
    /**
     * Finds a list of AuthControl data model object from the database using a simple query based on
     * a primary key
     *   @param con connection to database where to get the AuthControl
     *   @param auth primary key value to search for
     *   @return list of AuthControl data model objects or null if none can be found
     * @throws SQLException if one occurs while accesing the database
    **/
    public static  ArrayList findByAuthKey(Connection con,int auth) throws java.sql.SQLException{
        ArrayList lres= new ArrayList();
        DOAuthControl dob= new DOAuthControl(con);
        AuthControl dm = new AuthControl();
        //para el where
        dm.setAuth(new Integer(auth));
        long nres=dob.findByAuthKey(dm,lres);
        // When nothing is found, the result is null rather than an empty list, so callers must
        // check for null.
        if( nres==0) return null;
        return(lres);
    }

    /**
     * Finds an AuthControl data model instance from the database using a simple query based on
     * a primary key
     *   @param con connection to database where to get the AuthControl
     *   @param auth primary key value to search for
     *   @return a AuthControl data model object or null if none can be found
     * @throws SQLException if one occurs while accesing the database
    **/
    public static AuthControl findSingleByAuthKey(Connection con,int auth) throws java.sql.SQLException{
        AuthControl res = new AuthControl();
        DOAuthControl dob= new DOAuthControl(con);
        AuthControl dm = new AuthControl();
        //para el where
        dm.setAuth(new Integer(auth));
        // Only the first matching row is copied into res. The new AuthControl is discarded and
        // null is returned when no row matches.
        long nres=dob.findByAuthKey(dm,res);
        if(nres==0) return null;
        return(res);
    }

	/**
	 * Finds a list of AuthControl data model instances by executing a PreparedStatement
	 *     @param con Connection with database
	 *     @param ps PreparedStatement to execute
	 * 	@return list of AuthControl matching statement, null if none found
	 * @throws SQLException if one occurs while accesing the database
	**/
	public static  ArrayList findByQuery(Connection con,PreparedStatement ps) throws java.sql.SQLException{
		ArrayList lres= new ArrayList();
		DOAuthControl dob= new DOAuthControl(con);
		long nres=dob.findByQuery(ps,lres);
		// The statement passed in is closed by findByQuery before this returns.
		if( nres==0) return null;
		return(lres);
	}
	/**
	 * Finds a list of AuthControl data model instances by executing a PreparedStatement
	 *     @param con Connection with database
	 *     @param ps PreparedStatement to execute
	 *     @param startAt record number to start the absorbtion of data model objects
	 * 	@return list of AuthControl matching statement, null if none found
	 * @throws SQLException if one occurs while accesing the database
	**/
	public static  ArrayList findByQuery(Connection con,PreparedStatement ps, int startAt) throws java.sql.SQLException{
		ArrayList lres= new ArrayList();
		DOAuthControl dob= new DOAuthControl(con);
		long nres=dob.findByQuery(ps,lres, startAt);
		// Rows before startAt are skipped, and a result of null means no row at or after startAt.
		if( nres==0) return null;
		return(lres);
	}
    /**
	 * Finds a a AuthControl data model instances by executing a PreparedStatement
	 *     @param con Connection with database
	 *     @param ps PreparedStatement to execute
	 * 	@return AuthControl matching statement, null if none found
	 * @throws SQLException if one occurs while accesing the database
    **/
	public static AuthControl findSingleByQuery(Connection con,PreparedStatement ps) throws java.sql.SQLException{
		AuthControl res = new AuthControl();
		DOAuthControl dob= new DOAuthControl(con);
		// Only the first row of the statement's result is kept, and null is returned when there is
		// none.
		long nres=dob.findByQuery(ps,res);
		if(nres==0) return null;
		return(res);
	}
}

/*
 * Reads and writes rows of the BIB_AUTH table, which pairs a BIB# with an AUTH#, through the
 * connection handed to the constructor and used as dbcon. Each instance method prepares one
 * statement, binds values through insupd, byBibKey or byAuthKey, executes it and, for queries,
 * copies rows into BibAuth objects through the load and fill helpers, closing statements and
 * result sets in finally blocks. List variants reuse one statement, walk the input from its last
 * element to its first and sum the row counts. The static helpers wrap a new instance around a
 * given connection and return null when no row matched.
 */
package nmaf.marcdb.horizon.dataobject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nmaf.marcdb.horizon.datamodel.BibAuth;

import org.apache.log4j.Category;

public class DOBibAuth extends DataObject
{
  static Category log = Category.getInstance(DOBibAuth.class.getName());

   /**
    * Placeholders are bib then auth, the same order insupd binds them in.
    */
   static final String INSERT = "INSERT INTO BIB_AUTH (BIB#,AUTH#) VALUES (?,?)";
   /**
    * Has no WHERE clause of its own; both update methods append BY_BIBKEY, so its key becomes
    * parameter 3 after the two SET values.
    */
   static final String UPDATE = "UPDATE BIB_AUTH SET BIB#=?,AUTH#=?";
   /**
    * Appended with BY_BIBKEY by both delete methods, so one call removes every row carrying that
    * BIB#, whatever its AUTH#.
    */
   static final String DELETE = "DELETE FROM BIB_AUTH";
   static final String SELECT = "SELECT BIB#,AUTH# FROM BIB_AUTH";
   /**
    * Returns each bib number once for a given auth key, under the alias DISTINCTBIB# that
    * fillForAuthKey reads; no AUTH# column comes back.
    */
   static final String SELECT_AUTHKEY = "SELECT DISTINCT(BIB#) DISTINCTBIB# FROM BIB_AUTH";
   /**
    * The leading space lets this clause be concatenated straight onto the statements above.
    */
   static final String BY_BIBKEY = " WHERE BIB#=?";
   static final String BY_AUTHKEY = " WHERE AUTH#=?";


  public DOBibAuth( Connection dbcon )
  {
    super(dbcon);
  }


  //-----------------------------------------------------------------
  private void insupd( PreparedStatement ps, BibAuth BibAuthIn )
    throws SQLException
  {
    // Fixed positions 1 and 2 serve both the INSERT values and the UPDATE SET clause.
    ps.setInt(1, BibAuthIn.getBibB());
    ps.setInt(2, BibAuthIn.getAuthB());
  }

  //-----------------------------------------------------------------
  private void byBibKey( PreparedStatement ps, BibAuth BibAuthIn, int idx )
    throws SQLException
  {
    // idx is the number of parameters already bound, so the key goes at idx + 1: 2 in an update
    // gives position 3, 0 in a delete or select gives position 1.
    ps.setInt(idx + 1, BibAuthIn.getBibB());
  }

  //-----------------------------------------------------------------
  private void byAuthKey( PreparedStatement ps, BibAuth BibAuthIn, int idx )
    throws SQLException
  {
    ps.setInt(idx + 1, BibAuthIn.getAuthB());
  }

  //-----------------------------------------------------------------
  public long insert( BibAuth BibAuthIn )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(INSERT);
      insupd(ps, BibAuthIn);
      // The count is whatever executeUpdate reports for the single row inserted.
      nReg = ps.executeUpdate();
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long insert( ArrayList BibAuthIn )
    throws SQLException
  {
    long nReg = 0;
    int idx;
    // sz is the last index; an empty list gives -1, the loop never runs and the method returns 0.
    int sz = BibAuthIn.size() - 1 ;
    PreparedStatement ps = null;
    BibAuth bibAuth = null;

    try
    {
      ps = dbcon.prepareStatement(INSERT);
      // Rows are written in reverse list order, the last element first.
      for(idx = sz; idx > -1; idx--)
      {
        bibAuth = (BibAuth) BibAuthIn.get(idx);
        insupd(ps, bibAuth);
        // The same statement is reused; each pass overwrites both parameters before executing.
        nReg += ps.executeUpdate();
      }
    }
    finally
    {
      if(ps != null) ps.close();
      bibAuth = null;
    }

    return(nReg);
  }

  //-----------------------------------------------------------------
  public long updateByBibKey( BibAuth BibAuthIn )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(UPDATE + BY_BIBKEY);
      insupd(ps, BibAuthIn);
      byBibKey(ps, BibAuthIn, 2);
      // Every row whose BIB# matches gets both columns set from this object, so the count can
      // exceed 1.
      nReg = ps.executeUpdate();
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long updateByBibKey( ArrayList BibAuthIn )
    throws SQLException
  {
    long nReg = 0;
    int idx;
    int sz = BibAuthIn.size() - 1;
    PreparedStatement ps = null;
    BibAuth bibAuth = null;

    try
    {
      ps = dbcon.prepareStatement(UPDATE + BY_BIBKEY);
      for(idx = sz; idx > -1; idx--)
      {
        bibAuth = (BibAuth) BibAuthIn.get(idx);
        insupd(ps, bibAuth);
        byBibKey(ps, bibAuth, 2);
        nReg += ps.executeUpdate();
      }
    }
    finally
    {
      if(ps != null) ps.close();
      bibAuth = null;
    }

    return(nReg);
  }

  //-----------------------------------------------------------------
  public long deleteByBibKey( BibAuth BibAuthIn )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(DELETE + BY_BIBKEY);
      // Only the bib key is bound; the object's auth value plays no part.
      byBibKey(ps, BibAuthIn, 0);
      nReg = ps.executeUpdate();
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long deleteByBibKey( ArrayList BibAuthIn )
    throws SQLException
  {
    long nReg = 0;
    int idx;
    int sz = BibAuthIn.size() - 1;
    PreparedStatement ps = null;
    BibAuth bibAuth = null;

    try
    {
      ps = dbcon.prepareStatement(DELETE + BY_BIBKEY);
      for(idx = sz; idx > -1; idx--)
      {
        bibAuth = (BibAuth) BibAuthIn.get(idx);
        byBibKey(ps, bibAuth, 0);
        // When two list entries share a bib number, the later pass finds nothing left and adds 0.
        nReg += ps.executeUpdate();
      }
    }
    finally
    {
      if(ps != null) ps.close();
      bibAuth = null;
    }

    return(nReg);
  }

  //-----------------------------------------------------------------
  private void fillForAll( ResultSet rs, BibAuth BibAuth )
    throws SQLException
  {
    // The column names must appear in the query's result, which also binds findByQuery callers; a
    // missing column makes getInt throw SQLException.
    BibAuth.setBib(rs.getInt("BIB#"));
    BibAuth.setAuth(rs.getInt("AUTH#"));
  }

  //-----------------------------------------------------------------
  private void fillForAuthKey( ResultSet rs, BibAuth BibAuth )
    throws SQLException
  {
    // Only the bib value is set; the target's auth value stays as it was.
    BibAuth.setBib(rs.getInt("DISTINCTBIB#"));
  }

  //-----------------------------------------------------------------
  private long loadForAll( PreparedStatement ps, BibAuth BibAuth )
    throws SQLException
  {
    ResultSet rs = null;
    long nReg = 0;

    try
    {
      rs = ps.executeQuery();
      // Only the first row is read, so the count is 0 or 1 and any further rows are ignored.
      if(rs.next())
      {
        fillForAll(rs, BibAuth);
        nReg++;
      }
    }
    finally
    {
      if(rs != null) rs.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  private long loadForAll( PreparedStatement ps, ArrayList BibAuthOut )
    throws SQLException
  {
    ResultSet rs = null;
    long nReg = 0;
    BibAuth bibAuth = null;

    try
    {
      rs = ps.executeQuery();
      // Rows are appended to the caller's list without clearing it; the count covers only rows
      // added by this call.
      while(rs.next())
      {
        bibAuth = new BibAuth();
        fillForAll(rs, bibAuth);
        BibAuthOut.add(bibAuth);
        nReg++;
      }
    }
    finally
    {
      if(rs != null) rs.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  private long loadForAuthKey( PreparedStatement ps, BibAuth BibAuth )
    throws SQLException
  {
    ResultSet rs = null;
    long nReg = 0;

    try
    {
      rs = ps.executeQuery();
      if(rs.next())
      {
        fillForAuthKey(rs, BibAuth);
        nReg++;
      }
    }
    finally
    {
      if(rs != null) rs.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  private long loadForAuthKey( PreparedStatement ps, ArrayList BibAuthOut )
    throws SQLException
  {
    ResultSet rs = null;
    long nReg = 0;
    BibAuth bibAuth = null;

    try
    {
      rs = ps.executeQuery();
      while(rs.next())
      {
        bibAuth = new BibAuth();
        fillForAuthKey(rs, bibAuth);
        BibAuthOut.add(bibAuth);
        nReg++;
      }
    }
    finally
    {
      if(rs != null) rs.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByBibKey( BibAuth BibAuthIn, BibAuth BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(SELECT + BY_BIBKEY);
      byBibKey(ps, BibAuthIn, 0);
      // BibAuthOut is filled in place and keeps its old values when nothing matches.
      nReg = loadForAll(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByBibKey( BibAuth BibAuthIn, ArrayList BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(SELECT + BY_BIBKEY);
      byBibKey(ps, BibAuthIn, 0);
      nReg = loadForAll(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByBibKey( ArrayList BibAuthIn, ArrayList BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    int idx;
    int sz = BibAuthIn.size() - 1;
    PreparedStatement ps = null;
    BibAuth bibAuth = null;

    try
    {
      ps = dbcon.prepareStatement(SELECT + BY_BIBKEY);
      // Results for every key pile into one output list, those for later input elements coming
      // first.
      for(idx = sz; idx > -1; idx--)
      {
        bibAuth = (BibAuth) BibAuthIn.get(idx);
        byBibKey(ps, bibAuth, 0);
        nReg += loadForAll(ps , BibAuthOut);
      }
    }
    finally
    {
      if(ps != null) ps.close();
      bibAuth = null;
    }

    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByAuthKey( BibAuth BibAuthIn, BibAuth BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      // Objects filled here carry only bib numbers, one per distinct BIB# linked to the auth key.
      ps = dbcon.prepareStatement(SELECT_AUTHKEY + BY_AUTHKEY);
      byAuthKey(ps, BibAuthIn, 0);
      nReg = loadForAuthKey(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByAuthKey( BibAuth BibAuthIn, ArrayList BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(SELECT_AUTHKEY + BY_AUTHKEY);
      byAuthKey(ps, BibAuthIn, 0);
      nReg = loadForAuthKey(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByAuthKey( ArrayList BibAuthIn, ArrayList BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    int idx;
    int sz = BibAuthIn.size() - 1;
    PreparedStatement ps = null;
    BibAuth bibAuth = null;

    try
    {
      ps = dbcon.prepareStatement(SELECT_AUTHKEY + BY_AUTHKEY);
      for(idx = sz; idx > -1; idx--)
      {
        bibAuth = (BibAuth) BibAuthIn.get(idx);
        byAuthKey(ps, bibAuth, 0);
        nReg += loadForAuthKey(ps, BibAuthOut);
      }
    }
    finally
    {
      if(ps != null) ps.close();
      bibAuth = null;
    }

    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByQuery( String query, BibAuth BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      // No parameters are bound, so the string must be complete SQL whose columns suit fillForAll.
      ps = dbcon.prepareStatement(query);
      nReg = loadForAll(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByQuery( String query, ArrayList BibAuthOut )
    throws SQLException
  {
    long nReg = 0;
    PreparedStatement ps = null;

    try
    {
      ps = dbcon.prepareStatement(query);
      nReg = loadForAll(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByQuery( PreparedStatement ps, BibAuth BibAuthOut)
    throws SQLException
  {
    long nReg = 0;

    try
    {
      nReg = loadForAll(ps , BibAuthOut);
    }
    finally
    {
      // The caller's statement is closed here, so its parameters must already be bound and it
      // cannot be run again.
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  public long findByQuery( PreparedStatement ps, ArrayList BibAuthOut )
    throws SQLException
  {
    long nReg = 0;

    try
    {
      nReg = loadForAll(ps , BibAuthOut);
    }
    finally
    {
      if(ps != null) ps.close();
    }
    return(nReg);
  }

  //-----------------------------------------------------------------
  // Static methods
  //-----------------------------------------------------------------

  public static ArrayList findByBibKey( Connection con, int bib ) 
    throws SQLException
  {
    ArrayList lres = new ArrayList();
    DOBibAuth dob = new DOBibAuth(con);
    BibAuth dm = new BibAuth();

    // The key object carries only the bib number that byBibKey reads.
    dm.setBib( new Integer(bib) );
    long nres = dob.findByBibKey(dm, lres);

    // No match gives null rather than an empty list, so callers must check for null.
    if(nres == 0) return(null);

    return(lres);
  }

  //-----------------------------------------------------------------

  public static BibAuth findSingleByBibKey( Connection con, int bib ) 
    throws SQLException
  {
    // res is returned only when the first matching row was copied into it.
    BibAuth res = new BibAuth();

    DOBibAuth dob = new DOBibAuth(con);
    BibAuth dm = new BibAuth();

    dm.setBib( new Integer(bib) );
    long nres = dob.findByBibKey(dm, res);

    if(nres == 0) return(null);

    return(res);
  }

  //-----------------------------------------------------------------

  public static ArrayList findByAuthKey( Connection con, int auth ) 
    throws SQLException
  {
    ArrayList lres = new ArrayList();
    DOBibAuth dob = new DOBibAuth(con);
    BibAuth dm = new BibAuth();

    // The objects in the returned list carry bib numbers only, with auth unset by the query.
    dm.setAuth( new Integer(auth) );
    long nres = dob.findByAuthKey(dm, lres);

    if(nres == 0) return(null);

    return(lres);
  }

  //-----------------------------------------------------------------

  public static BibAuth findSingleByAuthKey( Connection con, int auth) 
    throws SQLException
  {
    BibAuth res = new BibAuth();

    DOBibAuth dob = new DOBibAuth(con);
    BibAuth dm = new BibAuth();

    dm.setAuth( new Integer(auth) );
    long nres = dob.findByAuthKey(dm, res);

    if(nres == 0) return(null);

    return(res);
  }


  //-----------------------------------------------------------------

  public static ArrayList findByQuery( Connection con, PreparedStatement ps )
    throws SQLException
  {
    ArrayList lres = new ArrayList();
    DOBibAuth dob = new DOBibAuth(con);

    // The statement is closed by findByQuery; con serves only to build the instance.
    long nres = dob.findByQuery(ps, lres);

    if(nres == 0) return(null);

    return(lres);
  }

  //-----------------------------------------------------------------

  public static BibAuth findSingleByQuery( Connection con, PreparedStatement ps )
    throws SQLException
  {
    BibAuth res = new BibAuth();

    DOBibAuth dob = new DOBibAuth(con);

    long nres = dob.findByQuery(ps, res);

    // Zero rows means res was never filled, so null is returned instead.
    if(nres == 0) return(null);

    return(res);
  }


} // DOBibAuth

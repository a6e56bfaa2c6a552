/*
 * Reads and writes rows of the FULLBIB table, each row one tagged field of a bibliographic record,
 * and maps them to and from FullBib objects over the connection given to the constructor. Writes
 * bind the eight columns through insupd, then bind any key after them. Reads run a query and fill
 * each row through fillForAll or, for the authority lookup, fillForAuthKey. Single-object variants
 * keep only the first row and list variants append every row. The static helpers wrap these and
 * return null when nothing matched, and each method closes the statement it used, including one
 * the caller passed in.
 */
package nmaf.marcdb.horizon.dataobject;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nmaf.marcdb.horizon.datamodel.FullBib;

import org.apache.log4j.Category;

public class DOFullBib extends DataObject  {
	
	/**
	 * Written to only by the list loader, which logs skipped rows and failed queries.
	 */
	static Category log = Category.getInstance(DOFullBib.class.getName());

	static final String INSERT = "INSERT INTO FULLBIB (BIB#,TAG,INDICATORS,TEXT,CAT_LINK_XREF#,CAT_LINK_TYPE#,LONGTEXT,XREF_TEXT) VALUES (?,?,?,?,?,?,?,?)";
	/**
	 * Carries no WHERE clause of its own; it is only run with BY_BIBKEY appended, whose
	 * placeholder becomes parameter 9 after the eight bound by insupd.
	 */
	static final String UPDATE = "UPDATE FULLBIB SET BIB#=?,TAG=?,INDICATORS=?,TEXT=?,CAT_LINK_XREF#=?,CAT_LINK_TYPE#=?,LONGTEXT=?,XREF_TEXT=?";
	static final String DELETE = "DELETE FROM FULLBIB";
	static final String SELECT = "SELECT BIB#,TAG,INDICATORS,TEXT,CAT_LINK_XREF#,CAT_LINK_TYPE#,LONGTEXT,XREF_TEXT FROM FULLBIB";
	/**
	 * Yields only distinct bib numbers, under the alias DISTINCTBIB# that fillForAuthKey reads.
	 */
	static final String SELECT_AUTHKEY = "SELECT DISTINCT(BIB#) DISTINCTBIB# FROM FULLBIB";
	
	/**
	 * Rows with tag 966 are left out of every select, update and delete keyed by bib.
	 */
	static final String BY_BIBKEY = " WHERE BIB#=? AND TAG<>'966'";
	
	/**
	 * Type 201 is the link type that fillForAll maps to setAuth, so this finds fields that point
	 * at the given authority.
	 */
	static final String BY_AUTHKEY = " WHERE CAT_LINK_XREF#=? AND CAT_LINK_TYPE#=201";

	public DOFullBib( Connection dbcon ) {
		super( dbcon );
	}

	/**
	 * Binds parameters 1 to 8 in INSERT's column order; column 5 takes the authority number when
	 * one is set and the linked bib number otherwise, so a field holding both stores only the
	 * authority.
	 */
	private void insupd( PreparedStatement ps, FullBib fullBibIn ) throws SQLException {
		ps.setInt(1, fullBibIn.getBibB() );
		ps.setInt(2, fullBibIn.getTagB() );
		ps.setString(3, fullBibIn.getIndicators() );
		ps.setString(4, fullBibIn.getText() );
		ps.setInt(5, fullBibIn.getAuth() != null ? fullBibIn.getAuthB() : fullBibIn.getLinkBibB() );
		// link type as fillForAll reads it: 201 for an authority, another for a linked bib
		ps.setInt(6, fullBibIn.getAuth() != null ? 201 : 0 );
		ps.setString(7, fullBibIn.getLongText() );
		ps.setString(8, fullBibIn.getXRefText() );
	}

	/**
	 * idx is the count of parameters already bound: 0 puts the key at parameter 1 for select and
	 * delete, 8 puts it at parameter 9 after insupd.
	 */
	private void byBibKey( PreparedStatement ps, FullBib fullBibIn, int idx ) throws SQLException {
		ps.setInt(idx + 1, fullBibIn.getBibB() );
	}
	
	private void byAuthKey( PreparedStatement ps, FullBib fullBibIn, int idx ) throws SQLException {
		ps.setInt(idx + 1, fullBibIn.getAuthB() );
	}

	public long insert( FullBib fullBibIn ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( INSERT );
			insupd(ps, fullBibIn);
			nReg = ps.executeUpdate();
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	public long insert( ArrayList fullBibIn ) throws SQLException {
		long nReg = 0;
		int sz = fullBibIn.size() - 1;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( INSERT );
			// Elements are written from last to first, and the total of affected rows is returned;
			// an exception stops the loop with the earlier rows already written.
			for ( int idx = sz; idx > -1; idx-- ) {
				FullBib fullBib = (FullBib) fullBibIn.get(idx);
				insupd(ps, fullBib);
				nReg+= ps.executeUpdate();
			}
		} finally {
			if ( ps != null )
				ps.close();
			fullBibIn = null;
		}
		return nReg;
	}

	public long updateByBibKey( FullBib fullBibIn ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( UPDATE + BY_BIBKEY );
			insupd(ps, fullBibIn); byBibKey( ps, fullBibIn, 8 );
			nReg = ps.executeUpdate();
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	public long updateByBibKey( ArrayList fullBibIn ) throws SQLException {
		long nReg = 0;
		int sz = fullBibIn.size() - 1;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( UPDATE + BY_BIBKEY );
			for ( int idx = sz; idx > -1; idx-- ) {
				FullBib fullBib = (FullBib) fullBibIn.get(idx);
				insupd(ps, fullBib); byBibKey( ps, fullBib, 8 );
				nReg+= ps.executeUpdate();
			}
		} finally {
			if ( ps != null )
				ps.close();
			fullBibIn = null;
		}
		return nReg;
	}

	/**
	 * Removes every row of the record's bib number except tag 966 rows and returns how many went.
	 */
	public long deleteByBibKey( FullBib fullBibIn ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( DELETE + BY_BIBKEY );
			byBibKey( ps, fullBibIn, 0 );
			nReg = ps.executeUpdate();
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	public long deleteByBibKey( ArrayList fullBibIn ) throws SQLException {
		long nReg = 0;
		int sz = fullBibIn.size() - 1;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( DELETE + BY_BIBKEY );
			for ( int idx = sz; idx > -1; idx-- ) {
				FullBib fullBib = (FullBib) fullBibIn.get(idx);
				byBibKey( ps, fullBib, 0 );
				nReg+= ps.executeUpdate();
			}
		} finally {
			if ( ps != null )
				ps.close();
			fullBibIn = null;
		}
		return nReg;
	}

	private void fillForAll( ResultSet rs, FullBib fullBib ) throws SQLException {
		// If the cp850 encoding is not available, the exception is dropped and the fields set
		// after the first conversion stay unset.
		try {
		fullBib.setBib( rs.getInt("BIB#") );
		String tag = rs.getString("TAG");
		// A tag with stray characters keeps only its digits, e.g. "24x5" becomes 245; a tag with
		// no digits at all becomes 1.
		try {
			fullBib.setTag( Integer.parseInt( tag ) );
		} catch ( NumberFormatException e ) {
			try {
				fullBib.setTag( Integer.parseInt(tag.replaceAll("\\D", "")) );
			} catch ( NumberFormatException e2 ) {
				fullBib.setTag(1);
			}
		}
		fullBib.setIndicators( rs.getString("INDICATORS") );
		String text = rs.getString("TEXT");
		// The text is encoded as code page 850 and the bytes are decoded again with the platform
		// default charset, so the result depends on that default; LONGTEXT and XREF_TEXT are
		// treated the same way.
		fullBib.setText( text == null ? null : new String(text.getBytes("cp850") ));
		// getObject keeps SQL NULL as null instead of 0; when the link type is null, neither an
		// authority nor a linked bib is set.
		Integer linkXRef = (Integer) rs.getObject("CAT_LINK_XREF#");
		Integer linkType = (Integer) rs.getObject("CAT_LINK_TYPE#");
		if ( linkType != null ) {
			if ( linkType.intValue()==201 )
				fullBib.setAuth(linkXRef);
			else 
				fullBib.setLinkBib(linkXRef);
		}
		text = rs.getString("LONGTEXT");
		fullBib.setLongText( text == null ? null : new String(text.getBytes("cp850")) );
		text = rs.getString("XREF_TEXT");
		fullBib.setXRefText( text == null ? null : new String(text.getBytes("cp850") ));
		// Fields with tag 10 or above and no indicators get two blanks; tags below 10 keep null.
		if ( fullBib.getIndicators() == null && fullBib.getTagB() >= 10 )
			fullBib.setIndicators("  ");
		} catch ( UnsupportedEncodingException e) {}
	}
	
	private void fillForAuthKey( ResultSet rs, FullBib fullBib ) throws SQLException {
		fullBib.setBib( rs.getInt("DISTINCTBIB#") );
	}

	/**
	 * Fills fullBib from the first row only, in whatever order the database returns, and gives 1,
	 * or 0 with fullBib untouched when there is no row.
	 */
	private long loadForAll( PreparedStatement ps, FullBib fullBib ) throws SQLException {
		ResultSet rs = null;
		long nReg = 0;
		try {
			rs = ps.executeQuery();
			while( rs.next() ) {
				fillForAll(rs, fullBib);
				nReg++;
				break;
			}
		} finally {
			if( rs!= null )
				rs.close();
		}
		return nReg;
	}

	/**
	 * A row that fails to load is logged and skipped. A failure in the query itself is logged and
	 * thrown.
	 */
	private long loadForAll( PreparedStatement ps, ArrayList fullBibOut ) throws SQLException {
		ResultSet rs = null;
		long nReg = 0;
		try {
			rs = ps.executeQuery();
			while( rs.next() ) {
				try {
					// A fresh object per row means a row that fails partway is never added to the
					// list.
					FullBib fullBib = new FullBib();
					fillForAll(rs, fullBib);
					fullBibOut.add(fullBib);
					nReg++;
				} catch (Exception e) {
					log.info("problem loading field from horizon", e );
				}
			}
		} catch (Exception e) {
			log.warn( e.getMessage(), e );
			throw e;
		} finally {
			if( rs!= null )
				try {
					rs.close();
				} catch ( Exception e) {
					
				}
		}
		return nReg;
	}
	
	/**
	 * Same first-row rule as the loader above, but only the bib number is set.
	 */
	private long loadForAuthKey( PreparedStatement ps, FullBib fullBib ) throws SQLException {
		ResultSet rs = null;
		long nReg = 0;
		try {
			rs = ps.executeQuery();
			while( rs.next() ) {
				fillForAuthKey(rs, fullBib);
				nReg++;
				break;
			}
		} finally {
			if( rs!= null )
				rs.close();
		}
		return nReg;
	}

	/**
	 * Adds one object per distinct bib number, with nothing but the bib set.
	 */
	private long loadForAuthKey( PreparedStatement ps, ArrayList fullBibOut ) throws SQLException {
		ResultSet rs = null;
		long nReg = 0;
		try {
			rs = ps.executeQuery();
			while( rs.next() ) {
				FullBib fullBib = new FullBib();
				fillForAuthKey(rs, fullBib);
				fullBibOut.add(fullBib);
				nReg++;
			}
		} finally {
			if( rs!= null )
				rs.close();
		}
		return nReg;
	}

	public long findByBibKey( FullBib fullBibIn, FullBib fullBibOut ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( SELECT + BY_BIBKEY );
			byBibKey( ps, fullBibIn, 0 );
			nReg = loadForAll( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	public long findByBibKey( FullBib fullBibIn, ArrayList fullBibOut ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( SELECT + BY_BIBKEY );
			byBibKey( ps, fullBibIn, 0 );
			nReg = loadForAll( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	/**
	 * Runs the one statement once per input, last to first, and appends all matches to a single
	 * list; the return is the total over all inputs.
	 */
	public long findByBibKey( ArrayList fullBibIn, ArrayList fullBibOut ) throws SQLException {
		long nReg = 0;
		int sz = fullBibIn.size() - 1;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( SELECT + BY_BIBKEY );
			for ( int idx = sz; idx > -1; idx-- ) {
				FullBib fullBib = (FullBib) fullBibIn.get(idx);
				byBibKey( ps, fullBib, 0 );
				nReg+= loadForAll( ps, fullBibOut );
			}
		} finally {
			if ( ps != null )
				ps.close();
			fullBibIn = null;
		}
		return nReg;
	}
	
	public long findByAuthKey( FullBib fullBibIn, FullBib fullBibOut ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( SELECT_AUTHKEY + BY_AUTHKEY );
			byAuthKey( ps, fullBibIn, 0 );
			nReg = loadForAuthKey( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}
	
	public long findByAuthKey( FullBib fullBibIn, ArrayList fullBibOut ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( SELECT_AUTHKEY + BY_AUTHKEY );
			byAuthKey( ps, fullBibIn, 0 );
			nReg = loadForAuthKey( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	/**
	 * DISTINCT applies within each query only, so a bib linked to two listed authorities appears
	 * twice in the output.
	 */
	public long findByAuthKey( ArrayList fullBibIn, ArrayList fullBibOut ) throws SQLException {
		long nReg = 0;
		int sz = fullBibIn.size() - 1;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( SELECT_AUTHKEY + BY_AUTHKEY );
			for ( int idx = sz; idx > -1; idx-- ) {
				FullBib fullBib = (FullBib) fullBibIn.get(idx);
				byAuthKey( ps, fullBib, 0 );
				nReg+= loadForAuthKey( ps, fullBibOut );
			}
		} finally {
			if ( ps != null )
				ps.close();
			fullBibIn = null;
		}
		return nReg;
	}
	
	/**
	 * The query runs as given with no parameters bound, so it must select the columns fillForAll
	 * reads.
	 */
	public long findByQuery( String query, FullBib fullBibOut) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( query );
			nReg = loadForAll( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	public long findByQuery( String query, ArrayList fullBibOut ) throws SQLException {
		long nReg = 0;
		PreparedStatement ps = null;
		try {
			ps = dbcon.prepareStatement( query );
			nReg = loadForAll( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}
	
	/**
	 * Closes the caller's statement on return, so it cannot be run again afterwards.
	 */
	public long findByQuery( PreparedStatement ps, FullBib fullBibOut) throws SQLException {
		long nReg = 0;
		try {
			nReg = loadForAll( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	public long findByQuery( PreparedStatement ps, ArrayList fullBibOut ) throws SQLException {
		long nReg = 0;
		try {
			nReg = loadForAll( ps, fullBibOut );
		} finally {
			if ( ps != null )
				ps.close();
		}
		return nReg;
	}

	// STATICS
	
	public static ArrayList findByBibKey( Connection con, int bib ) throws SQLException {
		// Returns null rather than an empty list when the bib has no rows other than tag 966.
		ArrayList lres = new ArrayList();
		DOFullBib dob = new DOFullBib(con);
		FullBib dm = new FullBib();
		dm.setBib( new Integer(bib) );
		long nres = dob.findByBibKey( dm, lres );
		if ( nres == 0 )
			return null;
		return lres;
	}

	/**
	 * Keeps only the first returned field of the record, or null when there is none.
	 */
	public static FullBib findSingleByBibKey( Connection con, int bib ) throws SQLException {
		FullBib res = new FullBib();
		DOFullBib dob = new DOFullBib(con);
		FullBib dm = new FullBib();
		dm.setBib( new Integer(bib) );
		long nres = dob.findByBibKey( dm, res );
		if ( nres == 0 )
			return null;
		return res;
	}
	
	/**
	 * Each element carries only the bib number of a record that has a field linked to the
	 * authority.
	 */
	public static ArrayList findByAuthKey( Connection con, int auth ) throws SQLException {
		ArrayList lres = new ArrayList();
		DOFullBib dob = new DOFullBib(con);
		FullBib dm = new FullBib();
		dm.setAuth( new Integer(auth) );
		long nres = dob.findByAuthKey( dm, lres );
		if ( nres == 0 )
			return null;
		return lres;
	}

	/**
	 * The result has only its bib number set, taken from the first matching record.
	 */
	public static FullBib findSingleByAuthKey( Connection con, int auth ) throws SQLException {
		FullBib res = new FullBib();
		DOFullBib dob = new DOFullBib(con);
		FullBib dm = new FullBib();
		dm.setAuth( new Integer(auth) );
		long nres = dob.findByAuthKey( dm, res );
		if ( nres == 0 )
			return null;
		return res;
	}

	/**
	 * The statement must already have its parameters bound; it is closed before this returns, and
	 * null comes back when no row loaded.
	 */
	public static ArrayList findByQuery( Connection con, PreparedStatement ps) throws SQLException {
		ArrayList lres = new ArrayList();
		DOFullBib dob = new DOFullBib(con);
		long nres = dob.findByQuery( ps, lres );
		if ( nres == 0 )
			return null;
		return lres;
	}

	public static FullBib findSingleByQuery( Connection con, PreparedStatement ps) throws SQLException {
		FullBib res = new FullBib();
		DOFullBib dob = new DOFullBib(con);
		long nres = dob.findByQuery( ps, res );
		if ( nres == 0 )
			return null;
		return res;
	}
	
}
